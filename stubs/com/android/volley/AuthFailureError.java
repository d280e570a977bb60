// Stand-in for the Volley library: the server refused the credentials (401/403).
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError() {}
    public AuthFailureError(Throwable cause) { super(cause); }
    public AuthFailureError(NetworkResponse response) { super(response); }
}
