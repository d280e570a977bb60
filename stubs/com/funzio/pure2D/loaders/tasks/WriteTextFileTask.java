// Stand-in for the com.funzio.pure2D engine: writes text to a file, creating folders.
package com.funzio.pure2D.loaders.tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class WriteTextFileTask implements Task {
    protected final String mContent;
    protected final String mFilePath;
    protected final boolean mOverriding;
    protected boolean mSucceeded;

    public WriteTextFileTask(String content, String filePath, boolean overriding) {
        mContent = content;
        mFilePath = filePath;
        mOverriding = overriding;
    }

    public boolean run() {
        mSucceeded = write(mFilePath, mOverriding, mContent.getBytes());
        return mSucceeded;
    }

    /** Writes the bytes unless the file exists and overriding is off (which counts as success). */
    static boolean write(String path, boolean overriding, byte[] bytes) {
        File file = new File(path);
        if (file.exists() && !overriding) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void reset() {
        mSucceeded = false;
    }

    public boolean isSucceeded() {
        return mSucceeded;
    }
}
