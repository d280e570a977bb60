// Stand-in for the Volley library: base of an HTTP request run by RequestQueue.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {
    /**
     * Volley also defines DEPRECATED_GET_OR_POST (-1) and HEAD, OPTIONS, TRACE and PATCH (4 to 7);
     * this stub has only these four.
     */
    public interface Method { int GET = 0, POST = 1, PUT = 2, DELETE = 3; }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private Object mTag;
    private volatile boolean mCanceled;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() { return mMethod; }
    public String getUrl() { return mUrl; }
    public Map<String, String> getHeaders() throws AuthFailureError { return Collections.emptyMap(); }
    public String getBodyContentType() { return "application/x-www-form-urlencoded; charset=UTF-8"; }
    public byte[] getBody() throws AuthFailureError { return null; }
    public Request<?> setRetryPolicy(DefaultRetryPolicy policy) { mRetryPolicy = policy; return this; }
    public DefaultRetryPolicy getRetryPolicy() { return mRetryPolicy; }
    public int getTimeoutMs() { return mRetryPolicy.getCurrentTimeout(); }
    public Request<?> setTag(Object tag) { mTag = tag; return this; }
    public Object getTag() { return mTag; }
    public void cancel() { mCanceled = true; }
    public boolean isCanceled() { return mCanceled; }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);
    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) mErrorListener.onErrorResponse(error);
    }
}
