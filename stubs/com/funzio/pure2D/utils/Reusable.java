// Stand-in for the com.funzio.pure2D engine: an object that can be reset for reuse from a pool.
package com.funzio.pure2D.utils;

public interface Reusable {
    void reset(Object... params);
}
