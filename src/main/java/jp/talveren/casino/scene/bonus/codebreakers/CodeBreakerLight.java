/*
 * One indicator light that shows off, red or green by swapping in the scene's textures. blink runs
 * a timeline that toggles the light between a given state and off. When the timeline completes,
 * onTimelineComplete strips the light's manipulators and queues a reset to off.
 */
package jp.talveren.casino.scene.bonus.codebreakers;

import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.shapes.Sprite;

public class CodeBreakerLight extends Sprite implements Timeline.Listener {
    private CodeBreakerScene mScene;
    public static final int LIGHT_STATE_OFF = 0;
    public static final int LIGHT_STATE_RED = 1;
    public static final int LIGHT_STATE_GREEN = 2;
    private int mLightState;

    public CodeBreakerLight(CodeBreakerScene scene) {
        super();
        mScene = scene;
        mLightState = LIGHT_STATE_OFF;
        setTexture(mScene.mTextureManager.getTexture(mScene.mAssetsVO.light_bluelight));
        setScale(mScene.mConfig.mLightScale);
        updateBounds();
    }

    /**
     * Unknown states show the same texture as off, but mLightState keeps the raw value.
     */
    public void setState(int state) {
        mLightState = state;
        switch (mLightState) {
            case LIGHT_STATE_OFF:
                setTexture(mScene.mTextureManager.getTexture(mScene.mAssetsVO.light_bluelight));
                break;
            case LIGHT_STATE_RED:
                setTexture(mScene.mTextureManager.getTexture(mScene.mAssetsVO.light_redlight));
                break;
            case LIGHT_STATE_GREEN:
                setTexture(mScene.mTextureManager.getTexture(mScene.mAssetsVO.light_greenlight));
                break;
            default:
                setTexture(mScene.mTextureManager.getTexture(mScene.mAssetsVO.light_bluelight));
                break;
        }

    }

    public void blink(final int stateToBlink) {
        final Timeline blinkingTimeLine = new Timeline(500, this);
        blinkingTimeLine.addAction(new Timeline.Action(0, 50, 500) {
            @Override
            public void run() {
                // A light in any other state is left alone. Blinking with LIGHT_STATE_OFF keeps
                // the light off, because each run sets it to off again.
                if (mLightState == stateToBlink) {
                    setState(LIGHT_STATE_OFF);
                } else if (mLightState == LIGHT_STATE_OFF) {
                    setState(stateToBlink);
                }
            }
        });
        addManipulator(blinkingTimeLine);
        blinkingTimeLine.start();
    }

    public int getState() {
        return mLightState;
    }

    @Override
    public void onTimelineComplete(Timeline timeline) {
        // This removes every manipulator on the light, not just this timeline. The queued reset
        // then leaves the light off, whichever way the last toggle left it.
        removeAllManipulators();
        queueEvent(new Runnable() {
            public void run() {
                setState(LIGHT_STATE_OFF);
            }
        });
    }
}
