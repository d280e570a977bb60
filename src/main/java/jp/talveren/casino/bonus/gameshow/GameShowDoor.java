/*
 * Runs one door of the game show bonus. The door sprite hides a prize and owns a shadow, a number
 * badge, a shine burst and a win-amount text, and it places each of these in the owning scene. The
 * scene first calls setWinIndex and setDoorNumber, then setPosition, setWinSprite and
 * addPrizeToScene, then setText and addShadow. setWinSprite and setText place their sprites
 * relative to the door's position at call time, so setPosition must run first. During play,
 * setNumberPosition moves the badge, revealItem slides the door down to uncover the prize, and
 * showShine and itemPopAnimation present the picked prize.
 */
package jp.talveren.casino.bonus.gameshow;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.BaseAnimator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.gl.gl10.BlendModes;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;

import java.lang.ref.WeakReference;

import jp.talveren.casino.Config;

public class GameShowDoor extends Sprite {
    /**
     * Held weakly, but every method dereferences it without a check, so each call needs the scene
     * still reachable.
     */
    private WeakReference<GameShowScene> mScene;
    /**
     * Bucket index shown on the badge; the scene compares it with the wheel's win index to find
     * the picked door.
     */
    private int mDoorNumber;
    private int mWinIndex;
    private float mWinAmount;
    /**
     * Fixed slot chosen at construction; it selects the door's configured position and text
     * offset, and the scene sorts doors by it.
     */
    private final int mPositionIndex;
    public Sprite mNumber;
    public Sprite mPrize;
    /**
     * Stays null until setWinSprite creates it, so showShine, itemPopAnimation and addPrizeToScene
     * need that call first.
     */
    public Sprite mShine = null;
    public TextObject mWinAmountText;
    public Sprite mShadow;

    public GameShowDoor(int position, GameShowScene scene) {
        super();

        mPositionIndex = position;
        mScene = new WeakReference<GameShowScene>(scene);

        setTexture(mScene.get().mTextureManager.getTexture(scene.getAsset().door));

        // init the shadow
        mShadow = new Sprite();
        mShadow.setTexture(mScene.get().mTextureManager.getTexture(scene.getAsset().shadow));
        mShadow.setOriginAtCenter();

        setBlendFunc(BlendModes.PREMULTIPLIED_ALPHA_FUNC);

        mWinAmountText = new TextObject();
        // Starting at zero scale keeps the amount hidden until revealItem scales it up to 1.
        mWinAmountText.setScale(.0f);
    }

    public void setPosition() {
        setPosition(((GameShowConfig) mScene.get().mConfig).getGameDoorPosition(mPositionIndex).x,
                ((GameShowConfig) mScene.get().mConfig).getGameDoorPosition(mPositionIndex).y);
        // The shadow is placed once here and does not follow the door when it later slides.
        mShadow.setPosition(getPosition().x, getPosition().y
                + ((GameShowConfig) mScene.get().mConfig).mShadowOffset);
    }

    public void setDoorNumber(int number) {
        GameShowAssetsVO assets = mScene.get().getAsset();
        GameShowScene scene = mScene.get();
        mDoorNumber = number;
        mNumber = new Sprite();
        // Values 0 to 3 pick the badges one to four; any other value, including a negative one,
        // falls back to five.
        switch (number) {
            case 0:
                mNumber.setTexture(scene.mTextureManager.getTexture(assets.one));
                break;
            case 1:
                mNumber.setTexture(scene.mTextureManager.getTexture(assets.two));
                break;
            case 2:
                mNumber.setTexture(scene.mTextureManager.getTexture(assets.three));
                break;
            case 3:
                mNumber.setTexture(scene.mTextureManager.getTexture(assets.four));
                break;
            default:
                mNumber.setTexture(scene.mTextureManager.getTexture(assets.five));
                break;
        }

        mNumber.setOriginAtCenter();
        // The badge starts in the slot equal to its own number, not the door's slot; revealItem
        // later moves it to the door's slot.
        setNumberPosition(number);
    }

    public void setNumberPosition(int position) {
        mNumber.setPosition(((GameShowConfig) mScene.get().mConfig).getGameNumberPosition(position));
    }

    public int getDoorNumber() {
        return mDoorNumber;
    }

    public int getPositionIndex() {
        return mPositionIndex;
    }

    public int getWinIndex() {
        return mWinIndex;
    }

    public float getWinAmount() {
        return mWinAmount;
    }

    public void setWinIndex(int winIndex, float winAmount) {
        mWinIndex = winIndex;
        mWinAmount = winAmount;
    }

    public void setWinSprite(int item) {
        GameShowAssetsVO assets = mScene.get().getAsset();
        GameShowScene scene = mScene.get();
        GameShowConfig config = (GameShowConfig) mScene.get().mConfig;

        mPrize = new Sprite();
        // item is the door's rank by win amount: rank 0, the lowest amount, gets the golf set, and
        // rank 4 or higher gets the check.
        switch (item) {
            case 0:
                mPrize.setTexture(scene.mTextureManager.getTexture(assets.golfset));
                break;
            case 1:
                mPrize.setTexture(scene.mTextureManager.getTexture(assets.barbeque));
                break;
            case 2:
                mPrize.setTexture(scene.mTextureManager.getTexture(assets.beachset));
                break;
            case 3:
                mPrize.setTexture(scene.mTextureManager.getTexture(assets.car));
                break;
            default:
                mPrize.setTexture(scene.mTextureManager.getTexture(assets.check));
        }

        mPrize.setScale(config.mPrizeInitScale);
        mPrize.setOriginAtCenter();
        // Uses the door's current position plus mPrizeOffset, so setPosition must already have
        // run.
        mPrize.setPosition(getPosition().x, getPosition().y + config.mPrizeOffset);

        // Create shine.
        mShine = new Sprite();
        mShine.setTexture(scene.mTextureManager.getTexture(assets.burst));
        mShine.setOriginAtCenter();

        mShine.setPosition(mPrize.getPosition());
        // The burst stays hidden until showShine marks this door as picked.
        mShine.setVisible(false);
    }

    public void showShine() {
        GameShowConfig config = (GameShowConfig) mScene.get().mConfig;
        // Resets to the initial scale that itemPopAnimation grows from.
        mShine.setScale(config.mShineInitScale);
        mShine.setVisible(true);

        // Restyles the amount with the selected-state options in place of the unselected ones that
        // setText used.
        mWinAmountText.setText(Config.formatforBonusGame(mWinAmount),
                GameShowConfig.FLOATIE_OPTIONS_SELECTED, true);
    }

    public void itemPopAnimation() {

        GameShowScene scene = mScene.get();
        GameShowConfig config = (GameShowConfig) mScene.get().mConfig;

        scene.removeChild(mPrize);
        scene.removeChild(mShine);

        // re-add shine and prize so they are drawn on top of the other children
        scene.addChild(mShine);
        // The prize is added after the shine so it draws above its own burst.
        scene.addChild(mPrize);

        // Both sprites grow from their initial to their final configured scale while moving to the
        // camera's position; all four animators share 500 ms and one interpolator and start
        // together.
        ScaleAnimator prizeScaleAni = new ScaleAnimator(GameShowConfig.DEC_INTER);
        prizeScaleAni.setDuration(500);
        prizeScaleAni.setValues(config.mPrizeInitScale, config.mPrizeInitScale,
                config.mPrizeFinalScale, config.mPrizeFinalScale);
        mPrize.addManipulator(prizeScaleAni);

        ScaleAnimator shineScaleAni = new ScaleAnimator(GameShowConfig.DEC_INTER);
        shineScaleAni.setDuration(500);
        shineScaleAni.setValues(config.mShineInitScale, config.mShineInitScale,
                config.mShineFinalScale, config.mShineFinalScale);
        mShine.addManipulator(shineScaleAni);

        MoveAnimator mani = new MoveAnimator(GameShowConfig.DEC_INTER);
        mani.setDuration(500);
        mani.setValues(mPrize.getPosition().x, mPrize.getPosition().y, scene.getCamera().getPosition().x, scene
                .getCamera().getPosition().y);

        MoveAnimator mani2 = new MoveAnimator(GameShowConfig.DEC_INTER);
        mani2.setDuration(500);
        mani2.setValues(mShine.getPosition().x, mShine.getPosition().y, scene.getCamera().getPosition().x, scene
                .getCamera().getPosition().y);

        mPrize.addManipulator(mani);
        mShine.addManipulator(mani2);

        prizeScaleAni.start();
        shineScaleAni.start();
        mani.start();
        mani2.start();
    }

    public void addPrizeToScene() {
        // The add order puts the shine under the prize and the badge above both.
        mScene.get().addChild(mShine);
        mScene.get().addChild(mPrize);
        mScene.get().addChild(mNumber);
    }

    public void addShadow() {
        mScene.get().addChild(mShadow);
    }

    public void revealItem(int delay, final int duration) {
        // Returns the badge to the door's own slot, undoing the scene's shuffling of badges.
        setNumberPosition(mPositionIndex);
        // A zero duration, as skipAnimation passes, becomes 1 ms.
        final int revealDuration = Math.max(duration, 1);

        // Clears any earlier scale animator so repeated reveals do not stack on the text.
        mWinAmountText.removeAllManipulators();
        ScaleAnimator sani = new ScaleAnimator(GameShowConfig.DEC_INTER);
        sani.setStartDelay(delay);
        sani.setDuration(revealDuration);
        sani.setValues(0, 0, 1, 1);
        mWinAmountText.addManipulator(sani);

        // Two-stage slide: first 700 ms down by the door's height, then the same animator restarts
        // from there with a 500 ms bounce down by mFinalDoorOffset. Example: a door at y 100 with
        // height 200 and offset 30 ends at y 330.
        final MoveAnimator mani = new MoveAnimator(GameShowConfig.DEC_INTER);
        mani.setDuration(700);
        mani.setListener(new Animator.AnimatorListener() {
            public void onAnimationUpdate(final Animator pAnimator, final float pFraction) {
            }

            public void onAnimationEnd(final Animator pAnimator) {
                mani.setDuration(500);
                // Dropping the listener keeps the second run from chaining again.
                mani.setListener(null);
                mani.setInterpolator(GameShowConfig.BOUNCE_INTER);
                mani.start(getPosition().x, getPosition().y
                        + ((GameShowConfig) mScene.get().mConfig).mFinalDoorOffset);

            }
        });
        addManipulator(mani);
        mani.start(getPosition().x, getPosition().y + getSize().y);

        sani.start();
    }

    public void skipAnimation() {
        revealItem(0, 0);

        // Stops every animator on the door, including the slide revealItem just started; each one
        // is cast to BaseAnimator.
        for (int i = 0; i < getNumManipulators(); i++) {
            ((BaseAnimator) getManipulator(i)).stop();
        }

        PointF defPos = ((GameShowConfig) mScene.get().mConfig).getGameDoorPosition(mPositionIndex);
        // Snaps to the same end point the two-stage slide reaches: slot y plus door height plus
        // mFinalDoorOffset.
        setPosition(
                defPos.x,
                getSize().y + defPos.y
                        + ((GameShowConfig) mScene.get().mConfig).mFinalDoorOffset);
    }

    public void setText() {
        mScene.get().addChild(mWinAmountText);
        mWinAmountText.setText(Config.formatforBonusGame(mWinAmount),
                GameShowConfig.FLOATIE_OPTIONS_UNSELECTED, true);

        mWinAmountText.setOriginAtCenter();
        // Odd slots use mTextOffset and even slots use mTextOffset2; for example, slot 3 gets
        // mTextOffset and slot 0 gets mTextOffset2.
        float offset = mPositionIndex % 2 == 1 ? ((GameShowConfig) mScene.get().mConfig).mTextOffset
                : ((GameShowConfig) mScene.get().mConfig).mTextOffset2;
        mWinAmountText.setPosition(getPosition().x, getPosition().y + offset);
    }
}
