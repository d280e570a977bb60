/*
 * A sprite that fades in, moves between two points, and on a hit or a dismissal tints to a new
 * color and then shrinks to nothing before notifying the StoryBookScene. The constructor attaches
 * the color, move and scale animators. This object becomes a listener of the color and scale
 * animators only during onHit or disappear, so the chain runs: color end, then scale end, then the
 * scene callback. onAdded casts the scene to StoryBookScene to fetch the texture.
 */
package jp.talveren.casino.scene.bonus.storybook;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ColorAnimator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.StoryBookAudioVO;

public class Enchantress extends Sprite implements ResultItem, Animator.AnimatorListener {

    private static final int DURATION = 500;
    private static final GLColor COLOR_INVISIBLE = new GLColor(0.0f, 0.0f, 0.0f, 0.0f);
    private static final GLColor COLOR_HIT = new GLColor(0.8f, 1.5f, 2.0f, 1.0f);
    private static final GLColor COLOR_DISAPPEAR = new GLColor(0.3f, 0.3f, 0.3f, 1.0f);

    /**
     * Set by onHit and never cleared here, so it stays true for the rest of this sprite's life.
     */
    public boolean mHit = false;
    private int mResultIndex;
    /**
     * Its listener stays null until disappear or onHit sets it, so the fade-in started by appear
     * never starts the shrink.
     */
    private ColorAnimator mColorAnimator = new ColorAnimator(Config.ACC_INTER);
    private MoveAnimator mMoveAnimator;
    private ScaleAnimator mScaleAnimator;

    public Enchantress() {
        mColorAnimator.setDuration(DURATION);
        mColorAnimator.setLoop(0);
        addManipulator(mColorAnimator);

        mMoveAnimator = new MoveAnimator(Config.ACC_DEC_INTER);
        mMoveAnimator.setLoop(2);
        addManipulator(mMoveAnimator);

        mScaleAnimator = new ScaleAnimator(null);
        mScaleAnimator.setDuration(DURATION);
        mScaleAnimator.setLoop(0);
        addManipulator(mScaleAnimator);
    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);

        // The parent must already belong to a StoryBookScene, or this cast fails.
        StoryBookScene scene = (StoryBookScene) getScene();
        setTexture(scene.getEnchantressTexture());
        setOriginAtCenter();

        // Hidden until appear is called, so the sprite is not drawn before its fade-in.
        setVisible(false);
    }

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int index) {
        mResultIndex = index;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator == mColorAnimator) {
            // Clearing the listener means a later color animation, such as another appear, cannot
            // start the shrink a second time.
            mColorAnimator.setListener(null);
            mScaleAnimator.setListener(this);
            // With two arguments, the shrink starts from the current scale and ends at zero.
            mScaleAnimator.start(0.0f, 0.0f);
        } else if (animator == mScaleAnimator) {
            ((StoryBookScene) mScene).onEnchantressDisappeared();
        }

    }

    @Override
    public void onAnimationUpdate(Animator animator, float fraction) {
    }

    public void appear() {
        setVisible(true);
        // The color read here is the fade-in target, so any color set before appear is the one it
        // ends on.
        mColorAnimator.start(COLOR_INVISIBLE, getColor());
    }

    public void stop() {
        mMoveAnimator.stop();
    }

    public void disappear() {
        mColorAnimator.setListener(this);
        // Fades from the current color to dark grey, then shrinks through onAnimationEnd.
        mColorAnimator.start(getColor(), COLOR_DISAPPEAR);
    }

    public void onHit() {
        mHit = true;
        // Stops the motion so the hit tint and the shrink happen where the sprite was struck.
        mMoveAnimator.stop();
        mColorAnimator.setListener(this);
        mColorAnimator.start(getColor(), COLOR_HIT);
        CasinoSoundManager.getInstance().play(StoryBookAudioVO.ENCHANTRESS_DIE);
    }

    public void setMovement(float x1, float y1, float x2, float y2, int duration) {
        setPosition(x1, y1);
        mMoveAnimator.setDuration(duration);
        mMoveAnimator.setValues(x1, y1, x2, y2);
        // Starts part way through the cycle at a random time in [0, duration), so several
        // enchantresses do not move in step. A duration of zero or less makes nextInt throw.
        mMoveAnimator.startElapse(Config.RANDOM.nextInt(duration));
    }
}
