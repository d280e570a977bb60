// Stand-in for the com.funzio.pure2D engine: writes properties to a file.
package com.funzio.pure2D.loaders.tasks;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

public class WritePropertiesFileTask implements Task {
    protected final Properties mContent;
    protected final String mFilePath;
    protected final boolean mOverriding;
    protected boolean mSucceeded;

    public WritePropertiesFileTask(Properties content, String filePath, boolean overriding) {
        mContent = content;
        mFilePath = filePath;
        mOverriding = overriding;
    }

    public boolean run() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            mContent.store(out, null);
        } catch (Exception e) {
            return mSucceeded = false;
        }
        mSucceeded = WriteTextFileTask.write(mFilePath, mOverriding, out.toByteArray());
        return mSucceeded;
    }

    public void reset() {
        mSucceeded = false;
    }

    public boolean isSucceeded() {
        return mSucceeded;
    }
}
