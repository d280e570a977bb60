/*
 * Holds one RequestQueue built in the constructor; addRequest hands each request to it and returns
 * Volley's result.
 */
package jp.talveren.casino.network.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Owns the app's Volley request queue, created once from the application context.
 */
public class VolleyProvider {
    private final RequestQueue mRequestQueue;

    public VolleyProvider(Context context) {
        // The application context keeps the queue from holding an activity alive.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public <T> Request<T> addRequest(Request<T> request) {
        return mRequestQueue.add(request);
    }
}
