// Stand-in for the com.funzio.pure2D engine: a bounded pool of released objects.
package com.funzio.pure2D.utils;

import java.util.ArrayList;

public class ObjectPool<T> {
    protected final ArrayList<T> mObjects = new ArrayList<T>();
    protected int mMaxSize;

    public ObjectPool(int maxSize) {
        mMaxSize = maxSize;
    }

    /** Takes the most recently released object, or null when the pool is empty. */
    public synchronized T acquire() {
        int n = mObjects.size();
        return n == 0 ? null : mObjects.remove(n - 1);
    }

    /** Keeps the object for reuse unless the pool is full or already holds it. */
    public synchronized boolean release(T obj) {
        if (obj == null || mObjects.size() >= mMaxSize || mObjects.contains(obj)) {
            return false;
        }
        return mObjects.add(obj);
    }

    public synchronized int size() {
        return mObjects.size();
    }

    public synchronized void clear() {
        mObjects.clear();
    }
}
