// Stand-in for the com.funzio.pure2D engine: downloads a URL to a file, with retries.
package com.funzio.pure2D.loaders.tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.util.Log;

public class DownloadTask extends URLTask {
    protected String mFilePath;
    protected boolean mOverriding;
    protected int mRetryMax;
    protected OutputStream mOutputStream;

    public DownloadTask(String url, String filePath, boolean overriding) {
        this(url, filePath, overriding, 0);
    }

    public DownloadTask(String url, String filePath, boolean overriding, int retryMax) {
        super(url);
        mFilePath = filePath;
        mOverriding = overriding;
        mRetryMax = retryMax;
    }

    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public boolean run() {
        mSucceeded = download() || retry();
        return mSucceeded;
    }

    /** Downloads up to mRetryMax more times; true on the first success. */
    protected boolean retry() {
        for (int i = 0; i < mRetryMax; i++) {
            if (download()) {
                return true;
            }
        }
        return false;
    }

    /** Downloads the URL to the file, skipping an existing file unless overriding; a failed file is deleted. */
    protected boolean download() {
        File file = new File(mFilePath);
        if (file.exists() && file.length() > 0 && !mOverriding) {
            if (LOG_ENABLED) Log.v(TAG, mFilePath + " already exists. Skip!");
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            mOutputStream = new FileOutputStream(file);
        } catch (IOException e) {
            Log.e(TAG, "OPEN ERROR: " + mFilePath, e);
            return false;
        }
        boolean success = openURL();
        try {
            mOutputStream.flush();
            mOutputStream.close();
        } catch (IOException e) {
            success = false;
        }
        if (!success) {
            file.delete();
        }
        return success;
    }

    @Override
    protected void onProgress(byte[] data, int len) throws Exception {
        mOutputStream.write(data, 0, len);
    }

    @Override
    public String toString() {
        return "DownloadTask[" + mURL + " -> " + mFilePath + ", succeeded=" + mSucceeded + "]";
    }
}
