/*
 * Drives the Monkey dealer sprite. It slices the sway sheet into an idle frame set, switches to
 * the happy set while the laugh animator runs, and reports back to the listener. onAnimationUpdate
 * counts each wrap of the animator; once the count passes four, the dealer moves back to
 * DEALER_POS and the animator is ended. onAnimationEnd then restores idle, marks the dealer ready
 * and calls onLaughFinished, and mIsReady keeps laugh from restarting mid-laugh.
 */
package jp.talveren.casino.bonus.dragon;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.atlas.AtlasFrame;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.gl.gl10.textures.Texture;

import jp.talveren.casino.bonus.generic.monte.MonteDealer;
import jp.talveren.casino.bonus.generic.monte.MonteScene;

public class MonkeyDealer extends MonteDealer {

    /**
     * True while the current animator pass has already been counted, so one wrap adds one laugh
     * however many updates fall below 0.05.
     */
    private boolean mTripCounted;

    public MonkeyDealer(MonteScene scene) {
        super(scene);

        for (AtlasFrameSet frameSet : mDealerAtlas.getSubFrameSets().values()) {
            // Every sub frame set of the atlas plays at 3 frames per second.
            frameSet.setFps(3);
        }

        setAtlasFrameSet(mDealerAtlas.getSubFrameSet(MonkeyConfig.IDLE));

        setLoop(1);
        mTripCounted = false;
    }

    @Override
    protected void createAtlas() {
        super.createAtlas();

        Texture dealerTexture = mScene.mTextureManager
                .getTexture(((MonkeyAssetVO) mScene.mAssets).sway_anim);
        // Frame size is the texture size divided by the grid. A 512 by 768 sheet with a 2 by 3
        // grid gives 256 by 256 frames, and the int cast drops any remainder.
        int frameWidth = (int) (dealerTexture.getSize().x / MonkeyConfig.DEALER_IDLE_ATLAS_FRAMES.x);
        int frameHeight = (int) (dealerTexture.getSize().y / MonkeyConfig.DEALER_IDLE_ATLAS_FRAMES.y);

        for (int y = 0; y < MonkeyConfig.DEALER_IDLE_ATLAS_FRAMES.y; y++) {
            for (int x = 0; x < MonkeyConfig.DEALER_IDLE_ATLAS_FRAMES.x; x++) {
                // Frames are numbered row by row: x=1, y=2 gives 2*2+1 = 5, and that frame is
                // named with the idle prefix plus _00005.
                int ithFrame = Math.round(y * MonkeyConfig.DEALER_IDLE_ATLAS_FRAMES.x + x);
                AtlasFrame frame = new AtlasFrame(dealerTexture, ithFrame, MonkeyConfig.IDLE
                        + String.format("_%05d", ithFrame));
                frame.setRect(x * frameWidth, y * frameHeight, (x + 1) * frameWidth, (y + 1)
                        * frameHeight);
                mDealerAtlas.addFrame(frame);
            }
        }
    }

    @Override
    public void laugh() {
        if (mIsReady) {
            setAtlasFrameSet(mDealerAtlas.getSubFrameSet("dealer_happy"));
            // Holds the happy set at frame index 1 while the laugh animator runs.
            stopAt(1);
            mIsReady = false;
            // Cleared so the first update below 0.05 in the new laugh is counted.
            mTripCounted = false;
            mLaughAnimator.start();
        }
    }

    @Override
    public void wince() {
        super.wince();

        // onWinceFinished is sent through the scene's event queue after a delay of 700, not from
        // an animator callback.
        mScene.queueEvent(new Runnable() {
            @Override
            public void run() {
                mListener.onWinceFinished();
            }
        }, 700);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only the laugh animator is handled; any other animator ending here is ignored.
        if (animator.equals(mLaughAnimator)) {
            mIsReady = true;
            setAtlasFrameSet(mDealerAtlas.getSubFrameSet(MonkeyConfig.IDLE));
            setLoop(1);
            playAt(0);
            mListener.onLaughFinished();
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float percent) {

        // count one laugh each time the animator wraps back to its start
        if (!mTripCounted && percent < 0.05) {
            mTripCounted = true;
            mLaughCount = mLaughCount + 1;

            // Starting from zero, the fifth counted wrap ends the laugh and resets the count.
            if (mLaughCount > 4) {
                moveTo(MonkeyConfig.DEALER_POS.x, MonkeyConfig.DEALER_POS.y);
                mLaughCount = 0;
                mLaughAnimator.end();
            }
        } else if (percent >= 0.05) {
            // Re-armed once percent reaches 0.05, so the next drop below it counts again.
            mTripCounted = false;
        }
    }
}
