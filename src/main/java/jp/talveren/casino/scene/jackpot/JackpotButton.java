package jp.talveren.casino.scene.jackpot;

import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.shapes.Clip;

/**
 * Button that behaves differently for the jackpot.
 */
public class JackpotButton extends Clip {

    private AtlasFrameSet mForward;
    private AtlasFrameSet mReverse;
    private boolean mEnabled;
    private boolean mIsPressed;

    /**
     * Sets up the button to use the passed in animation frames to tween when a button is pressed
     * 
     * @param forwardSet
     */
    public JackpotButton(AtlasFrameSet forwardSet) {
        super();
        mForward = forwardSet;
        setAtlasFrameSet(mForward);
        setOriginAtCenter();

        // The reverse set holds the same frames in backward order, so unpress plays the press
        // animation backwards.
        mReverse = new AtlasFrameSet("reverse");

        final int numFrames = mForward.getNumFrames();
        for (int i = 0; i < numFrames; i++) {
            mReverse.addFrame(mForward.getFrame(i));
        }
        mReverse.reverseFrames();

        // Both directions play at the same frame rate
        final int animationFPS = 15;
        mForward.setFps(animationFPS);
        mReverse.setFps(animationFPS);

        // No looping: each direction plays once
        setLoop(0);
        stop();
    }

    /**
     * Left empty so the clip stays on its last frame rather than doing anything when a direction
     * ends.
     */
    @Override
    public void onClipEnd(AtlasFrameSet frameSet) {
    }

    /**
     * Switches to the forward frames and plays from the first frame. The pressed flag changes at
     * once, before the animation has run.
     */
    public void press() {
        setAtlasFrameSet(mForward);
        mIsPressed = true;
        playAt(0);
    }

    public void unpress() {
        setAtlasFrameSet(mReverse);
        mIsPressed = false;
        playAt(0);
    }

    public boolean isPressed() {
        return mIsPressed;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
