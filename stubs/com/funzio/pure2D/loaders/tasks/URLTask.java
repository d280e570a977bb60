// Stand-in for the com.funzio.pure2D engine: HTTP GET/POST task over HttpURLConnection.
package com.funzio.pure2D.loaders.tasks;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import android.util.Log;

public class URLTask implements Task {
    protected static final String TAG = URLTask.class.getSimpleName();
    public static boolean LOG_ENABLED = false;

    protected String mURL;
    protected int mBufferSize = 4096;
    protected int mContentLength = -1;
    protected int mTotalBytesLoaded;
    protected boolean mGzipEnabled = true;
    protected int mConnectTimeout = 20000;
    protected int mReadTimeout = 20000;
    protected boolean mSucceeded;

    public URLTask(String url) {
        mURL = url;
    }

    public String getURL() {
        return mURL;
    }

    public boolean run() {
        mSucceeded = openURL();
        return mSucceeded;
    }

    protected boolean openURL() {
        return openURL(null);
    }

    protected boolean openURL(Map<String, String> requestHeaders) {
        return request("GET", null, requestHeaders);
    }

    protected boolean postURL(String data, Map<String, String> requestProperties) {
        return request("POST", data, requestProperties);
    }

    private boolean request(String method, String data, Map<String, String> headers) {
        HttpURLConnection conn = null;
        mTotalBytesLoaded = 0;
        try {
            conn = (HttpURLConnection) new URL(mURL).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(mConnectTimeout);
            conn.setReadTimeout(mReadTimeout);
            if (!mGzipEnabled) {
                conn.setRequestProperty("Accept-Encoding", "identity");
            }
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    if (e.getValue() != null) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                }
            }
            if (data != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            mContentLength = conn.getContentLength();
            if (code < 200 || code >= 300) {
                return false;
            }
            mTotalBytesLoaded = readStream(conn.getInputStream());
        } catch (Exception e) {
            if (LOG_ENABLED) Log.v(TAG, "ERROR: " + mURL, e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return mContentLength < 0 || mContentLength == mTotalBytesLoaded;
    }

    /** Reads the stream to its end through onProgress and returns the byte count. */
    protected int readStream(InputStream in) throws Exception {
        int total = 0, count;
        byte[] data = new byte[mBufferSize];
        try {
            while ((count = in.read(data)) != -1) {
                total += count;
                onProgress(data, count);
            }
        } finally {
            in.close();
        }
        return total;
    }

    /** Receives each chunk read; the plain task discards it. */
    protected void onProgress(byte[] data, int len) throws Exception {
    }

    public void reset() {
        mSucceeded = false;
        mTotalBytesLoaded = 0;
    }

    public boolean isSucceeded() {
        return mSucceeded;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + mURL + ", succeeded=" + mSucceeded + "]";
    }
}
