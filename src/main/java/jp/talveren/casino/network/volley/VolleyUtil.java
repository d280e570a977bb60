/*
 * Produces per-request signing headers from the stored client-server time offset and HMACUtil.
 * Each call returns a fresh map for the caller to attach to its request.
 */
package jp.talveren.casino.network.volley;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.network.HMACUtil;

public class VolleyUtil {
    /**
     * The signature headers the game server checks, built as HttpModule builds them: X-Timestamp is
     * client seconds plus the stored server time difference, X-Signature the HMAC of that
     * timestamp, the url after "svc=" and the body. Without a signature only the timestamp goes.
     */
    public static Map<String, String> generateHmacHeaders(String body, String url) {
        Map<String, String> headers = new HashMap<String, String>();
        final long timeDiff = CasinoPreferences.getInstance().getClientServerTimeDiff();
        // Seconds, not milliseconds: with the clock at 1000000500 ms and a difference of 5, ts is
        // "1000005".
        final String ts = Long.toString(System.currentTimeMillis() / 1000 + timeDiff);
        headers.put("X-Timestamp", ts);
        try {
            // Any exception from signing is caught here and never reaches the caller.
            headers.put("X-Signature", HMACUtil.generateHMACSignature(body, url, ts));
        } catch (Exception e) {
            Log.e("VolleyUtil", "cannot sign request", e);
        }
        return headers;
    }
}
