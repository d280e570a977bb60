// Stand-in for the Facebook SDK 3.x: the answer to a Request.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
    private final String mRaw;
    private final FacebookRequestError mError;

    Response(String raw, FacebookRequestError error) {
        mRaw = raw;
        mError = error;
    }

    public FacebookRequestError getError() { return mError; }
    public String getRawResponse() { return mRaw; }

    public GraphObject getGraphObject() {
        try {
            return mRaw == null ? null : GraphObject.Factory.create(new JSONObject(mRaw));
        } catch (JSONException e) {
            return null;
        }
    }
}
