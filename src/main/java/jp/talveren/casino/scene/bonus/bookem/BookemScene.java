/*
 * Runs a two-stage pick bonus: the player taps one of the cars, a fade swaps the scene to three
 * hotel doors, and the player taps one door before the game ends with both picks. Each car gets a
 * shuffled prize index and is revealed on a timer. Input stays blocked until all cars are shown,
 * during the stage switch and after each pick. The fade animator's end callback drives the stage
 * switch, and mSceneOne decides whether a touch or a fade end belongs to the first or the second
 * stage. The chosen car and room are kept in mResults, which createResults turns into per-bucket
 * win flags.
 */
package jp.talveren.casino.scene.bonus.bookem;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ColorAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.BookemAssetsVO;
import jp.talveren.casino.vo.bonusGames.BookemAudioVO;

public class BookemScene extends BonusGameScene {

    private static final String KEY_DOOR = "animations/hoteldoor/bookem_bonus_door";
    private static final String KEY_CRIMINAL = "animations/criminal/bookem_bonus_criminal";
    private static final String KEY_GUEST = "animations/guest/bookem_bonus_guest";

    /**
     * Asset keys of car animations, built on first use and consumed by getCarAnimation.
     */
    private List<String> mCarAnimationKeys;

    // cars
    private BookemCar[] mCars;
    /**
     * Counts onCarFinished calls; the fourth one starts the fade to the hotel stage.
     */
    private int mCarsFinished;
    /**
     * Camera center x and half its width, taken in createChildren; they give the cars' screen span
     * and center the text.
     */
    private float mCenterX;
    private float mHalfWidth;

    // hotel rooms
    private HotelRoom[] mRooms;

    /**
     * Full-screen sprite tinted by mFadeAnimator; it is added on top to cover the stage switch and
     * disposed once the second fade ends.
     */
    private Sprite mFade;
    private ColorAnimator mFadeAnimator;

    /**
     * Slot 0 holds the chosen car and slot 1 the chosen room; both are passed to doGameOver.
     */
    private ResultItem[] mResults;

    public BookemAssetsVO mAssetsVO;
    public BookemConfig mConfig;

    /**
     * Touch position in scene coordinates, overwritten on each ACTION_DOWN and used for the hit
     * tests.
     */
    private PointF mLastTouchPoint;
    private boolean mBlockInput;

    private boolean mSceneOne;

    public BookemScene(BonusGameVO bonusGame, BonusGameParamsVO bonusParams, BonusGameScene.Listener listener) {
        super(bonusGame, bonusParams, listener);

        // payload
        mAssetsVO = (BookemAssetsVO) bonusGame.getPayload().getAssets();

        // scene config
        mConfig = new BookemConfig(mBonusGameVO.getMachineVO().isTablet());
        setWinBucket(bonusParams.bucket_id);

        mResults = new ResultItem[2];
        mLastTouchPoint = new PointF();
        // Starts true so nothing can be tapped until the cars have appeared.
        mBlockInput = true;
        mSceneOne = true;

        // The arrays are only sized here: cars are filled in createChildren, rooms in
        // initSceneTwo.
        mCars = new BookemCar[BookemConfig.NUM_CARS];
        mRooms = new HotelRoom[BookemConfig.NUM_DOORS];
    }

    @Override
    protected void createChildren() {
        super.createChildren();
        final Camera cam = getCamera();
        mCenterX = cam.getPosition().x;
        mHalfWidth = cam.getSize().x / 2f;

        // add fader
        mFade = new Sprite();
        mFade.setPosition(cam.getPosition());
        mFade.setSize(cam.getSize());
        mFade.setOriginAtCenter();

        // One animator serves both fades; onAnimationEnd tells them apart by mSceneOne.
        mFadeAnimator = new ColorAnimator(null);
        mFadeAnimator.setDuration(1000);
        mFadeAnimator.setListener(this);
        mFade.addManipulator(mFadeAnimator);

        // Associate cars with prizes
        List<Integer> indices = new LinkedList<Integer>();
        for (int i = 0; i < BookemConfig.NUM_CARS; i++) {
            indices.add(i);
        }

        // After shuffling, each car takes the head of this list, so every car gets a distinct
        // prize index from 0 to NUM_CARS - 1.
        Collections.shuffle(indices);

        // create cars
        final float height = cam.getSize().y;
        // Cars are built from index 3 down to 0; car i appears after 500 + i * 500 ms, so car 0
        // shows at 500 ms and car 3 at 2000 ms.
        for (int i = 4 - 1; i >= 0; i--) {
            final int index = i;
            final BookemCar c = new BookemCar();
            mCars[i] = c;
            addChild(mCars[i]);

            // Set car and position
            c.setCarScale(BookemConfig.CAR_SCALE_FACTORS[i]);
            c.setCarEnd(mConfig.mCarEndPositions[index]);

            // Associate car with prize
            c.setResultIndex(indices.remove(0));

            // cars appear one after another
            c.setVisible(false);
            final float y = height * BookemConfig.CAR_POSITION_FACTOR[index];
            final float left = mCenterX - mHalfWidth;
            final float right = mCenterX + mHalfWidth;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    c.setVisible(true);
                    c.initialize(left, right, y);
                }
            }, 500 + (i * 500));

            // Input opens at 2500 ms, after the last car has appeared.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mBlockInput = false;
                }
            }, 2500);
        }

        // instructions
        final TextObject instruction = new TextObject();
        addChild(instruction);
        instruction.setText("Which car will you tail?", BookemConfig.TEXT_OPTIONS_INSTRUCTIONS, true);
        instruction.setOriginAtCenter();
        instruction.setPosition(mCenterX, mConfig.mSceneOneInstructionsY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed while blocked or after game over, so they reach nothing else.
        if (mBlockInput || isGameOver()) {
            return true;
        }

        // Only ACTION_DOWN is handled here; every other action goes to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            screenToGlobal(event.getX(), event.getY(), mLastTouchPoint);
            if (mSceneOne) {
                onTouchDownSceneOne();
            } else {
                onTouchDownSceneTwo();
            }
        } else {
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator == mFadeAnimator) {
            if (mSceneOne) {
                // First fade end, with the screen covered: the first stage's children are removed,
                // the old background texture is unloaded before the second one is set, and the
                // hotel stage is built.
                removeAllChildren();

                mBackground.getTexture().unload();
                mBackground.setTexture(mTextureManager.getTexture(mAssetsVO.background2));
                addChild(mBackground);

                initSceneTwo();

                // The fader is re-added after initSceneTwo so it sits above the new children, then
                // fades back out with alpha going from 1 to 0.
                addChild(mFade);
                mSceneOne = false;
                mFadeAnimator.start(0, 0, 0, 1, 0, 0, 0, 0);
            } else {
                // Second fade end: the fader is no longer needed and the doors become tappable.
                removeChild(mFade);
                mFade.dispose();
                mBlockInput = false;
            }
        }
    }

    /**
     * Builds one flag per win bucket entry, set to 1 where a result points. With seven entries and
     * picks at indexes 2 and 5 it returns [0,0,1,0,0,1,0]; indexes outside the bucket are ignored.
     */
    @Override
    protected List<Integer> createResults(ResultItem[] results) {
        // build results
        final List<Integer> retval = new ArrayList<Integer>(mWinBucket.size());
        // prefill
        for (int i = 0; i < mWinBucket.size(); i++) {
            retval.add(0);
        }

        for (int i = 0; i < results.length; i++) {
            final int result = results[i].getResultIndex();
            if (result >=0 && result < retval.size()) {
                retval.set(result, 1);
            }
        }
        return retval;
    }

    /**
     * Hands out car animations without repeats while more than one key is left, then returns the
     * last key to every later caller. Null comes back when no animation key contains car. With
     * shuffled keys A, B, C, the calls return A, B, C, C and so on.
     */
    public AtlasFrameSet getCarAnimation() {
        // prepare list of car animations
        if (mCarAnimationKeys == null) {
            mCarAnimationKeys = new LinkedList<String>();
            for (String animation : mAssetsVO.animations.keySet()) {
                if (animation.contains("car")) {
                    mCarAnimationKeys.add(mAssetsVO.animations.get(animation).asset_key);
                }
            }
            // mix 'em up
            Collections.shuffle(mCarAnimationKeys);
        }

        AtlasFrameSet frameSet = null;
        if (mCarAnimationKeys.size() == 0) {
            frameSet = null;
        } else {
            String key;
            if (mCarAnimationKeys.size() == 1) {
                // reuse the last one
                key = mCarAnimationKeys.get(0);
            } else {
                key = mCarAnimationKeys.remove(0);
            }
            frameSet = mTextureManager.getAnimationAtlas(key).getMasterFrameSet();
        }
        return frameSet;
    }

    /**
     * Shows the car's prize at its current position, styled by whether it was picked, and counts
     * finished cars; once four have finished, the fade toward the hotel stage starts 1800 ms
     * later.
     */
    public void onCarFinished(final BookemCar car) {
        final float value = getWinValue(car.getResultIndex());
        final PointF position = car.getPosition();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                TextOptions style;
                if (car.isChosen()) {
                    style = BookemConfig.FLOATIE_OPTIONS;
                } else {
                    style = BookemConfig.FLOATIE_OPTIONS_FAILED;
                }
                final TextObject result = new TextObject();
                addChild(result);
                result.setText(Config.formatforBonusGame(value), style, true);
                result.setOriginAtCenter();
                result.setPosition(position);
            }
        });
        mCarsFinished++;
        if (mCarsFinished == 4) {
            //trigger second part of game
            queueEvent(new Runnable() {

                @Override
                public void run() {
                    addChild(mFade);
                    // Alpha goes from 0 to 1; the end of this fade triggers the stage switch in
                    // onAnimationEnd.
                    mFadeAnimator.start(0, 0, 0, 0, 0, 0, 0, 1);
                }
            }, 1800);
        }
    }

    // == HOTELROOM
    public AtlasFrameSet getDoorAtlasFrameSet() {
        return mTextureManager.getAnimationAtlas(KEY_DOOR).getMasterFrameSet();
    }

    // show values on doors, then end the game after a short pause
    public void onHotelRoomFinished() {
        // Each label starts at the room position and is moved right by half the room width and
        // down by mTextOffsetY; the chosen room gets the win style.
        for (HotelRoom room : mRooms) {
            final TextObject text = new TextObject();
            addChild(text);
            text.setPosition(room.getPosition());
            text.move(room.getWidth() * .5f, mConfig.mTextOffsetY);
            final TextOptions style = room.isChosen() ? BookemConfig.FLOATIE_OPTIONS : BookemConfig.FLOATIE_OPTIONS_UNSELECTED;
            text.setText(Config.formatforBonusGame(getWinValue(room.getResultIndex())), style, true);
            text.setOriginAtCenter();
        }

        // finish
        queueEvent(new Runnable() {
            @Override
            public void run() {

                doGameOver(mResults);

            }
        }, 1000);
    }

    // == PRIVATE

    private void onTouchDownSceneOne() {
        // The first car whose bounds contain the touch is picked; a miss leaves input open for
        // another tap.
        for (BookemCar car : mCars) {
            final RectF bounds = car.getBounds();
            if (bounds.contains(mLastTouchPoint.x, mLastTouchPoint.y)) {
                // crunchtime!
                CasinoSoundManager.getInstance().play(BookemAudioVO.CAR);
                car.choose();
                mResults[0] = car;
                mBlockInput = true;
                break;
            }
        }

        // After a pick every car is flagged done, not only the chosen one.
        if (mBlockInput) {
            for (BookemCar car : mCars) {
                car.flagDone();
            }
        }
    }

    private void onTouchDownSceneTwo() {
        // Same hit test for doors; the sound depends on whether the room holds the criminal, and
        // the room's own clips later call onHotelRoomFinished.
        for (HotelRoom room : mRooms) {
            final RectF bounds = room.getBounds();
            if (bounds.contains(mLastTouchPoint.x, mLastTouchPoint.y)) {
                // crunchtime!
                CasinoSoundManager.getInstance().play(room.isCriminal()
                        ? 104 : 103);
                room.choose();
                mResults[1] = room;
                mBlockInput = true;
                break;
            }
        }
    }

    // the goal here is to setup the vc's that are the doors for selection
    private void initSceneTwo() {

        // kick on the audio first
        final Media bg2 = mAssetsVO != null && mAssetsVO.audio != null ? mAssetsVO.audio.mBg2Media : null;
        if (bg2 != null) {
            CasinoSoundManager.getInstance().play(mAssetsVO.audio.mBg2Media);
        }

        // set index for guest
        // the win bucket entries after the four car prizes belong to the hotel rooms
        final int k = Config.RANDOM.nextInt(3);

        // find which door has the highest value
        int highestRoom = 0;
        float maxValue = 0;
        final AtlasFrameSet atlas = mTextureManager.getAnimationAtlas(KEY_GUEST).getMasterFrameSet();

        for (int i = 0; i < 3; i++) {
            // k, from 0 to 2, picks which bucket entries after the four car prizes go to the
            // rooms; an index past the bucket end is moved back by three. With a seven-entry
            // bucket and k = 2, rooms 0, 1 and 2 get indexes 6, 4 and 5.
            int index = i + 4 + k;
            if (index >= mWinBucket.size()) {
                index -= 3;
            }

            // setDoorSize runs before the room is added and gets its frames, since each frame
            // change resizes the clips to mDoorSize.
            mRooms[i] = new HotelRoom();
            mRooms[i].setDoorSize(mConfig.mDoorSize);
            mRooms[i].setResultIndex(index);
            // The strict comparison keeps the first room on ties, and room 0 stays highest if no
            // value is above 0.
            if (getWinValue(index) > maxValue) {
                // store info
                maxValue = getWinValue(index);
                highestRoom = i;
            }
            addChild(mRooms[i]);
            // Every room gets the guest animation first; the highest-value room's animation is
            // replaced below.
            mRooms[i].setGuestAtlasFrameSet(atlas);
        }

        // The room with the largest prize shows the criminal and plays the criminal sound when
        // tapped.
        mRooms[highestRoom].setGuestAtlasFrameSet(mTextureManager.getAnimationAtlas(KEY_CRIMINAL).getMasterFrameSet());
        mRooms[highestRoom].setCriminal();

        // setup each door position
        mRooms[0].setPosition(mConfig.mLeftDoorPos);
        mRooms[1].setPosition(mConfig.mCenterDoorPos);
        mRooms[2].setPosition(mConfig.mRightDoorPos);

        // instructions
        float y = mConfig.mInstructionsY;
        final TextObject instruction = new TextObject();
        addChild(instruction);
        instruction.setText("Which room is his?", BookemConfig.TEXT_OPTIONS_INSTRUCTIONS, true);
        instruction.setOriginAtCenter();
        instruction.setPosition(mCenterX, y);
        // The subtitle is placed one instruction height below the instruction.
        y += instruction.getHeight();

        final TextObject subtitle = new TextObject();
        addChild(subtitle);
        subtitle.setText("You followed him to his hotel!", BookemConfig.TEXT_OPTIONS_INSTRUCTIONS, true);
        subtitle.setOriginAtCenter();
        subtitle.setPosition(mCenterX, y);

        // lamps
        for (int i = 0; i < 5; i++) {
            // Five lamps are drawn at the positions in mConfig.mLampPos.
            final Sprite lamp = new Sprite();
            addChild(lamp);
            lamp.setTexture(mTextureManager.getTexture(mAssetsVO.lamp));
            lamp.setOriginAtCenter();
            lamp.setPosition(mConfig.mLampPos[i]);
        }
    }
}
