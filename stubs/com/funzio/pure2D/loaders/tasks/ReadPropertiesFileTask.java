// Stand-in for the com.funzio.pure2D engine: reads a properties file.
package com.funzio.pure2D.loaders.tasks;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class ReadPropertiesFileTask implements Task {
    protected final String mFilePath;
    protected Properties mContent;
    protected boolean mSucceeded;

    public ReadPropertiesFileTask(String filePath) {
        mFilePath = filePath;
    }

    public boolean run() {
        mContent = null;
        try (InputStream in = new FileInputStream(mFilePath)) {
            Properties p = new Properties();
            p.load(in);
            mContent = p;
            mSucceeded = true;
        } catch (Exception e) {
            mSucceeded = false;
        }
        return mSucceeded;
    }

    public Properties getContent() {
        return mContent;
    }

    public void reset() {
        mSucceeded = false;
        mContent = null;
    }

    public boolean isSucceeded() {
        return mSucceeded;
    }
}
