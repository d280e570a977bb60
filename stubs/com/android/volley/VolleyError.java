// Stand-in for the Volley library: failure of a request.
package com.android.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() { networkResponse = null; }
    public VolleyError(String message) { super(message); networkResponse = null; }
    public VolleyError(Throwable cause) { super(cause); networkResponse = null; }
    public VolleyError(NetworkResponse response) { networkResponse = response; }
}
