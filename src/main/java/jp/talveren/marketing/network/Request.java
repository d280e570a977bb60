package jp.talveren.marketing.network;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.talveren.marketing.Config;
import jp.talveren.marketing.data.Event;
import jp.talveren.marketing.utils.Utils;

import org.json.JSONObject;

/**
 * Generic Request object that is extended by request types.
 * <p>
 * This object provides methods used to batch requests,
 * and generate JSON, but does not implement them.
 */
public abstract class Request {

    /** Timestamp format to use for request generation */
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss zzz";
    
    
    public List<Event> events = new ArrayList<Event>();
    public final String mUrl;
    public final Config mConfig;
    
    public Request(String url, Config config) {
        mUrl = url;
        mConfig = config;
    }
    
    /**
     * Can this {@link Event} be batched with events in this request?
     * @param e the {@link Event}
     * @return true if the {@link Event} can be put in this batched request
     */
    public boolean canBatch(Event e) {
        // Subclasses restrict batching; the default admits any event.
        return true;
    }

    /**
     * Get the {@link org.json.JSONObject} representation of this request
     */
    public JSONObject toJsonObject() {
        // Subclasses supply the body; a null result means nothing should be sent.
        return null;
    }
    
    /**
     * Get the time stamp for now, in a format usable inside a request.
     *
     * @return a string representing the time stamp
     */
    protected String generateTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US);
        // Always formats in GMT with US locale, e.g. "2000-01-01 00:00:00 GMT", independent of
        // device settings.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        String utcTime = sdf.format(new Date());
        return utcTime;
    }
    
    /**
     * Generate authentication code using the SHA-256 algorithm.
     * @param json the {@link JSONObject} to add to the token 
     * @param gameSecret the secret appended before hashing
     * @return the {@link String} authentication code
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     */
    protected String generateToken(JSONObject json, String gameSecret) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        
        // The token is the lower-case hex of SHA-256 over the JSON text plus secret, so any change
        // in key order or spacing gives a different token.
        String hash = json.toString() + gameSecret;
        String token = Utils.SHA("SHA-256", hash);
        return token;
    }
    
    /**
     * @return a unique value used to avoid replays of the same requests.
     */
    protected String generateNonce() {
        // 64 bytes are drawn, but only the first 64 hex characters are kept, i.e. 32 bytes of
        // randomness.
        return Utils.generateNonce(64);
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(mUrl);
        
        // Returns Object's default text; the builder holding the URL is not used.
        return super.toString();
    }
}
