/*
 * Abstract display group for the match-two-card bonus game's fail meter: callers report the failed
 * try count through onFail, and skin applies textures and layout.
 */
package jp.talveren.casino.bonus.generic.matchtwocard;

import com.funzio.pure2D.containers.DisplayGroup;

public abstract class FailMeter extends DisplayGroup {

    public abstract void onFail(int tries);
    
    public abstract void skin();

}
