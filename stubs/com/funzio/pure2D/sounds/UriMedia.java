// Stand-in for the com.funzio.pure2D engine: music from a file path or URI (state only).
package com.funzio.pure2D.sounds;

public class UriMedia extends Media {
    public UriMedia(int key, String uri) {
        super(key, uri);
    }
}
