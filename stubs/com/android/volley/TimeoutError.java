// Stand-in for the Volley library: the connection or read timed out.
package com.android.volley;

public class TimeoutError extends VolleyError {
    public TimeoutError() {}
    public TimeoutError(Throwable cause) { super(cause); }
    public TimeoutError(NetworkResponse response) { super(response); }
}
