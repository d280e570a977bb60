// Stand-in for the Volley library: only the cache entry type (nothing is cached).
package com.android.volley;

import java.util.Map;

public interface Cache {
    class Entry {
        public byte[] data;
        public String etag;
        public Map<String, String> responseHeaders;
    }
}
