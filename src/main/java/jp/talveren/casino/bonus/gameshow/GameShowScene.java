/*
 * Runs the game show bonus. The player spins a prize wheel, the camera pans to a row of numbered
 * doors, and the numbers shuffle while the doors open one at a time; the door whose number matches
 * the wheel result has its prize popped, and then the game ends. createChildren builds the layout
 * and hides the prizes, onTouchEvent drives the wheel and the skip taps, and spinFinished starts
 * the door phase. shuffleDoors then reschedules itself through queueEvent until every door is
 * open. The flags mDoorPart, mShuffleSkipped and mOpenSkipped mark the phases in that order and
 * decide what a tap does.
 */
package jp.talveren.casino.bonus.gameshow;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Clip;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import jp.talveren.casino.bonus.generic.spinwheel.SpinActivity;
import jp.talveren.casino.bonus.generic.spinwheel.SpinConfig;
import jp.talveren.casino.bonus.generic.spinwheel.SpinScene;
import jp.talveren.casino.bonus.generic.spinwheel.SpinWheelPlayer;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class GameShowScene extends SpinScene {

    private ArrayList<GameShowDoor> mDoors;

    /**
     * Count of doors already opened; doors at list indexes below it are open, and the rest keep
     * shuffling.
     */
    private int mShuffleIndex = 0;
    /**
     * nanoTime of the last reveal; the loop waits more than one second after it before opening the
     * next door.
     */
    private long mLastRevealTime;

    /**
     * Its parity decides whether the last two badges swap.
     */
    private int mTimesShuffled = 0;
    /**
     * List index of the picked door; stays 0 if no door matches the wheel result.
     */
    private int mPickedIndex = 0;

    private Clip mHost;

    private boolean mDoorPart = false;

    private boolean mShuffleSkipped = false;
    private boolean mOpenSkipped = false;
    /**
     * Delay before the prize pop, cut to 1 ms once the door animation is skipped.
     */
    private int mItemPopDelay = 1000;
    private boolean mBeepingPlaying = false;
    public RotateAnimator mWheelRotateAnimator;

    public GameShowScene(BonusGameVO pBonusGame, BonusGameParamsVO pBonusGameParams, BonusGameScene.Listener pListener,
                         SpinActivity pActivity) {
        super(pBonusGame, pBonusGameParams, pListener, pActivity);
    }

    @Override
    public SpinWheelPlayer getSpinWheelPlayer() {
        // Created once on first use; createChildren calls this before adding the player.
        if (mSpinWheelPlayer == null) {
            mSpinWheelPlayer = new GameshowSpinWheel(this);
        }
        return mSpinWheelPlayer;
    }

    @Override
    public SpinConfig getSpinConfig(boolean pTabletMode) {
        return new GameShowConfig(pTabletMode);
    }

    public GameShowAssetsVO getAsset() {
        return (GameShowAssetsVO) mAssetsVO;
    }

    @Override
    public Sprite createSpinWheel() {
        Sprite pWheel = new Sprite();
        pWheel.setTexture(mTextureManager.getTexture(getAsset().wheel));
        return pWheel;
    }

    @Override
    public Sprite createSpinClicker() {
        Sprite pClicker = new Sprite();
        pClicker.setTexture(mTextureManager.getTexture(getAsset().arrow));
        return pClicker;
    }

    @Override
    public Sprite createSpinClickerHolder() {
        // This game uses no clicker holder, spin button or dialog, so these factories return null.
        return null;
    }

    @Override
    public Sprite createSpinButton() {
        return null;
    }

    @Override
    public Sprite createSpinDialog() {
        return null;
    }

    @Override
    protected void createChildren() {
        // background
        mBackground = new Sprite();
        mBackground.setTexture(mTextureManager.mBackgroundTexture);
        mBackground.setPosition(((GameShowConfig) mConfig).mBackgroundLeft);
        addChild(mBackground);

        // add wheel
        getSpinWheelPlayer();
        addChild(mSpinWheelPlayer);

        // create host
        mHost = new Clip();
        mHost.setLoop(2);
        mHost.setAtlasFrameSet(mTextureManager.getAnimationAtlas(
                getAsset().animations.get("host").asset_key).getMasterFrameSet());
        mHost.setOriginAtCenter();
        mHost.setFps(15);
        mHost.setPosition(((GameShowConfig) mConfig).mHostPos);
        mHost.stop();
        addChild(mHost);
        mHost.playAt(0);

        // init the doors list
        List<Integer> winBucketIndexes = new LinkedList<Integer>();
        DisplayGroup mask = new DisplayGroup();

        // The mask clips its children to mMaskSize, so a door sliding down past this area is cut
        // off.
        mask.setSize(((GameShowConfig) mConfig).mMaskSize);
        mask.setPosition(0, 0);
        mask.setAutoUpdateBounds(true);

        mDoors = new ArrayList<GameShowDoor>();

        // create the doors
        int i;
        for (i = 0; i < GameShowConfig.BUCKET_SIZE; i++) {
            winBucketIndexes.add(i);
            mDoors.add(new GameShowDoor(i, this));
        }

        // shuffle the win buckets
        Collections.shuffle(winBucketIndexes);

        // set number on each door
        for (i = 0; i < GameShowConfig.BUCKET_SIZE; i++) {
            // Each door gets a random bucket. Its badge shows that bucket and its amount comes
            // from getWinValue, so door numbers form a random permutation of 0 to BUCKET_SIZE-1.
            final int index = winBucketIndexes.remove(0);
            float amount = getWinValue(index);
            mDoors.get(i).setWinIndex(index, amount);
            mDoors.get(i).setDoorNumber(index);
        }

        // sort on win amount
        Collections.sort(mDoors, new DoorWinAmountComparer());

        // place the doors and give each its prize by win rank
        for (i = 0; i < GameShowConfig.BUCKET_SIZE; i++) {
            GameShowDoor g = mDoors.get(i);
            g.setScale(1);
            g.setOriginAtCenter();
            g.setPosition();
            // After the ascending sort, rank i picks the prize, so the smallest amount gets the
            // first prize texture. Placement comes from the fixed slot, so the sort does not move
            // doors, and setPosition must run before setWinSprite.
            g.setWinSprite(i);

            mask.addChild(g);

            // Prizes enter the scene before the mask does, so the doors inside the mask draw over
            // them.
            g.addPrizeToScene();
        }

        // sort on place
        Collections.sort(mDoors, new DoorIndexComparer());

        // add the mask
        mask.setClippingEnabled(true);
        addChild(mask);

        // Added after the mask, so amounts and shadows draw above the doors.
        for (i = 0; i < GameShowConfig.BUCKET_SIZE; i++) {
            mDoors.get(i).setText();
            mDoors.get(i).addShadow();
        }

        TextObject instruction = new TextObject();
        instruction.setText("Give that LUCKY PRIZE WHEEL a good spin!",
                GameShowConfig.INSTRUCTION_TEXT, true);
        instruction.setOriginAtCenter();
        instruction.setPosition(((GameShowConfig) mConfig).mInstructionPosition);
        addChild(instruction);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent pEvent) {
        boolean handled = false;
        // Once the game is over, no event is handled and the method returns false.
        if (!isGameOver()) {
            final int action = pEvent.getAction();
            PointF globalPoint = getGlobalPoint(pEvent.getX(), pEvent.getY());

            if (action == MotionEvent.ACTION_DOWN) {

                // Taps are checked from the latest phase back: after the door skip they are
                // ignored, after the shuffle skip they skip the doors, during the door phase they
                // skip the shuffle, and before that they stop or grab the wheel.
                if (mOpenSkipped) {
                    // do nothing
                } else if (mShuffleSkipped) {
                    skipDoorAnimation();
                } else if (mDoorPart) {
                    skipShuffleAnimation();
                } else if (mSpinWheelPlayer.contains(globalPoint)
                        && ((GameshowSpinWheel) mSpinWheelPlayer).isSpinning()) {
                    ((GameshowSpinWheel) mSpinWheelPlayer).stopSuddenly();
                } else if (mSpinWheelPlayer.contains(globalPoint) && isSpinnable()) {
                    // Records the start angle around the wheel centre.
                    mLastAngle = Math.atan2(globalPoint.y - GameShowConfig.WHEEL_CENTER_POS.y,
                            globalPoint.x - GameShowConfig.WHEEL_CENTER_POS.x);
                    mLastTouchTime = System.nanoTime();
                    mDragging = true;
                }
            } else if (mDragging && MotionEvent.ACTION_MOVE == action) {
                double angle = Math.atan2(globalPoint.y - GameShowConfig.WHEEL_CENTER_POS.y,
                        globalPoint.x - GameShowConfig.WHEEL_CENTER_POS.x);

                // Keeps the previous sample so the release speed is measured from it.
                mPenultimateTouchTime = mLastTouchTime;
                mLastTouchTime = System.nanoTime();

                float delta = (float) Math.toDegrees(angle - mLastAngle);
                // Turns the wheel by the change in angle, in degrees.
                mSpinWheelPlayer.setWheelRotation(mSpinWheelPlayer.getWheelRotation() + delta);

                mPenultimateAngle = mLastAngle;
                mLastAngle = angle;

            } else if (MotionEvent.ACTION_UP == action && isSpinnable() && mDragging) {
                double angle = Math.atan2(globalPoint.y - GameShowConfig.WHEEL_CENTER_POS.y,
                        globalPoint.x - GameShowConfig.WHEEL_CENTER_POS.x);
                // Speed is the angleStep from the penultimate sample to the release angle, divided
                // by the seconds since that sample; for example, a step of 0.5 over 0.1 s gives 5.
                float dt = (System.nanoTime() - mPenultimateTouchTime) / 1e9f;
                float vAng = (float) angleStep(mPenultimateAngle, angle) / dt;

                // A zero speed ends the drag without spinning.
                if (vAng == 0) {
                    mDragging = false;
                    return true;
                }

                spinWheel(vAng);
                mDragging = false;

            }
            // Every event is reported as handled while the game is running.
            handled = true;
        }

        return handled;
    }

    public void setPickedDoor(int door) {
        // Searches for the door showing the wheel's win number; the first match gets the shine and
        // its index is kept for the prize pop, and with no match nothing changes.
        for (int i = 0; i < mDoors.size(); i++) {
            if (mDoors.get(i).getDoorNumber() == door) {
                mDoors.get(i).showShine();
                mPickedIndex = i;
                break;
            }
        }
    }

    @Override
    public void spinFinished() {
        final GameShowScene scene = this;
        // After 1 s, starts the beep and pans the camera sideways over 300 ms to mDoorPosition.x,
        // keeping its y.
        queueEvent(new Runnable() {
            public void run() {

                setBeepingLoop(true);

                Camera cam = scene.getCamera();
                MoveAnimator ani = new MoveAnimator(GameShowConfig.LIN_INTER);
                ani.setDuration(300);

                ani.setListener(new Animator.AnimatorListener() {
                    public void onAnimationUpdate(final Animator pAnimator, final float pFraction) {
                        // do nothing
                    }

                    public void onAnimationEnd(final Animator pAnimator) {
                        queueEvent(new Runnable() {
                            public void run() {
                                // The door phase begins 100 ms after the pan ends, with the reveal
                                // timer reset so the first door opens about a second later.
                                mDoorPart = true;
                                mLastRevealTime = System.nanoTime();
                                shuffleDoors();
                            }
                        }, 100);

                    }
                });

                cam.addManipulator(ani);
                ani.start(((GameShowConfig) mConfig).mDoorPosition.x, cam.getPosition().y);

                // The picked door is marked right away, while the pan is still running.
                setPickedDoor(mSpinWheelPlayer.getWinIndex());
            }
        }, 1000);
    }

    public void skipShuffleAnimation() {
        setBeepingLoop(false);

        mShuffleSkipped = true;
        // Only doors not yet opened are revealed, each after an 800 ms delay with a 500 ms text
        // scale.
        for (int i = mShuffleIndex; i < mDoors.size(); i++) {
            int delay = 800;
            int duration = 500;
            mDoors.get(i).revealItem(delay, duration);
        }
        // Marking every door as open makes the loop, once a second has passed since the reset
        // time, pop the prize and end.
        mShuffleIndex = GameShowConfig.BUCKET_SIZE;
        mLastRevealTime = System.nanoTime();
    }

    public void skipDoorAnimation() {
        // Snaps every door to its open position, including doors already opened.
        mOpenSkipped = true;
        mShuffleIndex = GameShowConfig.BUCKET_SIZE;
        for (int i = 0; i < mDoors.size(); i++) {
            mDoors.get(i).skipAnimation();
        }
        mItemPopDelay = 1;
    }

    public void shuffleDoors() {
        // Counts calls so the two-door case can alternate.
        mTimesShuffled++;
        final List<Integer> places = new LinkedList<Integer>();
        // Slots still held by unopened doors, since the list is in slot order.
        for (int i = mShuffleIndex; i < GameShowConfig.BUCKET_SIZE; i++) {
            places.add(i);
        }

        // With three or more unopened doors the slots are randomised; with two left, the pair
        // swaps on every even-numbered call, and a single door stays put.
        if (mShuffleIndex < GameShowConfig.BUCKET_SIZE - 2) {
            Collections.shuffle(places);
        } else {
            if (mTimesShuffled % 2 == 0) {
                Collections.reverse(places);
            }
        }

        // move the numbers of the unrevealed doors
        for (int i = mShuffleIndex; i < GameShowConfig.BUCKET_SIZE; i++) {
            // Each unopened door's badge hops to the next slot from the list.
            mDoors.get(i).setNumberPosition(places.remove(0));
        }

        // Runs again every 60 ms.
        queueEvent(new Runnable() {
            public void run() {
                // Opens at most one door a second: until more than 1,000,000,000 ns have passed
                // since the last reveal, a tick only reshuffles.
                if ((System.nanoTime() - mLastRevealTime) > 1000000000) {
                    // The beep stops once one door or none remains unopened.
                    if (mShuffleIndex >= GameShowConfig.BUCKET_SIZE - 1) {
                        setBeepingLoop(false);
                    }
                    // With every door open, the prize pops after mItemPopDelay with the win sound
                    // 200 ms after that, the game ends after 2000 ms, and the return stops the
                    // loop.
                    if (mShuffleIndex >= GameShowConfig.BUCKET_SIZE) {
                        queueEvent(new Runnable() {
                            public void run() {
                                CasinoSoundManager.getInstance().playDelayed(
                                        CasinoSoundManager.getInstance().getSound(GameShowAudioVO.WIN), 200);
                                mDoors.get(mPickedIndex).itemPopAnimation();
                            }
                        }, mItemPopDelay);
                        queueEvent(new Runnable() {
                            public void run() {
                                doGameOver();
                            }
                        }, 2000);
                        return;
                    }

                    mLastRevealTime = System.nanoTime();
                    // Opens the next door in slot order.
                    mDoors.get(mShuffleIndex).revealItem(800, 500);
                    mShuffleIndex++;
                }
                shuffleDoors();
            }
        }, 60);

    }

    public class DoorIndexComparer implements Comparator<GameShowDoor> {
        @Override
        public int compare(GameShowDoor o1, GameShowDoor o2) {
            // Ascending by slot; it never returns 0.
            return o1.getPositionIndex() > o2.getPositionIndex() ? 1 : -1;
        }
    }

    public class DoorWinAmountComparer implements Comparator<GameShowDoor> {
        @Override
        public int compare(GameShowDoor o1, GameShowDoor o2) {
            // Ascending by win amount; it never returns 0, so equal amounts compare as -1.
            return o1.getWinAmount() > o2.getWinAmount() ? 1 : -1;
        }
    }

    /**
     * The flag prevents starting the BEEP sound twice, or stopping it when it is not playing.
     */
    public void setBeepingLoop(boolean isStart) {
        if (mBeepingPlaying && !isStart) {
            CasinoSoundManager.getInstance().stop(GameShowAudioVO.BEEP);
            mBeepingPlaying = false;
        }
        if (!mBeepingPlaying && isStart) {
            CasinoSoundManager.getInstance().play(GameShowAudioVO.BEEP);
            mBeepingPlaying = true;
        }
    }
}
