// Stand-in for the com.funzio.pure2D engine: HTTP task with retries, back-off and timeouts.
package com.funzio.pure2D.loaders.tasks;

public abstract class NetworkTask extends URLTask {
    protected int mRetryCount;
    protected long mBackoffMillis;

    public NetworkTask() {
        super(null);
    }

    public NetworkTask setUrl(String url) {
        mURL = url;
        return this;
    }

    public NetworkTask setRetryCount(int count) {
        mRetryCount = count;
        return this;
    }

    public NetworkTask setBackoffMillis(long millis) {
        mBackoffMillis = millis;
        return this;
    }

    public NetworkTask setConnectTimeout(int millis) {
        mConnectTimeout = millis;
        return this;
    }

    public NetworkTask setReadTimeout(int millis) {
        mReadTimeout = millis;
        return this;
    }

    /** One attempt of the request. */
    protected abstract boolean request();

    @Override
    public boolean run() {
        mSucceeded = request();
        for (int i = 0; i < mRetryCount && !mSucceeded; i++) {
            try {
                Thread.sleep(mBackoffMillis * (i + 1));
            } catch (InterruptedException e) {
                break;
            }
            mSucceeded = request();
        }
        return mSucceeded;
    }
}
