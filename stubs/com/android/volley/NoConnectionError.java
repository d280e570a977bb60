// Stand-in for the Volley library: no connection could be made.
package com.android.volley;

public class NoConnectionError extends VolleyError {
    public NoConnectionError() {}
    public NoConnectionError(Throwable cause) { super(cause); }
    public NoConnectionError(NetworkResponse response) { super(response); }
}
