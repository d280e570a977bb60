// Stand-in for the Volley library: timeout and retry count of a request.
package com.android.volley;

public class DefaultRetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private int mTimeoutMs;
    private int mRetryCount;
    private final int mMaxRetries;
    private final float mBackoff;

    public DefaultRetryPolicy() { this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT); }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mTimeoutMs = initialTimeoutMs;
        mMaxRetries = maxNumRetries;
        mBackoff = backoffMultiplier;
    }

    public int getCurrentTimeout() { return mTimeoutMs; }
    public int getCurrentRetryCount() { return mRetryCount; }

    /** Allows one more attempt with a longer timeout, or throws the error when none are left. */
    public void retry(VolleyError error) throws VolleyError {
        mRetryCount++;
        mTimeoutMs += (int) (mTimeoutMs * mBackoff);
        if (mRetryCount > mMaxRetries) throw error;
    }
}
