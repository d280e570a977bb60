package jp.talveren.marketing.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.talveren.marketing.utils.Logger;

import org.json.JSONObject;

/**
 * Sends {@link Request}s to their URL as a JSON POST body.
 */
public class RequestManager {

    private static final String TAG = RequestManager.class.getCanonicalName();
    private static final int TIMEOUT_MILLIS = 30000;

    private HttpURLConnection mConnection;

    /**
     * Blocking send of the request.
     *
     * @return the response; a request with no body or an I/O failure gives a failed response
     */
    public Response send(Request request) {
        JSONObject json = request.toJsonObject();
        if (json == null || request.mUrl == null) {
            return new Response(-1, null);
        }
        try {
            byte[] body = json.toString().getBytes("UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(request.mUrl).openConnection();
            mConnection = conn;
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = null;
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try {
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) {
                        buf.write(b, 0, n);
                    }
                } finally {
                    in.close();
                }
                text = buf.toString("UTF-8");
            }
            Logger.v(TAG, "Response " + code + " from " + request.mUrl);
            return new Response(code, text);
        } catch (Exception e) {
            Logger.ex(TAG, "Failed to send request to " + request.mUrl, e);
            return new Response(-1, null);
        } finally {
            close();
        }
    }

    /** Release the current connection, if any. */
    public void close() {
        HttpURLConnection conn = mConnection;
        mConnection = null;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
