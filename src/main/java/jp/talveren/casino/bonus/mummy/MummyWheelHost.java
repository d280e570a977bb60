/*
 * Host animation clip for the mummy wheel, loaded stopped at 10 fps and placed from the scene's
 * MummyWheelConfig; it goes back to frame 0 whenever a play-through ends.
 */
package jp.talveren.casino.bonus.mummy;

import com.funzio.pure2D.atlas.AtlasFrameSet;

import jp.talveren.casino.scene.bonus.BonusGameClip;

public class MummyWheelHost extends BonusGameClip {

    public static final String HOST_ANIM = "BigSpin/animations/host/host";

    public MummyWheelHost(MummyWheelScene scene) {
        super(scene);
        setAnimation(HOST_ANIM, false);
        setFps(10);
        stop();

        // The cast needs the scene's mConfig to already hold a MummyWheelConfig.
        MummyWheelConfig config = (MummyWheelConfig) scene.mConfig;
        setPosition(config.mHostPosition);
    }

    @Override
    protected void onClipEnd(AtlasFrameSet frameSet) {
        super.onClipEnd(frameSet);
        stopAt(0);
    }

}
