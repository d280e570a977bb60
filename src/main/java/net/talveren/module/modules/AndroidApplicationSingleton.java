/*
 * Holds one process-wide Application set by AndroidModuleConfig; reads return null until then, and
 * each later set overwrites it.
 */
package net.talveren.module.modules;

import android.app.Application;

public class AndroidApplicationSingleton {

    private static Application context = null;

    public static synchronized void setInstance(final Application context) {
        AndroidApplicationSingleton.context = context;
    }

    public static synchronized Application getInstance() {
        return context;
    }
}
