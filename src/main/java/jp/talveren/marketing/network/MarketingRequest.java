/*
 * Builds the request body for a single marketing event: only the first queued event's JSON is
 * used, and canBatch refuses every other event. The payload gets common info, the current time
 * under two keys and the game key, then every string value is URL-encoded in place. The encoded
 * payload text plus the marketing secret is hashed with SHA-256, and the hex token and payload
 * string are returned together. Failures are logged and yield a partly filled object rather than
 * null.
 */
package jp.talveren.marketing.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Iterator;

import jp.talveren.marketing.Config;
import jp.talveren.marketing.data.Event;
import jp.talveren.marketing.data.MarketingCommonInfo;
import jp.talveren.marketing.data.MarketingEvent;
import jp.talveren.marketing.utils.Logger;
import jp.talveren.marketing.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingRequest extends Request {
    
    private static final String TAG = MarketingRequest.class.getCanonicalName();
    
    private final MarketingCommonInfo mCommonInfo;

    public MarketingRequest(MarketingEvent event, Config config, MarketingCommonInfo commonInfo) {
        super(event.mUrl, config);
        mCommonInfo = commonInfo;
    }

    /**
     * Requires a non-empty events list: events.get(0) throws IndexOutOfBoundsException when
     * nothing was queued.
     */
    @Override
    public JSONObject toJsonObject() {
        // Get data from the first event
        JSONObject payload = events.get(0).toJSONObject();
        mCommonInfo.addCommonInfoToJson(payload);

        try {
            // One clock reading feeds both keys, so datetime_stamp and time_sent are equal epoch
            // milliseconds; as numbers they are not URL-encoded below.
            long time = Calendar.getInstance().getTimeInMillis();
            payload.put("datetime_stamp", time);
            payload.put("time_sent", time);
            payload.put("game_public_key", mConfig.marketingGameKey);
        } catch (JSONException e) {
            Logger.ex(TAG, "Error building payload", e);
        }

        // Encode everything in the payload
        for (Iterator<?> keys = payload.keys(); keys.hasNext();) {
            String key = (String) keys.next();
            try {
                Object value = payload.get(key);
                // Only String values are encoded; instanceof is already false for null, and
                // numbers or nested objects stay as they are.
                if (value != null && value instanceof String) {
                    try {
                        // URLEncoder applies form encoding, so "a b&c" becomes "a+b%26c".
                        payload.put(key,
                                URLEncoder.encode((String) value, "UTF8"));
                    } catch (UnsupportedEncodingException e) {
                        Logger.ex(TAG, "Error while encoding marketing request 1", e);
                    }
                }
            } catch (JSONException e) {
                Logger.ex(TAG, "Error while encoding marketing request 2", e);
            }
        }

        // Hash the token
        StringBuilder hash = new StringBuilder(payload.toString());
        // The hash input is the encoded payload text with the secret appended directly, with no
        // separator.
        hash.append(mConfig.marketingGameSecret);

        // Put string
        JSONObject deviceInfo = new JSONObject();
        try {
            // The result is lower-case hex, 64 characters for SHA-256.
            String hashed = Utils.SHA("SHA-256", hash.toString());
            deviceInfo.put("token", hashed);
            deviceInfo.put("payload", payload.toString());
        } catch (JSONException e) {
            Logger.ex(TAG, "Error building payload", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.ex(TAG, "Error Encrypting value", e);
        } catch (UnsupportedEncodingException e) {
            Logger.ex(TAG, "Error Encrypting value", e);
        }

        // If hashing or a put failed, the returned object may lack the token or the payload.
        return deviceInfo;
    }

    /**
     * @return always false, marketing requests are never batched
     */
    @Override
    public boolean canBatch(Event e) {
        // This keeps each marketing event in its own request.
        return false;
    }
}
