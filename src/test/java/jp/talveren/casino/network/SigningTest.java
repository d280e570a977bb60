package jp.talveren.casino.network;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.network.volley.VolleyUtil;

@RunWith(RobolectricTestRunner.class)
public class SigningTest {

    @Test
    public void headersCarryServerTimeAndTheSignatureOfTheUnescapedBody() throws Exception {
        CasinoPreferences.getInstance().setClientServerTimeDiff(1000);
        String body = "[{\"name\":\"caf\\u00e9\\n\\\"x\\\"\"}]";
        long before = System.currentTimeMillis() / 1000 + 1000;
        Map<String, String> h = VolleyUtil.generateHmacHeaders(body,
                "http://127.0.0.1:18090/index.php/json_gateway?svc=accounts.get_player_list");
        long ts = Long.parseLong(h.get("X-Timestamp"));
        assertEquals(before, ts, 1);

        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(HMACUtil.generateHMACString().getBytes(), "HmacMD5"));
        byte[] sig = mac.doFinal((ts + "accounts.get_player_list" + "[{\"name\":\"caf\u00e9\n\"x\"\"}]").getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte b : sig) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), h.get("X-Signature"));
    }
}
