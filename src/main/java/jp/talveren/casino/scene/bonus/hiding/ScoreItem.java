/*
 * Draws one score-meter slot as a berry sprite, a hidden glow sprite and a multiplier label. The
 * multiplier is the bucket payout divided by the line bet, truncated to an int. The label text and
 * the locked texture are applied through queued events. enlarge animates the slot between scale
 * 1.0 and 1.5 over 600 ms.
 */
package jp.talveren.casino.scene.bonus.hiding;

import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.scene.bonus.wolf.WolfConfig;

public class ScoreItem extends DisplayGroup {
    HidingScene mWolfScene;
    Sprite mOrb;
    Sprite mOrbGlow;
    TextObject mTextObject;
    ScaleAnimator mScaleAnimator;

    int mMultiplier;

    public ScoreItem(HidingScene wolfScene, int orbIndex) {
        mWolfScene = wolfScene;

        mScaleAnimator = new ScaleAnimator(WolfConfig.ACC_INTER);
        mScaleAnimator.setDuration(600);
        this.addManipulator(mScaleAnimator);

        // Initialize "constants"
        float baseBetAmount = mWolfScene.mBonusGameParams.line_bet_amount;
        float payout = mWolfScene.getWinValue(orbIndex);
        // For example, a payout of 50 with a line bet of 2 gives 25, shown as "25x". A zero bet
        // makes the float division infinite or NaN, which casts to Integer.MAX_VALUE or 0.
        mMultiplier = (int) (payout / baseBetAmount);

        mOrb = new Sprite();
        // Berry texture 2 is the unlocked look, 1 is the locked look, and 0 is the glow.
        mOrb.setTexture(wolfScene.getBerryTexture(2));

        mOrb.setOriginAtCenter();
        addChild(mOrb);

        mOrbGlow = new Sprite();
        mOrbGlow.setTexture(wolfScene.getBerryTexture(0));
        mOrbGlow.setOriginAtCenter();
        mOrbGlow.setScale(mWolfScene.mConfig.mGlowScale);
        mOrbGlow.setVisible(false);
        addChild(mOrbGlow);

        mTextObject = new TextObject();
        addChild(mTextObject);
        updateTextValue();
    }

    public void updateTextValue() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mTextObject.setText(mMultiplier + "x", WolfConfig.ORB_TEXT_OPTIONS, true);
                mTextObject.setOriginAtCenter();
            }
        });
    }

    public void setLocked(final boolean isLocked) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mOrb.setTexture(mWolfScene.getBerryTexture(isLocked?1:2));
            }
        });
    }

    public void setGlow(boolean showGlow) {
        mOrbGlow.setVisible(showGlow);
    }

    public void enlarge(boolean makeMeBig) {
        if (makeMeBig) {
            // Growth starts only when the x scale is below 2.0, and shrinking only when it is
            // above 1.4. A slot already at 1.0 is left alone on a shrink call.
            if (mScale.x < 2.0f)	{
                mScaleAnimator.start(1.5f, 1.5f);
            }
        } else {
            if (mScale.x > 1.4f)	{
                mScaleAnimator.start(1.0f, 1.0f);
            }
        }
    }
}
