// Stand-in for the com.funzio.pure2D engine: posts a body with request properties.
package com.funzio.pure2D.loaders.tasks;

import java.util.Map;

public class HttpPostTask extends NetworkTask {
    protected final String mData;
    protected final Map<String, String> mProperties;

    public HttpPostTask(String data, Map<String, String> properties) {
        mData = data;
        mProperties = properties;
    }

    @Override
    protected boolean request() {
        return postURL(mData, mProperties);
    }
}
