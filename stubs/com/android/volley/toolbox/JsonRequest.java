// Stand-in for the Volley library: request with a JSON text body; runs the listener, checking the
// reply first for a Response.CheckThenRespondListener.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

public abstract class JsonRequest<T> extends Request<T> {
    protected static final String PROTOCOL_CHARSET = "utf-8";

    private final Response.Listener<T> mListener;
    private final String mRequestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mRequestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        // The validity check belongs to this stub; Volley's JsonRequest passes every parsed reply
        // straight to onResponse.
        if (mListener instanceof Response.CheckThenRespondListener) {
            Response.CheckThenRespondListener<T> l = (Response.CheckThenRespondListener<T>) mListener;
            if (l.onCheckValidity(response)) l.onResponse(response);
            else l.onInvalidResponse(response);
        } else if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() {
        return mRequestBody == null ? null : mRequestBody.getBytes(StandardCharsets.UTF_8);
    }
}
