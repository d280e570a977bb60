/*
 * Runs a two-stage bonus game: first the player aims a wand at one of four moving enchantresses,
 * then picks one of three princess statues. A touch in stage one aims the wand; the wand calls
 * fire() when its shot animation ends, the energy ball flies to the target or touch point, and
 * onEnergyBallFinished records the hit. The first call to onEnchantressDisappeared sends the rest
 * away and starts a fade. The fade's end swaps in stage two; a princess pick drops the locket,
 * then the necklace, and onNecklaceAppeared ends the game. mBlockInput gates all touches, and
 * mSceneOne picks which stage handles them.
 */
package jp.talveren.casino.scene.bonus.storybook;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ColorAnimator;
import com.funzio.pure2D.animators.SinWaveAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.gl.gl10.BlendFunc;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;
import com.funzio.pure2D.particles.nova.NovaEmitter;
import com.funzio.pure2D.shapes.Clip;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.text.TextObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.NovaManager;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.scene.bonus.TextFloatie;
import jp.talveren.casino.scene.jackpot.gigantic.SearchLightSparkable;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.StoryBookAssetsVO;
import jp.talveren.casino.vo.bonusGames.StoryBookAudioVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class StoryBookScene extends BonusGameScene {
    /**
     * Frame rate for the necklace-appear clip, which plays once because its loop is set to 0.
     */
    private static final int NECKLACE_ANIM_FPS = 3;

    public StoryBookAssetsVO mAssetsVO;

    public StoryBookConfig mConfig;

    private Wand mWand;

    private EnergyBall mEnergyBall;
    private Texture mEnergyBallTexture;

    private Enchantress[] mEnchantresses;
    /**
     * Counts calls to onEnchantressDisappeared; only the first call starts the exit and fade
     * sequence.
     */
    private int mEnchantressesGone;

    private Princess[] mPrincesses;
    private Locket mLocket;

    private Texture mSmokeTexture;

    /**
     * Shuffled enchantress texture paths, rotated by getEnchantressTexture so successive calls get
     * different colors, wrapping after four.
     */
    private final LinkedList<String> mEnchantressPaths;

    /**
     * Slot 0 holds the hit enchantress and slot 1 the chosen princess; the whole array goes to
     * doGameOver.
     */
    private ResultItem[] mResults;

    private PointF mLastTouchPoint;

    private Sprite mFade;

    private SearchLightSparkable mSpotlight;
    private ColorAnimator mSpotlightAnimator;

    private Clip mNecklace;

    private ColorAnimator mFadeAnimator;

    private Princess mTouched;

    /**
     * Set only when a touch lands inside an enchantress; null means the shot is a miss.
     */
    private Enchantress mTargeted;

    private float mCenterX;

    private float mHalfWidth;

    /**
     * True from construction until the wand's entry event, and again after a hit, a princess pick
     * or the second fade.
     */
    private boolean mBlockInput;

    private boolean mSceneOne;

    public StoryBookScene(BonusGameVO bonusGameVO, BonusGameParamsVO params, BonusGameScene.Listener listener) {
        super(bonusGameVO, params, listener);
        // The cast assumes the payload's assets are StoryBookAssetsVO; any other type throws
        // ClassCastException here.
        mAssetsVO = (StoryBookAssetsVO) (bonusGameVO.getPayload().getAssets());
        mConfig = new StoryBookConfig(mBonusGameVO.getMachineVO().isTablet());

        setWinBucket(params.bucket_id);

        mResults = new ResultItem[2];

        mEnchantressPaths = new LinkedList<String>();

        mEnchantressPaths.add(mAssetsVO.blueenchantress);
        mEnchantressPaths.add(mAssetsVO.greenenchantress);
        mEnchantressPaths.add(mAssetsVO.orangeenchantress);
        mEnchantressPaths.add(mAssetsVO.redenchantress);
        // Randomizes which color each enchantress gets, because textures are handed out in this
        // list's order.
        Collections.shuffle(mEnchantressPaths);

        mEnchantresses = new Enchantress[StoryBookConfig.NUM_ENCHANTRESSES];

        mBlockInput = true;

        mSceneOne = true;
        mEnchantressesGone = 0;
    }

    @Override
    protected void createChildren() {
        super.createChildren();
        createMipmappedTextures();

        NovaManager novaManager = NovaManager.getInstance();
        novaManager.loadNova(CasinoApplication.getInstance().getAssets(), "nova/bonusgames/tornado.json");

        final Camera cam = getCamera();
        mCenterX = cam.getPosition().x;
        mHalfWidth = cam.getSize().x / 2;

        mFade = new Sprite();
        mFade.setPosition(cam.getPosition());
        mFade.setSize(cam.getSize());
        mFade.setOriginAtCenter();

        mFadeAnimator = new ColorAnimator(null);
        mFadeAnimator.setDuration(1000);
        mFadeAnimator.setListener(this);
        mFade.addManipulator(mFadeAnimator);

        // Builds the indices 0 to NUM_ENCHANTRESSES-1 in random order, so each enchantress gets a
        // distinct result index.
        List<Integer> randomIndices = new LinkedList<Integer>();
        for (int i = 0; i < StoryBookConfig.NUM_ENCHANTRESSES; i++) {
            randomIndices.add(Integer.valueOf(i));
        }
        Collections.shuffle(randomIndices);

        // Runs from index 3 down, so enchantress 0 is added last; appear delays are i*250+500,
        // e.g. 500 ms for index 0 and 1250 ms for index 3.
        for (int i = 3; i >= 0; i--) {
            // final for use in the anonymous class
            final Enchantress e = new Enchantress();
            mEnchantresses[i] = e;
            addChild(e);

            e.setScale(StoryBookConfig.enchantressScale(i));
            e.setColor(StoryBookConfig.enchantressColor(i));

            e.setResultIndex(randomIndices.remove(0).intValue());

            // The vertical placement is a fraction of the camera height, so the layout scales with
            // screen size.
            float y = StoryBookConfig.enchantressOffset(i) * getCamera().getSize().y;
            float x1 = mConfig.getEnchantressStart(i);
            float x2 = mConfig.getEnchantressEnd(i);
            e.setMovement(x1, y, x2, y, StoryBookConfig.enchantressMoveDuration(i));

            queueEvent(new Runnable() {
                @Override
                public void run() {
                    e.appear();
                }
            }, i * 250 + 500);
        }

        Sprite fog = new Sprite();
        fog.setTexture(mSmokeTexture);
        float camHeight = cam.getSize().y;
        // Fog is twice the camera width and 1.5 times its height, so the sine-wave drift never
        // shows its edges.
        fog.setSize(cam.getSize().x * 2, 1.5f * camHeight);
        fog.setPosition(-mHalfWidth, -camHeight / 2);
        fog.setBlendFunc(BlendFunc.getScreen());

        final SinWaveAnimator anim = new SinWaveAnimator(Config.ACC_DEC_INTER);
        anim.setDuration(4000);
        anim.setLoop(2);
        anim.setWaveNum(2);
        anim.setWaveRadius(0.05f * camHeight);
        fog.addManipulator(anim);
        anim.start(-1.5f * mHalfWidth, fog.getY());

        addChild(fog);

        mWand = new Wand();
        addChild(mWand);
        // The wand starts off the right edge; the queued event below moves it to the mirrored spot
        // on the left.
        mWand.setPosition(mCenterX + mHalfWidth + mConfig.mWandDispX, mConfig.mWandDispY);

        queueEvent(new Runnable() {
            @Override
            public void run() {
                mWand.move(mCenterX - mHalfWidth - mConfig.mWandDispX, mConfig.mWandDispY);
                mWand.rotateTo(45);
                // Input opens at 400 ms, but shots need mWand.isReady(), which turns true only
                // when the move animation ends.
                mBlockInput = false;
            }
        }, 400);

        mEnergyBall = new EnergyBall();
        mEnergyBall.setVisible(false);
        addChild(mEnergyBall);

        float y = mConfig.mInstructionsY;
        TextObject to = new TextObject();
        addChild(to);
        to.setText("Cast your spell at a witch!", StoryBookConfig.TEXT_OPTIONS_INSTRUCTIONS, true);
        to.setOriginAtCenter();
        to.setPosition(mCenterX, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = true;
        // While blocked or after game over, touches are swallowed and still return true.
        if (!mBlockInput && !isGameOver()) {
            if (mSceneOne) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && mWand.isReady()) {
                    mLastTouchPoint = getGlobalPoint(event.getX(), event.getY());

                    // Angle from wand to touch in degrees, e.g. a touch straight along +y gives
                    // atan2(d, 0) = π/2, so 90°.
                    final double atan = Math.atan2(mLastTouchPoint.y - mWand.getPosition().y,
                        mLastTouchPoint.x - mWand.getPosition().x);

                    float angle = (float) (180 * atan / Math.PI);

                    // The first enchantress in array order whose refreshed bounds contain the
                    // point becomes the target.
                    for (Enchantress e : mEnchantresses) {
                        if (e.updateBounds().contains(mLastTouchPoint.x, mLastTouchPoint.y)) {
                            mTargeted = e;
                            break;
                        }
                    }

                    // Only a hit freezes every enchantress; a miss leaves them moving.
                    if (mTargeted != null) {
                        for (Enchantress e : mEnchantresses) {
                            e.stop();
                        }
                    }

                    // The shot flag must be set before rotateTo so the wand's rotation-end handler
                    // reveals and launches the bullet.
                    mWand.queueShot();
                    mWand.rotateTo(angle);
                } else {
                    returnValue = super.onTouchEvent(event);
                }
            } else {
                // Stage two needs no readiness check; a touch outside every princess does nothing
                // but is still consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastTouchPoint = getGlobalPoint(event.getX(), event.getY());

                    for (Princess p : mPrincesses) {
                        if (p.getBounds().contains(mLastTouchPoint.x, mLastTouchPoint.y)) {
                            mSpotlight.setVisible(true);
                            mSpotlight.setPosition(p.getX() + mConfig.mSpotlightOffsetX, mSpotlight.getWidth());
                            // Blocking input makes the first princess touched the only pick, which
                            // is also stored as the second result.
                            mBlockInput = true;
                            mTouched = p;
                            mResults[1] = p;

                            queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    mLocket.start(mTouched.getX(), mLocket.getY());
                                    mSpotlightAnimator.start(StoryBookConfig.SPOTLIGHT_COLOR);
                                }
                            });

                            break;
                        }
                    }
                } else {
                    returnValue = super.onTouchEvent(event);
                }
            }
        }
        return returnValue;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator == mFadeAnimator) {
            if (mSceneOne) {
                // Stage one ends by clearing every child, unloading the first background and
                // re-adding the background first, so it sits beneath the new stage.
                removeAllChildren();
                mBackground.getTexture().unload();
                mBackground.setTexture(mTextureManager.getTexture(mAssetsVO.background2));
                addChild(mBackground);

                initSceneTwo();

                // The fade is re-added last to stay on top, then run with the reversed values to
                // reveal stage two.
                addChild(mFade);
                mSceneOne = false;
                mFadeAnimator.start(0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f);
            } else {
                // The second fade's end disposes the fade sprite and lowers the locket; input
                // stays blocked until onLocketEntered.
                removeChild(mFade);
                mFade.dispose();
                mLocket.start(mLocket.getX(), mConfig.mLocketY);
                mBlockInput = true;
            }
        }
    }

    @Override
    protected List<Integer> createResults(ResultItem[] choices) {
        // Returns one 0 per win-bucket entry, set to 1 where a choice's result index falls, e.g.
        // bucket size 7 with indices 2 and 5 gives [0,0,1,0,0,1,0].
        List<Integer> results = new ArrayList<Integer>(mWinBucket.size());
        for (int i = 0; i < mWinBucket.size(); i++) {
            results.add(Integer.valueOf(0));
        }
        for (int i = 0; i < choices.length; i++) {
            int index = choices[i].getResultIndex();
            // Out-of-range indices are skipped, and a repeated index just sets 1 again.
            if (index >= 0 && index < results.size()) {
                results.set(index, Integer.valueOf(1));
            }
        }
        return results;
    }

    public Texture getWandTexture() {
        return mTextureManager.getTexture(mAssetsVO.wand);
    }

    public Texture getEnergyBallTexture() {
        return mEnergyBallTexture;
    }

    public Texture getEnchantressTexture() {
        // cycle through the enchantress textures
        String first = mEnchantressPaths.remove(0);
        mEnchantressPaths.add(first);
        return mTextureManager.getTexture(first);
    }

    /**
     * Only the y of the given point is used, as a distance along the wand's axis from the wand
     * position.
     */
    public void fire(PointF bulletGlobalPosition) {
        PointF wandPosition = mWand.getPosition();
        float wandRotation = mWand.getRotation();
        // Adding 90° turns the wand rotation back into the aim angle, e.g. rotation 0 places the
        // ball straight along +y at wandY + distance.
        double radians = Math.toRadians(90 + wandRotation);

        CasinoSoundManager.getInstance().play(StoryBookAudioVO.SHOOTING);
        mEnergyBall.setPosition((float) (wandPosition.x + bulletGlobalPosition.y * Math.cos(radians)),
            (float) (wandPosition.y + bulletGlobalPosition.y * Math.sin(radians)));

        mEnergyBall.setRotation(wandRotation);
        // A miss sends the ball to the last touch point instead of a target.
        mEnergyBall.start(mTargeted != null ? mTargeted.getPosition() : mLastTouchPoint);
    }

    public void onEnergyBallFinished() {
        // On a miss the wand is made ready so the player can shoot again.
        if (mTargeted == null) {
            mWand.onShotFinished();
        } else {
            for (int i = mEnchantresses.length - 1; i >= 0; i--) {
                Enchantress e = mEnchantresses[i];
                // Every other enchantress gets its win value shown with the unselected style; only
                // the hit one's floatie is started.
                if (mTargeted != e) {
                    TextFloatie f = createFloatie(Config.formatforBonusGame(getWinValue(e.getResultIndex())),
                        StoryBookConfig.FLOATIE_OPTIONS_UNSELECTED);
                    f.setPosition(e.getPosition());
                }
            }

            TextFloatie f = createFloatie(Config.formatforBonusGame(getWinValue(mTargeted.getResultIndex())),
                StoryBookConfig.FLOATIE_OPTIONS);
            f.setPosition(mTargeted.getPosition());
            f.start(mConfig.mFloatieY);
            mTargeted.onHit();

            mResults[0] = mTargeted;

            mBlockInput = true;

            // The wand leaves past the right edge, the same spot it entered from.
            mWand.finish(mCenterX + mHalfWidth + mConfig.mWandDispX);
        }
    }

    public void onEnchantressDisappeared() {
        mEnchantressesGone++;
        // Only the first disappearance triggers this; later calls just raise the counter.
        if (mEnchantressesGone < mEnchantresses.length && mEnchantressesGone == 1) {
            int delay = 500;

            // Each enchantress not hit gets a tornado, a whoosh and disappear(), staggered at 500,
            // 750, 1000 ms and so on.
            for (Enchantress e : mEnchantresses) {
                if (!e.mHit) {
                    final Enchantress notHit = e;

                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            List<NovaEmitter> emitters = NovaManager.getInstance().createEmitters(
                                "nova/bonusgames/tornado.json", notHit.getPosition());
                            if (emitters != null) {
                                for (int i = 0; i < emitters.size(); i++) {
                                    addChild(emitters.get(i));
                                }
                            }
                            CasinoSoundManager.getInstance().play(StoryBookAudioVO.WHOOSHING);
                            notHit.disappear();
                        }

                    }, delay);

                    delay += 250;
                }
            }

            // The fade to stage two starts 3000 ms after the first disappearance, after the
            // staggered exits.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    addChild(mFade);
                    mFadeAnimator.start(0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f);
                }
            }, 3000);
        }
    }

    public AtlasFrameSet getPrincessAnimation() {
        return mTextureManager.getAnimationAtlas("princess/princess").getMasterFrameSet();
    }

    public Texture getLocketTexture() {
        return mTextureManager.getTexture(mAssetsVO.locket);
    }

    private void initSceneTwo() {
        Media bg2 = null;
        if (mAssetsVO != null && mAssetsVO.audio != null) {
            bg2 = mAssetsVO.audio.mBg2Media;
        }

        if (bg2 != null) {
            CasinoSoundManager.getInstance().play(mAssetsVO.audio.mBg2Media);
        }
        Camera cam = getCamera();
        // Princesses sit at the camera center and one third of the width to each side, e.g. width
        // 900 gives x-300, x and x+300.
        float offset = cam.getSize().x / 3;
        float left = cam.getPosition().x - offset;
        float right = cam.getPosition().x + offset;

        mPrincesses = new Princess[StoryBookConfig.NUM_PRINCESSES];
        mPrincesses[0] = new Princess();
        addChild(mPrincesses[0]);
        mPrincesses[0].setPosition(left, mConfig.mPrincessY);
        // Bounds are refreshed after positioning because the stage-two touch test reads getBounds
        // without updating them.
        mPrincesses[0].updateBounds();
        mPrincesses[1] = new Princess();
        addChild(mPrincesses[1]);
        mPrincesses[1].setPosition(cam.getPosition().x, mConfig.mPrincessY);
        mPrincesses[1].updateBounds();
        mPrincesses[2] = new Princess();
        addChild(mPrincesses[2]);
        mPrincesses[2].setPosition(right, mConfig.mPrincessY);
        mPrincesses[2].updateBounds();

        int princessOffset = Config.RANDOM.nextInt(3);
        int realPrincessBucketIndex = 0;
        float maxWinValue = 0;
        for (int i = 0; i < StoryBookConfig.NUM_PRINCESSES; i++) {
            // Princesses get bucket indices from 4 up, shifted by a random 0 to 2 and wrapped back
            // by 3 past the end, e.g. size 7 and offset 2 give 6, 4 and 5.
            int bucketIndex = princessOffset + 4 + i;
            if (bucketIndex >= mWinBucket.size()) {
                bucketIndex -= 3;
            }
            mPrincesses[i].setResultIndex(bucketIndex);
            // The princess with the highest win value is the real one; ties keep the earlier one,
            // and if no value is above 0, princess 0 stays real.
            if (getWinValue(bucketIndex) > maxWinValue) {
                maxWinValue = getWinValue(bucketIndex);
                realPrincessBucketIndex = i;
            }
        }

        mPrincesses[realPrincessBucketIndex].mIsReal = true;

        mSpotlight = new SearchLightSparkable();
        mSpotlight.setRotation(-90);
        mSpotlight.setSize(mConfig.mSpotlightSize);
        mSpotlight.setColor(StoryBookConfig.SPOTLIGHT_COLOR_START);
        mSpotlightAnimator = new ColorAnimator(Config.OVER_INTER);
        mSpotlightAnimator.setDuration(500);
        mSpotlight.addManipulator(mSpotlightAnimator);
        addChild(mSpotlight);
        // The spotlight stays hidden until a princess is touched.
        mSpotlight.setVisible(false);

        mLocket = new Locket();
        addChild(mLocket);
        // The locket starts at minus its own height on y and is moved by mLocket.start after the
        // fade.
        mLocket.setPosition(cam.getPosition().x, -mLocket.getLocketHeight());

        // The necklace clip reports the end of its animation to onNecklaceAppeared; it is added to
        // the scene only in onLocketFinished.
        mNecklace = new Clip() {
            @Override
            public void onClipEnd(AtlasFrameSet frameSet) {
                onNecklaceAppeared();
            }
        };

        float y = mConfig.mInstructionsY;
        TextObject to = new TextObject();
        addChild(to);
        to.setText("Tap on one to place the locket and find out", StoryBookConfig.TEXT_OPTIONS_INSTRUCTIONS, true);
        to.setOriginAtCenter();
        to.setPosition(mCenterX, y);
        // The second instruction line is placed one text height below the first.
        y += to.getHeight();

        to = new TextObject();
        addChild(to);
        to.setText("Which statue is the real princess?", StoryBookConfig.TEXT_OPTIONS_INSTRUCTIONS, true);
        to.setOriginAtCenter();
        to.setPosition(mCenterX, y);
    }

    public void onLocketEntered() {
        // This is where stage-two picks first become possible.
        mBlockInput = false;
    }

    public void onLocketFinished() {
        // The necklace sits on the chosen princess at the configured offsets.
        float x = mTouched.getX() + mConfig.mNecklaceOffsetX;
        float y = mTouched.getY() + mConfig.mNecklaceOffsetY;
        mNecklace.setPosition(x, y);

        addChild(mNecklace);
        mNecklace.setAtlasFrameSet(mTextureManager.getAnimationAtlas("necklace_appear/necklace_appear")
            .getMasterFrameSet());
        mNecklace.setOriginAtCenter();
        mNecklace.setFps(NECKLACE_ANIM_FPS);
        mNecklace.setLoop(0);
        mNecklace.playAt(0);

        // The locket then moves to a y half the necklace height above the necklace position.
        mLocket.start(mLocket.getX(), mNecklace.getHeight() / 2 + y);
    }

    private void createMipmappedTextures() {
        TextureOptions options = TextureOptions.getDefault();
        // Both textures made here are created with mipmaps turned on.
        options.inMipmaps = 1;
        mEnergyBallTexture = mTextureManager.createFileTexture(
            mBonusGameVO.getAndImageFilePath(mAssetsVO.energyball), options);
        mSmokeTexture = mTextureManager.createDrawableTexture(R.drawable.smoke_small, options);
    }

    private void onNecklaceAppeared() {
        // The break animation plays on the same clip, so if its end also reaches this method, the
        // guard stops a second run.
        if (!isGameOver()) {
            flagGameOver();

            if (mTouched.mIsReal) {
                CasinoSoundManager.getInstance().play(StoryBookAudioVO.SUCCESS);

                mTouched.play();
            } else {
                CasinoSoundManager.getInstance().play(StoryBookAudioVO.FAILURE);

                mNecklace.setAtlasFrameSet(mTextureManager.getAnimationAtlas("necklace_break/necklace_break")
                    .getMasterFrameSet());
                mNecklace.setFps(30);
                mNecklace.playAt(0);

                mTouched.shake(mConfig.mPrincessDispX);
            }

            // The chosen princess gets a started floatie; the others only show their values in the
            // unselected style.
            for (Princess p : mPrincesses) {
                if (p == mTouched) {
                    TextFloatie f = createFloatie(Config.formatforBonusGame(getWinValue(p.getResultIndex())),
                        StoryBookConfig.FLOATIE_OPTIONS);
                    f.setPosition(p.getX(), p.getY());
                    f.start(mConfig.mFloatieY);
                } else {
                    TextFloatie f = createFloatie(Config.formatforBonusGame(getWinValue(p.getResultIndex())),
                        StoryBookConfig.FLOATIE_OPTIONS_UNSELECTED);
                    f.setPosition(p.getX(), p.getY());
                }
            }

            // here we go, send back the results
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Results go back 1500 ms after the reveal so the animations and floaties can
                    // play first.
                    doGameOver(mResults);
                }
            }, 1500);
        }
        
    }

    public void disposeSpotlight() {
        // The spotlight exists only once stage two has been built.
        if (mSpotlight != null) {
            mSpotlight.dispose();
        }
    }

}
