/*
 * Shows a big-win banner made of a background sprite with sparks, a counting coin total, a coin
 * fountain, flying stars and three expanding words, all with sounds. reset() sets the duration
 * tier, and onAdded() then uses it to build a fresh move animator and a timeline, so reset() must
 * come before the banner is added; slideIn() then starts the show. The move animator's end drives
 * everything else. After the slide-in, onAnimationEnd schedules the timeline actions, the last of
 * which calls slideOut(). After the slide-out, it returns gravity coins to their pool, removes the
 * banner and notifies the Listener. fastForward() jumps early to the slide-out.
 */
package jp.talveren.casino.scene.machine;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.effects.sparks.SparkGroup;
import com.funzio.pure2D.effects.sparks.TriangleSpark;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.shapes.Sprite;

import java.util.LinkedList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.scene.MainScene;
import jp.talveren.casino.scene.MainTextureManager;
import jp.talveren.casino.scene.PolishConfig;
import jp.talveren.casino.scene.PoolManager;
import jp.talveren.casino.scene.animations.AnimationScene;
import jp.talveren.casino.scene.animations.ExpandingText;
import jp.talveren.casino.scene.animations.GravityCoin;
import jp.talveren.casino.scene.animations.GravityCoinFountain;
import jp.talveren.casino.scene.animations.WinStar;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.sounds.MachineSounds;
import jp.talveren.casino.vo.SlotMachineVO;

public class BigWin extends DisplayGroup implements Animator.AnimatorListener, GravityCoin.Listener {

    private static final GLColor SPARK_COLOR1 = new GLColor(1.0f, 1.0f, 0.0f, 1.0f);
    private static final GLColor SPARK_COLOR2 = new GLColor(1.0f, 0.9f, 0.0f, 0.0f);

    private static final int SLIDE_DURATION = 1000;
    private static final int SLIDE_OUT_DURATION = 1500;

    /**
     * Total show length for each tier; the banner stays for half of it before sliding out, so
     * 19000 gives a slide-out 9500 ms after the timeline starts.
     */
    private static final int STAY_DURATION_LONG = 19000;
    private static final int STAY_DURATION_MEDIUM = 15353;
    private static final int STAY_DURATION_SHORT = 5380;

    private static final int SPARK_NUM = 20;
    private static final int NUM_STARS = 20;

    private float mBoundX, mBoundY;

    private MoveAnimator mMoveAnimator;
    private Timeline mTimeLine;
    private GravityCoinFountain mCoinFountain;
    private BigWinTickerText mCoinText;
    private Sprite mBackground;
    private ExpandingText mTextAwesome;
    private ExpandingText mTextGreat;
    private ExpandingText mTextNice;
    /**
     * Indices of the last two text positions drawn; they start at -1 so the first draws are
     * unconstrained.
     */
    private int mFirstPosition = -1;
    private int mSecondPosition = -1;
    private int mBigWinDuration;
    private boolean mSlidingOut = false;

    private final Listener mListener;

    /**
     * Called once per show, after the banner has removed itself from its parent.
     */
    public interface Listener {
        public void onBigWinEnd(BigWin bigWin);
    }

    public BigWin(final MainScene scene, final Listener listener) {
        // Must be set before createChildren(), which reads the scene's texture manager and camera.
        mScene = scene;
        mListener = listener;
        createChildren();
    }

    @Override
    public void onAdded(final Container parent) {
        super.onAdded(parent);

        // Drops animators left from an earlier show; a new move animator is needed because
        // slideOut() changes the interpolator and duration of the old one.
        removeAllManipulators();

        mMoveAnimator = new MoveAnimator(Config.DEC_INTER);
        mMoveAnimator.setDuration(SLIDE_DURATION);
        mMoveAnimator.setListener(this);
        addManipulator(mMoveAnimator);

        // Long enough for the slide-out action at half the duration plus the slide itself; for
        // SHORT that is 2690 + 1000 = 3690 ms.
        mTimeLine = new Timeline((mBigWinDuration / 2) + SLIDE_DURATION, null);
        addManipulator(mTimeLine);
        // Starts at the camera's x and at minus half the banner height on y; slideIn() keeps this
        // x and moves to the camera's y.
        setPosition(mScene.getCamera().getPosition().x, -(mBoundY / 2));
    }

    /**
     * Create the children
     */
    private void createChildren() {
        final int size = (int) ((MainTextureManager) mScene.getTextureManager()).mBigWinTexture.getSize().x;
        final SparkGroup sparks = new SparkGroup(TriangleSpark.class, SPARK_NUM, size - 100, size, (size / 4), (size / 4)
                + 20, SPARK_COLOR1, SPARK_COLOR2, SPARK_COLOR2);
        addChild(sparks);

        mCoinFountain = new GravityCoinFountain((AnimationScene) mScene, this, (int) (mScene.getCamera().getSize().y / 2),
                -Config.DISPLAY_SIZE.x / 2, Config.DISPLAY_SIZE.x / 2);
        mCoinFountain.setAxisSystem(1);
        mCoinFountain.setAngleRange(60f);
        mCoinFountain.setCoinDelay(15);
        mCoinFountain.setGravity(-3f);
        mCoinFountain.setCoinZOrder(0.4f);
        mCoinFountain.setVelocityModifier(20f);
        mCoinFountain.setCoinAutoDeath(true);
        mCoinFountain.setParent(this);
        mCoinFountain.setEndOnLanding(true);

        final MainTextureManager mtm = (MainTextureManager) mScene.getTextureManager();

        // mBackground bigWin image
        mBackground = new Sprite();
        mBackground.setAlphaTestEnabled(true);
        mBackground.setTexture(mtm.mBigWinTexture);
        mBackground.setOriginAtCenter();
        mBackground.setZ(0.3f);
        addChild(mBackground);
        // The background's size is the layout unit for the words, stars and slide-out target.
        mBoundX = mBackground.getWidth();
        mBoundY = mBackground.getHeight();

        mCoinText = new BigWinTickerText(Config.ACC_INTER);
        mCoinText.setZ(0.3f);
        // Position the coin amount from the layout config, shifted up by most of the text height
        final double textMiddleFactor = 0.8;
        mCoinText.setPosition(0, ((SlotMachineVO) (Model.getInstance().mMachineVO)).getLayoutConfig().getBigWinCurrencyBottom().y
                + mBoundY / 2 - (int) (mCoinText.getTextOptions().inTextPaint.getTextSize() * textMiddleFactor));

        mCoinText.setOriginAtCenter();
        addChild(mCoinText);

        // Randomize position
        float[] coordWeight = PolishConfig.BIG_WIN_TEXT_COORDINATES[getRandomPosition()];
        mTextNice = new ExpandingText((AnimationScene) mScene, (mBoundX * coordWeight[0]), (mBoundY * coordWeight[1]), coordWeight[2],
                mtm.mTextTextures.get(PolishConfig.BIG_WIN_TEXT_NICE));
        mTextNice.setZ(0.3f);

        coordWeight = PolishConfig.BIG_WIN_TEXT_COORDINATES[getRandomPosition()];
        mTextGreat = new ExpandingText((AnimationScene) mScene, (mBoundX * coordWeight[0]), (mBoundY * coordWeight[1]), coordWeight[2],
                mtm.mTextTextures.get(PolishConfig.BIG_WIN_TEXT_GREAT));
        mTextGreat.setZ(0.3f);

        coordWeight = PolishConfig.BIG_WIN_TEXT_COORDINATES[getRandomPosition()];
        mTextAwesome = new ExpandingText((AnimationScene) mScene, (mBoundX * coordWeight[0]), (mBoundY * coordWeight[1]), coordWeight[2],
                mtm.mTextTextures.get(PolishConfig.BIG_WIN_TEXT_AWESOME));
        mTextAwesome.setZ(0.3f);
    }

    public void reset(final float coinsWon) {
        mSlidingOut = false;
        setZ(0.3f);

        // The thresholds are strict: above 100000 is LONG, above 5000 is MEDIUM, and exactly 5000
        // is still SHORT.
        if (coinsWon > 100000) {
            mBigWinDuration = STAY_DURATION_LONG;
        }
        else if (coinsWon > 5000) {
            mBigWinDuration = STAY_DURATION_MEDIUM;
        }
        else {
            mBigWinDuration = STAY_DURATION_SHORT;
        }
        // The counter runs for half the show, with (half of that)/18 steps in integer math; for
        // example, MEDIUM 15353 gives 7676 ms and 3838/18 = 213 steps.
        final int coinTextDuration = (int) (0.5 * mBigWinDuration);
        mCoinText.reset(coinsWon, coinTextDuration, (coinTextDuration / 2) / 18);
    }

    /**
     * Move the BigWin objects to the center of the GLSurface
     */
    public void slideIn() {
        // When this move ends, onAnimationEnd sees mSlidingOut still false and starts the
        // timeline.
        mMoveAnimator.start(mPosition.x, mScene.getCamera().getPosition().y);
    }

    private void slideOut() {
        // Removes pending actions so no word, coin burst or media seek fires after this point,
        // whether this runs on schedule or through fastForward().
        mTimeLine.clearActions();
        CasinoSoundManager.getInstance().stopMedia();
        CasinoSoundManager.getInstance().play(MachineSounds.BIGWIN_MACHINE);
        // Set before the animator starts so that its end takes the teardown branch of
        // onAnimationEnd.
        mSlidingOut = true;
        move(0, -mBoundY / 25); // slide up a bit
        mMoveAnimator.setInterpolator(Config.ACC_INTER);
        mMoveAnimator.setDuration(SLIDE_OUT_DURATION);
        mMoveAnimator.start(mPosition.x, mScene.getCamera().getSize().y + mBoundX);
    }

    /**
     * Chooses a random text position, different from the previous two
     */
    private int getRandomPosition() {
        int currentRandomValue;
        // Redraws until the index differs from both of the last two; with a history of 3 then 5,
        // any draw of 3 or 5 is rejected.
        do {
            currentRandomValue = Config.RANDOM.nextInt(PolishConfig.BIG_WIN_TEXT_COORDINATES.length);
        } while (currentRandomValue == mSecondPosition || currentRandomValue == mFirstPosition);
        mSecondPosition = mFirstPosition;
        mFirstPosition = currentRandomValue;
        return currentRandomValue;
    }

    public void fastForward() {
        // don't fast-forward right at the start or if we're already sliding out
        if (mTimeLine != null && mTimeLine.getElapsedTime() > 500 && !mSlidingOut) {
            final CasinoSoundManager sm = CasinoSoundManager.getInstance();
            sm.seekToMedia(sm.getBigWinMedia(), 9865); // skip to the same part of the animation where the slide-out is later in
                                                       // the timeline
            mSlidingOut = true;
            mCoinText.fastForward();
            mTimeLine.clearActions();
            mTimeLine.addAction(new Timeline.Action(500, 0, 1) {

                @Override
                public void run() {
                    slideOut();
                }
            });
        }
    }

    @Override
    public void onAnimationEnd(final Animator pAnimator) {
        // Only the move animator reports here, so this runs twice per show: once after slideIn()
        // and once after slideOut().
        if (mSlidingOut) {
            // we're done; destroy our children objects
            // (minus the Big Win sprite, which can be reused later) and
            // notify our listener
            final List<GravityCoin> coinsToRemove = new LinkedList<GravityCoin>();
            for (final DisplayObject child : mChildren) {
                if (child instanceof GravityCoin) {
                    coinsToRemove.add((GravityCoin) child);
                }
            }

            queueEvent(new Runnable() {

                @Override
                public void run() {
                    for (final GravityCoin child : coinsToRemove) {
                        removeChild(child);
                        // Each gravity coin goes back to the shared pool for reuse.
                        PoolManager.POOL_GRAVITY_COINS.release(child);
                    }

                    removeFromParent();

                    if (mListener != null) {
                        mListener.onBigWinEnd(BigWin.this);
                    }
                }
            });
        }
        else {
            // The slide-in is done, so the counter starts and every action below is timed from
            // now.
            mCoinText.play();
            // The words are set for 2000, 5000 and 8000 ms, but slideOut() clears whatever is
            // still pending: SHORT (slide-out at 2690) shows only the first word, MEDIUM (7676)
            // the first two, and LONG (9500) all three.
            mTimeLine.addAction(new Timeline.Action(2000, 0, 1) {

                @Override
                public void run() {
                    CasinoSoundManager.getInstance().play(CasinoSoundManager.getInstance().getSound(16));
                    addChild(mTextNice);
                    mTextNice.startAnimation();
                }
            });

            mTimeLine.addAction(new Timeline.Action(5000, 0, 1) {

                @Override
                public void run() {
                    CasinoSoundManager.getInstance().play(CasinoSoundManager.getInstance().getSound(17));
                    addChild(mTextGreat);
                    mTextGreat.startAnimation();
                }
            });

            mTimeLine.addAction(new Timeline.Action(8000, 0, 1) {

                @Override
                public void run() {
                    CasinoSoundManager.getInstance().play(CasinoSoundManager.getInstance().getSound(18));
                    addChild(mTextAwesome);
                    mTextAwesome.startAnimation();
                }
            });

            // Twenty stars, one every 20 ms for 400 ms, each flying out to the left or right at random.
            mTimeLine.addAction(new Timeline.Action(0, NUM_STARS, 400) {

                @Override
                public void run() {
                    final WinStar star = new WinStar((MainScene) mScene);
                    // Every star starts at x 0 and y -mBoundY/4, and its first target y is lowered
                    // further by a random 0 to mBoundY-1; the two branches differ only in the sign
                    // of x.
                    star.setPosition(0, -mBoundY / 4);
                    if (Config.RANDOM.nextBoolean()) {
                        star.startAnimation(-mBoundX, -mBoundY / 4 - Config.RANDOM.nextInt((int) mBoundY), -mBoundX / 2, mBoundY / 2,
                                -mBoundX / 3, mBoundY / 4);
                    }
                    else {
                        star.startAnimation(mBoundX, -mBoundY / 4 - Config.RANDOM.nextInt((int) mBoundY), mBoundX / 2, mBoundY / 2,
                                mBoundX / 3, mBoundY / 4);
                    }
                    addChild(star);
                }
            });

            // Coin bursts fire every 200 ms until 200 ms before the slide-out; for LONG that is
            // 9300 ms of bursts.
            final int showCoinsDuration = mBigWinDuration / 2 - 200;
            final int delayTime = 200;
            mTimeLine.addAction(new Timeline.Action(0, delayTime, showCoinsDuration) {

                @Override
                public void run() {
                    mCoinFountain.shootSmallCoins(4, 0, 0, 50f, 270);
                }
            });

            // Only SHORT and MEDIUM seek the media, at 45% of the duration and so before their
            // slide-out at 50%: 2421 ms and 6908 ms.
            if (mBigWinDuration < 16000) {
                mTimeLine.addAction(new Timeline.Action((int) ((double) mBigWinDuration * 0.45), 0, 1) {

                    @Override
                    public void run() {
                        final CasinoSoundManager sm = CasinoSoundManager.getInstance();
                        sm.seekToMedia(sm.getBigWinMedia(), 9865);
                    }
                });
            }

            mTimeLine.addAction(new Timeline.Action(mBigWinDuration / 2, 0, 1) {

                @Override
                public void run() {
                    slideOut();
                }
            });

            mTimeLine.start();
        }
    }

    @Override
    public void onAnimationUpdate(final Animator pAnimator, final float pRatio) {
    }

    @Override
    public void onGravityCoinStopped(final GravityCoin coin, final float speed) {
    }
}
