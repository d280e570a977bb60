// Stand-in for the Volley library: a parsed reply or an error, plus the listener interfaces.
package com.android.volley;

public class Response<T> {
    public interface Listener<T> { void onResponse(T response); }
    public interface ErrorListener { void onErrorResponse(VolleyError error); }
    /** Listener whose reply is first checked: onResponse if valid, onInvalidResponse otherwise. */
    public interface CheckThenRespondListener<T> extends Listener<T> {
        boolean onCheckValidity(T response);
        void onInvalidResponse(T response);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry entry, VolleyError error) {
        this.result = result;
        this.cacheEntry = entry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry entry) { return new Response<T>(result, entry, null); }
    public static <T> Response<T> error(VolleyError error) { return new Response<T>(null, null, error); }
    public boolean isSuccess() { return error == null; }
}
