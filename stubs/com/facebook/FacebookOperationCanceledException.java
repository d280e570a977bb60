// Stand-in for the Facebook SDK 3.x: the user cancelled a log-in or dialog.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException() {}
    public FacebookOperationCanceledException(String message) { super(message); }
}
