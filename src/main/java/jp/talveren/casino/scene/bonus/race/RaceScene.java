/*
 * Runs a pick-a-racer bonus game in two scenes. createChildren builds the first scene with one
 * icon per race object, and tapping an icon queues onObjectTouched. That call records the pick,
 * keeps only that object's result index and fades to black. loadSecondScene rebuilds the display
 * list for the race: the start line, goal line and goal sign scroll left at mConfig.mSpeedFront,
 * and a front background animator counts down the remaining time and fixes final positions near
 * the end. Rank sprites and a final fade then lead to endGame. Subclasses supply the config,
 * backgrounds, icons and racing length through the abstract hooks.
 */
package jp.talveren.casino.scene.bonus.race;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ColorAnimator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.gl.gl10.BlendModes;
import com.funzio.pure2D.gl.gl10.textures.TextTexture;
import com.funzio.pure2D.shapes.Sprite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.RaceAssetsVO;
import jp.talveren.casino.vo.bonusGames.RaceAudioVO;

public abstract class RaceScene extends BonusGameScene implements RaceAudioListener {

    /**
     * Public so RankSprite can read placement texture names from it.
     */
    final public RaceAssetsVO mAssetsVO;
    /**
     * Filled in descending index order by setRaceObjects, so position 0 holds the object whose
     * index is mObjectNum - 1.
     */
    final protected List<RaceObject> mRaceObjects;
    /**
     * Null until the first pick. Once set, onTouchEvent stops accepting picks, and
     * firstSceneFadeOut and setRankingSprites dereference it.
     */
    protected RaceObject mTargeted;
    protected Sprite mStartLine;
    protected Sprite mGoalLine;
    protected Sprite mGoalSign;
    protected Camera mCamera;
    protected Sprite mFade;
    protected ColorAnimator mFadeAnimator;
    protected RaceConfig mConfig;
    /**
     * Milliseconds of race left, rewritten by the front background animator; it starts at 1, not
     * 0.
     */
    protected int mRemainingTime;
    protected Random mRandom;
    /**
     * Indexed by result index, filled by updateResults at pick time and handed to doGameOver by
     * endGame.
     */
    protected ResultItem[] mResults;
    protected int mItemReadyCount;
    /**
     * Position k holds the sprite for the object with index k, because setRankingSprites walks
     * mRaceObjects backwards.
     */
    protected List<RankSprite> mRankSprites;
    protected RaceAudioListener mAudioListener;
    /**
     * Each entry must carry a MoveAnimator as its first manipulator, since startRace and
     * stopBackground cast getManipulator(0).
     */
    protected List<DisplayObject> mMovingBackgrounds;

    public RaceScene(BonusGameVO bonusGameVO, BonusGameParamsVO gameParams, BonusGameScene.Listener listener) {
        super(bonusGameVO, gameParams, listener);

        mTargeted = null;
        mRemainingTime = 1;
        mItemReadyCount = 0;
        mRankSprites = new ArrayList<RankSprite>();
        mMovingBackgrounds = new ArrayList<DisplayObject>();

        // The payload's assets must be a RaceAssetsVO, or this cast throws ClassCastException.
        mAssetsVO = (RaceAssetsVO) mBonusGameVO.getPayload().getAssets();
        // initializeConfig runs inside this constructor, before the subclass's own field
        // initializers, so it cannot rely on them. The mObjectNum it returns sizes mResults and
        // mRaceObjects below.
        mConfig = initializeConfig();
        mRandom = Config.RANDOM;
        mResults = new ResultItem[mConfig.mObjectNum];
        mRaceObjects = new ArrayList<RaceObject>(mConfig.mObjectNum);

        setWinBucket(gameParams.bucket_id);
    }

    abstract public RaceConfig initializeConfig();

    abstract public void beforeSetupFirstScene();

    abstract public void afterSetupFirstScene();

    abstract public void setSecondSceneBackground();

    abstract public RaceObjectIcon createObjectIcon(int index);

    abstract public String getInstructionText();

    abstract public float getRacingLength();

    @Override
    public void createChildren() {
        super.createChildren();

        mCamera = getCamera();

        // Order matters here. The background and fade need mCamera, setPlacing sorts the objects
        // that setRaceObjects just created, and the instruction is added after the icons so it is
        // drawn above them.
        beforeSetupFirstScene();
        setFirstSceneBackground();
        setFadeEffect();
        setRaceObjects();
        setPlacing();
        setInstruction();
        afterSetupFirstScene();

    }

    public void onObjectTouched(RaceObject item) {
        mTargeted = item;
        updateResults(item);
        if (mAudioListener != null) {
            mAudioListener.onObjectTouch();
        }
        item.mObjectIcon.onSelected();
        firstSceneFadeOut();
    }

    public void firstSceneFadeOut() {
        addChild(mFade);
        // Animates the overlay from transparent black to opaque black over mConfig.mFadeDuration.
        mFadeAnimator.start(0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f);
        // Removing and re-adding the chosen icon places it after the fade sprite, so it stays
        // visible while the rest darkens.
        removeChild(mTargeted.mObjectIcon.getDisplayObject());
        addChild(mTargeted.mObjectIcon.getDisplayObject()); // Brings it to top;
    }

    public void loadSecondScene() {
        // The first scene is discarded and children are re-added in drawing order. The fade sprite
        // is added last, so it covers the whole race until secondSceneFadeIn clears it.
        removeAllChildren();
        setSecondSceneBackground();
        setStartLine();
        setGoalLine();
        prepareRaceObjects();
        // Reads mTargeted, so this scene can only be built after a pick.
        setRankingSprites();
        setGoalSign();
        // Must follow setRankingSprites, which fills mRankSprites. The money texts are added above
        // the rank sprites and goal sign but stay hidden until each rank sprite's move ends.
        updateRankingAmount();
        if (mAudioListener != null) {
            mAudioListener.onLoadSecondScene();
        }
        addChild(mFade);
    }

    private void setRaceObjects() {

        // Decide which items go to which place. I.e. 3rd place may get 3000 money, etc.
        List<Integer> resultIndices = new LinkedList<Integer>();
        for (int i = 0; i < mConfig.mObjectNum; i++) {
            resultIndices.add(Integer.valueOf(i));
        }
        Collections.shuffle(resultIndices);
        // resultIndices is guaranteed to have every integer from 0 to mObjectNum-1 in it.

        for (int i = mConfig.mObjectNum - 1; i >= 0; i--) {
            // Item with higher index is displayed in the back.
            // Base on resultIndices give item the corresponding win amount.
            int resultIndex = resultIndices.remove(0);
            // Each object takes the front of the shuffled list, so every result index is used
            // exactly once. Example with four objects: the shuffle [2, 0, 3, 1] gives object 3
            // result 2, object 2 result 0, object 1 result 3 and object 0 result 1.
            RaceObject raceObject = createRaceObject(i, resultIndex);

            RaceObjectIcon objectIcon = createObjectIcon(i);
            raceObject.mObjectIcon = objectIcon;

            // Appending in this descending loop leaves mRaceObjects in reverse index order. Icons
            // with a higher index are added first, so icons added later draw over them.
            mRaceObjects.add(raceObject);
            addChild(objectIcon.getDisplayObject());
        }
    }

    /*
     * setFadeEffect:
     * Set the fade effect for the screen. The fade effect happens every time the screen changes.
     */
    private void setFadeEffect() {
        // Sized to the camera and centered on its position so it covers the whole view; it is only
        // added as a child when a fade runs.
        mFade = new Sprite();
        mFade.setPosition(mCamera.getPosition());
        mFade.setSize(mCamera.getSize());
        mFade.setOriginAtCenter();
        mFadeAnimator = new ColorAnimator(null);
        mFadeAnimator.setDuration(mConfig.mFadeDuration);
        mFade.addManipulator(mFadeAnimator);
    }

    private void setFirstSceneBackground() {
        // Scales uniformly so the background's width matches the camera's width; for example, a
        // 640-wide image in a 1280-wide camera gets scale 2.
        mBackground.setScale(mCamera.getSize().x / mBackground.getWidth());
        mBackground.setPosition(mCamera.getPosition());
        mBackground.setOriginAtCenter();
    }

    /*
     * setInstruction:
     * Show the instruction text on the first scene, if there is one.
     */
    private void setInstruction() {
        // A null text skips the instruction sprite entirely.
        if (getInstructionText() != null) {
            TextTexture instructionTT = mTextureManager.createTextTexture(getInstructionText(),
                    mConfig.mTextOptionsInstruction);
            Sprite instructionSprite = new Sprite();
            instructionSprite.setTexture(instructionTT);
            instructionSprite.setOriginAtCenter();
            instructionSprite.setPosition(mConfig.mInstructionPosition.x, mConfig.mInstructionPosition.y);

            addChild(instructionSprite);
        }
    }

    private RaceObject createRaceObject(int index, int resultIndex) {
        RaceObject raceObject = new RaceObject(this, index, resultIndex);
        raceObject.setOriginAtCenter();
        // The screen position comes from the display index, while the win amount comes from the
        // shuffled result index. An object's prize therefore does not depend on where it stands.
        raceObject.setPosition(mConfig.getObjectPosition(index));
        raceObject.updateBounds();

        raceObject.setWinAmount(getWinValue(resultIndex));

        return raceObject;
    }

    /*
     * setPlacing:
     * Running after setRaceObjects. Sorts a copy of the objects with RaceComparator
     * and sets the placing for these objects.
     */
    private void setPlacing() {
        // Sorting a copy leaves the order of mRaceObjects untouched. After sorting, the first
        // element gets placing mObjectNum and the last gets 1. With four objects the sorted array
        // receives 4, 3, 2, 1, so placings are always distinct.
        RaceObject[] items = mRaceObjects.toArray(new RaceObject[mConfig.mObjectNum]);
        Arrays.sort(items, new RaceComparator(this));
        for (int i = 0; i < mConfig.mObjectNum; i++) {
            items[i].setPlacing(mConfig.mObjectNum - i);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true only when the superclass handles the event and no object has been picked
        // yet. In that case any action counts as consumed, though only ACTION_DOWN can select.
        boolean consumed = false;
        if (super.onTouchEvent(event)) {
            if (mTargeted == null) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        final PointF globalCo = getGlobalPoint(event.getX(), event.getY());
                        for (int i = 0; i < mRaceObjects.size(); i++) {
                            final RaceObject item = mRaceObjects.get(i);
                            // The touch point's y is offset by mMissingObjectHeight before the hit
                            // test. The first icon in mRaceObjects order that contains the point
                            // wins, and the inner break ends the scan.
                            if (item.mObjectIcon.getDisplayObject().getBounds()
                                    .contains(globalCo.x, globalCo.y + mConfig.mMissingObjectHeight)
                                    && mTargeted == null) {
                                // Selection is queued instead of handled in place, so
                                // onObjectTouched runs through queueEvent rather than during touch
                                // handling, and only if no object was targeted in the meantime.
                                queueEvent(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mTargeted == null) {
                                            onObjectTouched(item);
                                        }
                                    }
                                });
                                break;
                            }
                        }
                        break;
                    }
                }
                consumed = true;
            }
        }
        return consumed;
    }

    @Override
    protected List<Integer> createResults(ResultItem[] items) {
        // Returns one entry per item: 1 where the item's result index is 0 or more, otherwise -1.
        // For result indices [-1, 2, -1, -1] this gives [-1, 1, -1, -1].
        List<Integer> results = new ArrayList<Integer>();
        for (int i = 0; i < items.length; i++) {
            results.add(Integer.valueOf(-1));
        }
        for (int i = 0; i < items.length; i++) {
            int currentResultIndex = items[i].getResultIndex();
            if (currentResultIndex >= 0) {
                results.set(i, 1);
            }
        }
        return results;
    }

    private void updateResults(RaceObject item) {
        for (int i = 0; i < mConfig.mObjectNum; i++) {
            RaceObject iterItem = mRaceObjects.get(i);
            // Each object is stored under its original result index before that index is cleared,
            // so mResults receives every object once. Because placings are distinct, only the
            // touched object keeps its result index; all the others become -1.
            mResults[iterItem.getResultIndex()] = iterItem;
            iterItem.setResultIndex(iterItem.getPlacing() == item.getPlacing() ? iterItem.getResultIndex() : -1);
        }
    }

    /*
     * updateRankingAmount:
     * Called by loadSecondScene to make money visible in final count. Independent of display in second scene.
     */
    private void updateRankingAmount() {
        for (int i = mConfig.mObjectNum - 1; i >= 0; i--) {
            RankSprite r = mRankSprites.get(i);
            r.addTextAmount();
        }
    }

    /*
     * setRankingSprites:
     * Makes all the RankSprites for second scene. VISIBILITY HAS TO BE FALSE.
     * Does NOT implement any display movement in the second scene.
     */
    private void setRankingSprites() {
        // Walking the reversed mRaceObjects backwards adds objects 0, 1, 2 and so on, which leaves
        // mRankSprites[k] as object k's sprite. Only the sprite whose index equals mTargeted's
        // gets the winning style and the end-game chain.
        for (int i = mConfig.mObjectNum - 1; i >= 0; i--) {
            RaceObject rObj = mRaceObjects.get(i);
            RankSprite r = new RankSprite(
                    rObj.getIndex(),
                    rObj.getPlacing(),
                    rObj.getIndex() == mTargeted.getIndex(),
                    rObj.getWinAmount(),
                    this);
            mRankSprites.add(r);
            addChild(r);
        }
    }

    private void setGoalSign() {
        // A null or empty asset name leaves mGoalSign null, and startRace and stopBackground then
        // skip it.
        if (!TextUtils.isEmpty(mAssetsVO.getFinishSign())) {
            mGoalSign = new Sprite();
            mGoalSign.setTexture(mTextureManager.getTexture(mAssetsVO.getFinishSign()));
            // Placed getRacingLength() to the right of mGoalSignPos. Its animator moves it left by
            // the same length, so it finishes exactly at mGoalSignPos.
            mGoalSign.setPosition(mConfig.mGoalSignPos.x + getRacingLength(), mConfig.mGoalSignPos.y);
            mGoalSign.setBlendFunc(BlendModes.PREMULTIPLIED_ALPHA_FUNC);
            MoveAnimator goalSignAnimator = getStationaryMovementAnimator(mGoalSign.getPosition(), getRacingLength());
            mGoalSign.addManipulator(goalSignAnimator);
            addChild(mGoalSign);
        }
    }

    private void prepareRaceObjects() {
        for (int i = 0; i < mConfig.mObjectNum; i++) {
            // Adds the race objects themselves; the first-scene icons were dropped by
            // removeAllChildren.
            addChild(mRaceObjects.get(i));
            mRaceObjects.get(i).takePosition();
            mRaceObjects.get(i).setOriginAtCenter();
        }
    }

    private void setGoalLine() {
        if (!TextUtils.isEmpty(mAssetsVO.getFinishLine())) {
            mGoalLine = new Sprite();
            mGoalLine.setTexture(mTextureManager.getTexture(mAssetsVO.getFinishLine()));
            // Starts getRacingLength() right of mGoalLinePos and finishes exactly on it, like the
            // goal sign.
            mGoalLine.setPosition(mConfig.mGoalLinePos.x + getRacingLength(), mConfig.mGoalLinePos.y);
            mGoalLine.setBlendFunc(BlendModes.PREMULTIPLIED_ALPHA_FUNC);
            MoveAnimator goalLineAnimator = getStationaryMovementAnimator(mGoalLine.getPosition(), getRacingLength());
            mGoalLine.addManipulator(goalLineAnimator);
            addChild(mGoalLine);
        }
    }

    private void setStartLine() {
        if (!TextUtils.isEmpty(mAssetsVO.getStartLine())) {
            mStartLine = new Sprite();
            mStartLine.setTexture(mTextureManager.getTexture(mAssetsVO.getStartLine()));
            mStartLine.setPosition(mConfig.mStartLinePos);
            mStartLine.setBlendFunc(BlendModes.PREMULTIPLIED_ALPHA_FUNC);
            // Starts at mStartLinePos and finishes getRacingLength() to its left.
            MoveAnimator startLineAnimator = getStationaryMovementAnimator(mStartLine.getPosition(), getRacingLength());
            mStartLine.addManipulator(startLineAnimator);
            addChild(mStartLine);
        }
    }

    protected void secondSceneFadeIn() {
        // Reverses the first-scene fade, going from opaque black to fully transparent.
        mFadeAnimator.start(0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f);
    }

    /**
     * Gets the number of repetitions necessary to tile the screen with the given tile size.
     * 
     * @param tileWidth the tile's width
     * @param gameWidth the size of the area to be tiled
     * @return the number of repetitions necessary to tile the given width
     */
    protected int calculateBuffer(float tileWidth, float gameWidth) {
        // Adds a 50-pixel margin, counts the whole tiles that fit, then adds two spare tiles.
        // Example: 256-wide tiles over a width of 1280 give floor(1330 / 256) = 5, so it returns
        // 7. tileWidth must be positive.
        gameWidth += 50f;
        int tileFits = (int) Math.floor(gameWidth / tileWidth);
        return tileFits + 2; // tiles per repetition
    }

    /**
     * getStationaryMovementAnimator:
     * Get a Move Animator for a position.
     */
    private MoveAnimator getStationaryMovementAnimator(PointF initPos, float l) {
        // Plays once and ends l pixels left of initPos. For example, l = 2000 at mSpeedFront = 400
        // gives 5000 ms; the cast truncates any fraction.
        MoveAnimator animator = new MoveAnimator(BonusGameConfig.LIN_INTER);
        animator.setLoop(0);
        animator.setDuration((int) (1000f * l / mConfig.mSpeedFront));
        // speedFront Pixels travel in 1 second, so l pixels travel in 1000*l/speedFront millisec.
        animator.setValues(initPos.x, initPos.y, initPos.x - l, initPos.y);
        return animator;
    }

    /**
     * getBackgroundMovementAnimator:
     * Get a Move Animator for a moving background. Begins at initPos; must be called while background
     * is at initial stage.
     */
    protected MoveAnimator getBackgroundMovementAnimator(DisplayObject bg, float speed, boolean isFront) {
        PointF initPos = bg.getPosition();
        PointF bgSize = bg.getSize();
        final MoveAnimator animator = new MoveAnimator(BonusGameConfig.LIN_INTER);
        animator.setLoop(1);
        // One pass scrolls exactly one background width, so a 1600-wide background at speed 800
        // takes 2000 ms per pass.
        animator.setDuration((int) (1000f * bgSize.x / speed));
        // speed Pixels travel in 1 second, so bgSize.x pixels travel in 1000*bgSize.x/speed millisec.
        animator.setValues(initPos.x, initPos.y, initPos.x - bgSize.x, initPos.y);
        // Only the front background drives timing, and the remaining time assumes mCourseLength
        // passes. With 2000 ms passes, mCourseLength 5 and mTimeToFix 3000, the total is 10000 ms
        // and positions are fixed once elapsed time passes 7000 ms.
        if (isFront) {
            animator.setLoop(1);
            animator.setLoopCount(mConfig.mCourseLength - 1);
            setRemainingTime((int) animator.getDuration() * mConfig.mCourseLength);
            // If the whole course is shorter than mTimeToFix, positions are fixed at once and the
            // flag starts true, so the listener never fixes them a second time.
            boolean tooShort = animator.getDuration() * mConfig.mCourseLength < mConfig.mTimeToFix;
            if (tooShort) {
                fixRaceObjects();
            }

            final boolean courseTooShort = tooShort;
            animator.setListener(new Animator.AnimatorListener() {
                boolean fixed = courseTooShort;

                @Override
                public void onAnimationUpdate(Animator anim, float value) {
                    setRemainingTime((int) ((animator.getDuration()
                            * mConfig.mCourseLength - animator.getElapsedTime())));
                    if (!fixed && animator.getElapsedTime() > animator.getDuration()
                            * mConfig.mCourseLength - mConfig.mTimeToFix) {
                        fixed = true;
                        fixRaceObjects();
                    }
                }

                @Override
                public void onAnimationEnd(Animator anim) {
                    // When the front animator ends, every scroll stops and the race objects are
                    // sent to the goal.
                    stopBackground();
                }
            });
        }
        return animator;
    }

    public void onObjectReady(RaceObject obj) {
        mItemReadyCount++;
        // The countdown starts on the mObjectNum-th call. The count is never reset, so any call
        // after that starts another Countdown.
        if (mItemReadyCount >= mConfig.mObjectNum) {
            startCountdown();
        }
    }

    public void startCountdown() {
        // Centered on the camera; what happens when it finishes is up to Countdown.
        Countdown cd = new Countdown(this);
        cd.setOriginAtCenter();
        cd.setPosition(getCamera().getPosition());
        addChild(cd);
        cd.startCountdown();
    }

    public void startRace() {
        // Each scroller is started through its first manipulator, which must be its MoveAnimator.
        for (int i = 0; i < mMovingBackgrounds.size(); i++) {
            ((MoveAnimator) mMovingBackgrounds.get(i).getManipulator(0)).start();
        }
        for (int i = 0; i < mRaceObjects.size(); i++) {
            mRaceObjects.get(i).race();
        }
        if (mStartLine != null) {
            ((MoveAnimator) mStartLine.getManipulator(0)).start();
        }
        if (mGoalLine != null) {
            ((MoveAnimator) mGoalLine.getManipulator(0)).start();
        }
        if (mGoalSign != null) {
            ((MoveAnimator) mGoalSign.getManipulator(0)).start();
        }
    }

    private void fixRaceObjects() {
        int sum = 0;
        for (int i = 0; i < mRaceObjects.size(); i++) {
            // Builds increasing offsets: each object adds a random gap to a running sum, so
            // position 0 of mRaceObjects gets the smallest. Example: with mMaxRaceChange 300, four
            // objects and mMinRacePosDiff 20, the bound is 100 - 20 = 80, so each gap is 20 to 99.
            // The bound must stay positive, or nextInt throws IllegalArgumentException.
            sum += mRandom.nextInt((int) (mConfig.mMaxRaceChange / (mConfig.mObjectNum - 1)
                    - mConfig.mMinRacePosDiff)) + mConfig.mMinRacePosDiff;
            mRaceObjects.get(i).setFinalPosition(sum);
        }
    }

    private void stopBackground() {
        for (int i = 0; i < mMovingBackgrounds.size(); i++) {
            ((MoveAnimator) mMovingBackgrounds.get(i).getManipulator(0)).stop();
        }
        for (int i = 0; i < mRaceObjects.size(); i++) {
            mRaceObjects.get(i).moveToGoal();
        }
        if (mStartLine != null) {
            ((MoveAnimator) mStartLine.getManipulator(0)).stop();
        }
        if (mGoalLine != null) {
            ((MoveAnimator) mGoalLine.getManipulator(0)).stop();
        }
        if (mGoalSign != null) {
            ((MoveAnimator) mGoalSign.getManipulator(0)).stop();
        }
    }

    public void displayRank(int rank) {
        // rank is 1-based and selects mRankSprites[rank - 1], which is the sprite of the object
        // whose index is rank - 1. Rank 1 plays the win sound, rank 4 plays the lost sound, and
        // other ranks play nothing.
        mRankSprites.get(rank - 1).startMovement();
        if (mAudioListener != null) {
            if (rank == 1) {
                mAudioListener.onWin();
            }
            if (rank == 4) {
                mAudioListener.onLost();
            }
        }
    }

    public void finalFadeOut() {
        // Removing and re-adding puts the fade above everything added so far; the targeted
        // RankSprite re-adds itself right after this call so it stays above the fade. Darkening
        // waits mTimeToViewMoney.
        removeChild(mFade);
        addChild(mFade);
        mFadeAnimator.setStartDelay(mConfig.mTimeToViewMoney);
        mFadeAnimator.start(0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f);
    }

    public void endGame() {
        doGameOver(mResults);
    }

    private void setRemainingTime(int t) {
        mRemainingTime = t;
    }

    public int getRemainingTime() {
        return mRemainingTime;
    }

    /**
     * The scene's own audio callbacks map events to sounds. onLoadSecondScene, onStart and onLost
     * all play CHEER.
     */
    @Override
    public void onObjectTouch() {
        CasinoSoundManager.getInstance().play(RaceAudioVO.TAP);
    }

    @Override
    public void onLoadSecondScene() {
        CasinoSoundManager.getInstance().play(RaceAudioVO.CHEER);
    }

    @Override
    public void onWin() {
        CasinoSoundManager.getInstance().play(RaceAudioVO.WIN);
    }

    @Override
    public void onStart() {
        CasinoSoundManager.getInstance().play(RaceAudioVO.CHEER);
    }

    @Override
    public void onLost() {
        CasinoSoundManager.getInstance().play(RaceAudioVO.CHEER);
    }
}
