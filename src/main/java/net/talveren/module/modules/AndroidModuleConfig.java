/*
 * Android module config that keeps the Application and also publishes it to
 * AndroidApplicationSingleton when constructed, so the singleton's readers see it.
 */
package net.talveren.module.modules;

import android.app.Application;

/***********************************************************
 *   This is the config for the Android Module.
 *
 */

public class AndroidModuleConfig extends ModuleConfigBase {

    private final Application context;

    public AndroidModuleConfig(Application context) {
        this.context = context;
        // Each new config replaces whatever Application the singleton held before.
        AndroidApplicationSingleton.setInstance(context);
    }

    public Application getApplication() {
        return context;
    }
}
