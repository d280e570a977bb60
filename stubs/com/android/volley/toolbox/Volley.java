// Stand-in for the Volley library: factory of a ready RequestQueue.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        // The context goes unused, so there is no disk cache.
        return new RequestQueue();
    }
}
