/*
 * Builds the signed, size-capped JSON body for a batch of analytic events that share one session.
 * toJsonObject assembles a payload of log data (common info, session id, each event's session
 * info, then the event array) plus nonce, keys, test flag and GMT timestamp. It then checks the
 * payload's UTF-8 byte length against the configured maximum and wraps the payload string with a
 * SHA-256 token from generateToken. canBatch admits only analytic events whose session id matches
 * the constructing event's, which is what lets addSessionData cast every queued event.
 */
package jp.talveren.marketing.network;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import jp.talveren.marketing.Config;
import jp.talveren.marketing.data.AnalyticCommonInfo;
import jp.talveren.marketing.data.AnalyticEvent;
import jp.talveren.marketing.data.Event;
import jp.talveren.marketing.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Specialization of {@link Request} to allow batching of {@link AnalyticEvent}s together.
 */
public class AnalyticRequest extends Request {

    private static final String TAG = AnalyticRequest.class.getCanonicalName();
    
    private final String mSessionId;
    private final AnalyticCommonInfo mCommonInfo;
    
    public AnalyticRequest(AnalyticEvent e, Config config, AnalyticCommonInfo commonInfo) {
        super(e.mUrl, config);
        // The constructing event's session id becomes the key that canBatch compares every later
        // event against.
        mSessionId = e.mSessionId;
        mCommonInfo = commonInfo;
    }

    @Override
    public JSONObject toJsonObject() {
        try {
            JSONObject payload = new JSONObject();
            payload.put("log_data", generateLogData());
            payload.put("nonce", generateNonce());
            payload.put("game_public_key", mConfig.analyticGameKey);
            payload.put("test", mConfig.test);
            payload.put("time_stamp", generateTimeStamp());
            payload.put("api_key", mConfig.analyticApiKey);
            // check size
            String payloadAsString = payload.toString();
            // The limit is checked in UTF-8 bytes, not characters, so a character outside ASCII
            // counts as two to four bytes.
            int length = payloadAsString.getBytes("UTF-8").length;
            // An oversized request returns null, the same result callers get when building fails
            // below.
            if (length > mConfig.analyticPayloadMaximumSize) {
                Logger.w(TAG, "This request is too big (" + length + "), it will not be sent");
                return null;
            }
            // format in JSON Object
            JSONObject requestObject = new JSONObject();
            requestObject.put("payload", payloadAsString);
            // The token hashes the payload JSON text followed by analyticGameSecret, so the
            // receiver can recompute it from the "payload" string.
            requestObject.put("token", generateToken(payload, mConfig.analyticGameSecret));

            return requestObject;
        } catch (JSONException e) {
            Logger.ex(TAG, "JSONException ", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.ex(TAG, "NoSuchAlgorithmException ", e);
        } catch (UnsupportedEncodingException e) {
            Logger.ex(TAG, "UnsupportedEncodingException ", e);
        }

        // Each of the three caught exceptions is logged and falls through to this null.
        return null;
    }

    private JSONObject generateLogData() {
        JSONObject log_data = new JSONObject();
        try {
            // JSONObject.put replaces existing keys, so session_id and the session data written
            // after the common info win over any common-info key of the same name.
            mCommonInfo.addCommonInfoToJson(log_data);
            log_data.put("session_id", mSessionId);
            addSessionData(log_data);
            log_data.put("events", batchedEventsArray());
        } catch (JSONException e) {
            Logger.ex(TAG, "JSONException in session data", e);
        }
        return log_data;
    }

    /**
     * @return Pull out the JSONObjects of all events and put them in a single
     *         array
     */
    private JSONArray batchedEventsArray() {
        JSONArray eventArray = new JSONArray();
        // The array holds one element per queued event, in list order.
        for (Event e : events) {
            eventArray.put(e.toJSONObject());
        }
        return eventArray;
    }

    private void addSessionData(JSONObject payload) {
        for (Event e : events) {
            // The cast relies on canBatch admitting only AnalyticEvents into this request.
            AnalyticEvent ae = (AnalyticEvent) e;
            ae.mSessionInfo.addToJsonObject(payload);
        }
    }

    @Override
    public boolean canBatch(Event e) {
        if (e instanceof AnalyticEvent) {
            String session = ((AnalyticEvent) e).mSessionId;
            // A null session id on either side refuses batching, so such an event never joins an
            // existing request.
            if (this.mSessionId != null && session != null && session.equals(this.mSessionId)) {
                return true;
            }
        }

        return false;
    }
}
