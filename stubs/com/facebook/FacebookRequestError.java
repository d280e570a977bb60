// Stand-in for the Facebook SDK 3.x: error of a Graph API call.
package com.facebook;

public class FacebookRequestError {
    private final int mCode;
    private final String mType, mMessage;

    FacebookRequestError(int code, String type, String message) {
        mCode = code;
        mType = type;
        mMessage = message;
    }

    public int getErrorCode() { return mCode; }
    public String getErrorType() { return mType; }
    public String getErrorMessage() { return mMessage; }
}
