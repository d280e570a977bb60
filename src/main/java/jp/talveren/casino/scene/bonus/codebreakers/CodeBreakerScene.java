package jp.talveren.casino.scene.bonus.codebreakers;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.CodeBreakerAssetVO;

/**
 * Three-press binary code game. Six of the eight 3-bit codes unlock rewards, and the other two are
 * decoys.
 */
public class CodeBreakerScene extends BonusGameScene {
    protected final CodeBreakerAssetVO mAssetsVO;

    protected final CodeBreakersConfig mConfig;
    protected Sprite mController;// The sprite of the control panel
    private Loot[] mRewards;// Contains all the reward items and symbols

    private Sprite mRedBtn;// Button that inputs 1
    private Sprite mGreenBtn;// Button that inputs 0
    private CodeBreakerLight[] mLights;// Lights showing the values entered so far

    private MovingWindowsGroup mWindows;// Blinds of old tv that pulls up to reveal the rewards

    private List<Integer> mLoseIndices;// Key values (0-7) not assigned to any reward; these are the decoy codes
    private boolean mGivenAwayCoins = false;// Set after the first round; a decoy hit before that still reveals a reward

    // The texts of the instruction in the game
    private TextObject mInstructionTextTop;
    private TextObject mInstructionTextBottom;

    public boolean mBlockInput = false;// Blocks the input until the processed happen in the game

    private int mKeyPadValue = 0;// Each red press adds 2^position to this value
    private int mLightPosition = 0;// Index of the light set by the next press


    public CodeBreakerScene(BonusGameVO bonusGame, BonusGameParamsVO params, BonusGameScene.Listener listener) {
        super(bonusGame, params, listener);

        mAssetsVO = (CodeBreakerAssetVO) mBonusGameVO.getPayload().getAssets();
        mConfig = new CodeBreakersConfig(mBonusGameVO.getMachineVO().isTablet());

        // Six win buckets, one per reward. This must match the reward count of 6 below.
        setWinBucket(params.bucket_id, 6);
        setUIEnabled(true);
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        //Define the texture and the object is the control panel
        mController = new Sprite();
        mController.setPosition(mConfig.mControllerPos);
        mController.setTexture(mTextureManager.getTexture(mAssetsVO.device));
        mController.setSize(mConfig.mControllerSize);
        mController.setAlive(false);
        addChild(mController);

        //Define the texture and set the position of the left and right button
        mRedBtn = new Sprite();
        mRedBtn.setPosition(mConfig.mRedBtnPos);
        mRedBtn.setTexture(mTextureManager.getTexture(mAssetsVO.button_red_upstate));
        mRedBtn.setScale(mConfig.mBtnScale);
        mRedBtn.updateBounds();
        addChild(mRedBtn);

        mGreenBtn = new Sprite();
        mGreenBtn.setPosition(mConfig.mGreenBtnPos);
        mGreenBtn.setTexture(mTextureManager.getTexture(mAssetsVO.button_green_upstate));
        mGreenBtn.setScale(mConfig.mBtnScale);
        mGreenBtn.updateBounds();
        addChild(mGreenBtn);

        // 3 lights that turn on when the user presses a button
        mLights = new CodeBreakerLight[CodeBreakersConfig.LIGHT_NUMBER];
        for (int i = 0; i < CodeBreakersConfig.LIGHT_NUMBER; i++) {
            mLights[i] = new CodeBreakerLight(this);
            mLights[i].setPosition(mConfig.mLightPos[i]);
            addChild(mLights[i]);
        }

        // List contains all the possible keypin values
        mLoseIndices = new LinkedList<Integer>();
        // All eight codes 0-7 are shuffled. The first six removed go to rewards, and the two left
        // are the decoys.
        for (int i = 0; i < 8; i++) {
            mLoseIndices.add(i);
        }
        Collections.shuffle(mLoseIndices);

        // Shuffled win bucket indices, one per reward
        List<Integer> bucketIndices = new LinkedList<Integer>();
        for (int i = 0; i < CodeBreakersConfig.LOOT_NUMBER; i++) {
            bucketIndices.add(i);
        }
        Collections.shuffle(bucketIndices);

        // Each reward takes one key value from mLoseIndices; the values left over are the decoys
        mRewards = new Loot[CodeBreakersConfig.LOOT_NUMBER];
        for (int i = 0; i < CodeBreakersConfig.LOOT_NUMBER; i++) {
            int winBucketindex = bucketIndices.remove(0);
            mRewards[i] = new Loot(mTextureManager.getAnimationAtlas(mAssetsVO.animations.get(mConfig.mRewardKeys[i]).asset_key).getMasterFrameSet(), this, mLoseIndices.remove(0));
            mRewards[i].setResultIndex(winBucketindex);
            mRewards[i].setPosition(mConfig.mRewardPos[i]);
            mRewards[i].updateBounds();
            mRewards[i].setOriginAtCenter();
            addChild(mRewards[i]);

            // rewardWinAmount displays the win amount
            TextObject rewardWinAmount = new TextObject();
            rewardWinAmount.setText(Config.formatforBonusGame(getWinValue(winBucketindex)), CodeBreakersConfig.WIN_AMOUNT_TEXT_OPTIONS, true);
            rewardWinAmount.setPosition(mConfig.mWinAmountPos[i]);
            addChild(rewardWinAmount);
        }

        // Moving windows is the blind of the tv covering the win amount
        mWindows = new MovingWindowsGroup(this);
        mWindows.setPosition(mConfig.mWindowPos);
        addChild(mWindows);

        // Instruction texts to shows the users how to play
        mInstructionTextTop = new TextObject();
        mInstructionTextTop.setText("Use the two buttons", CodeBreakersConfig.INSTRUCTION_OPTIONS, true);
        mInstructionTextTop.setOriginAtCenter();
        mInstructionTextTop.setPosition(mConfig.mInstructionTextTopPos);
        addChild(mInstructionTextTop);

        mInstructionTextBottom = new TextObject();
        mInstructionTextBottom.setText("To make a combination of 3!", CodeBreakersConfig.INSTRUCTION_OPTIONS, true);
        mInstructionTextBottom.setOriginAtCenter();
        mInstructionTextBottom.setPosition(mConfig.mInstructionTextBottomPos);
        addChild(mInstructionTextBottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        // Input is ignored during the 500 ms lockout after a code entry and after the game ends.
        if (!isGameOver() && !mBlockInput) {
            result = true;
            final int action = event.getAction();
            final PointF global = getGlobalPoint(event.getX(), event.getY());

            // In the GL thread
            queueEvent(new Runnable() {
                public void run() {
                    handleTouch(action, global.x, global.y);
                }
            });
        }

        return result;
    }

    /**
     * Pressing the red button (adds "1") increases the value by 2^i, where i is the light position from 0-2.
     * Pressing the green button (adds "0") leaves the value unchanged and only moves to the next position.
     * After the third press the entered code is checked.
     */
    private void handleTouch(int action, float x, float y) {
        // The case when the red button is pressed
        if (mRedBtn.getBounds().contains(x, y)) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    mRedBtn.setTexture(mTextureManager.getTexture(mAssetsVO.button_red_downstate));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    CasinoSoundManager.getInstance().play(101);
                    mRedBtn.setTexture(mTextureManager.getTexture(mAssetsVO.button_red_upstate));

                    // Set the bit of the current position
                    mKeyPadValue += 1 << mLightPosition;
                    mLights[mLightPosition].setState(CodeBreakerLight.LIGHT_STATE_RED);// Each position has red light for button 1

                    // The third press checks the code instead of advancing, so mLightPosition
                    // stays within 0-2.
                    if (mLightPosition >= 2) {
                        codeEntry();
                    } else {
                        mLightPosition++;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    mRedBtn.setTexture(mTextureManager.getTexture(mAssetsVO.button_red_downstate));
                    mGreenBtn.setTexture(mTextureManager.getTexture(mAssetsVO.button_green_upstate));
                    break;
            }
        }
        // The case when you press the green button
        else if (mGreenBtn.getBounds().contains(x, y)) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    mGreenBtn.setTexture(mTextureManager.getTexture(mAssetsVO.button_green_downstate));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    CasinoSoundManager.getInstance().play(101);
                    mGreenBtn.setTexture(mTextureManager.getTexture(mAssetsVO.button_green_upstate));

                    // The value does not increase but the light position increase
                    mLights[mLightPosition].setState(CodeBreakerLight.LIGHT_STATE_GREEN);

                    if (mLightPosition >= 2) {
                        codeEntry();
                    } else {
                        mLightPosition++;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    mGreenBtn.setTexture(mTextureManager.getTexture(mAssetsVO.button_green_downstate));
                    mRedBtn.setTexture(mTextureManager.getTexture(mAssetsVO.button_red_upstate));
                    break;
            }
        }
        // Moving outside the buttons resets both buttons to the up state
        else if (action == MotionEvent.ACTION_MOVE) {
            mRedBtn.setTexture(mTextureManager.getTexture(mAssetsVO.button_red_upstate));
            mGreenBtn.setTexture(mTextureManager.getTexture(mAssetsVO.button_green_upstate));
        }
    }

    private void codeEntry() {
        // Input stays blocked for 500 ms after every entry, including the one that ends the game.
        mBlockInput = true;
        mInstructionTextTop.setVisible(false);
        mInstructionTextBottom.setVisible(false);
        queueEvent(new Runnable() {
            public void run() {
                mBlockInput = false;
            }
        }, 500);

        // If keypad value equals to one of the "Decoy pin" variables, the player will win coins or loose everything
        // The Decoy values is the variables in mLoseIndices
        if (mLoseIndices.contains(mKeyPadValue)) {
            // The first round never loses. This also applies when the first entry was a reward
            // code, since mGivenAwayCoins is set on every entry.
            if (!mGivenAwayCoins) // First decoy hit: reveal a reward instead of ending the game
            {
                // Pick a key value that belongs to a reward
                int changeIndex;
                // This always ends, because six of the eight codes belong to rewards. The picked
                // reward may already be unlocked.
                do {
                    changeIndex = Config.RANDOM.nextInt(8);
                } while (mLoseIndices.contains(changeIndex));

                // Tv unlocks the reward with the picked key value
                for (int i = 0; i < CodeBreakersConfig.LOOT_NUMBER; i++) {
                    if (changeIndex == mRewards[i].getKeyIndex()) {
                        CasinoSoundManager.getInstance().playDelayed(CasinoSoundManager.getInstance().getSound(104), 300);
                        mRewards[i].mIsUnlocked = true;
                        mRewards[i].unlock();
                        mWindows.moveWindow(i);
                    }
                }

                // Replace the entered decoy with the picked key value
                for (int i = 0; i < mLoseIndices.size(); i++) {
                    // The picked reward code becomes a decoy in place of the entered one, so the
                    // decoy count stays at two. The entered code is no longer a decoy.
                    if (mKeyPadValue == mLoseIndices.get(i)) {
                        mKeyPadValue = changeIndex;
                        mLoseIndices.set(i, changeIndex);
                    }
                }

                // Blink the entered code, then reset the lights
                for (int i = 0; i < CodeBreakersConfig.LIGHT_NUMBER; i++) {
                    mLights[i].blink(mLights[i].getState());
                }
                CasinoSoundManager.getInstance().playDelayed(CasinoSoundManager.getInstance().getSound(103), 200);

                mGivenAwayCoins = true;
                mLightPosition = 0;
                mKeyPadValue = 0;
            } else {
                // Decoy hit again: drop the bars and end the game
                CasinoSoundManager.getInstance().playDelayed(CasinoSoundManager.getInstance().getSound(102), 600);
                mWindows.dropBars();
                doGameOver(mRewards);
            }
        } else {
            boolean allCodeBroken = true;

            // Tv unlocks the reward matching the entered code
            for (int i = 0; i < CodeBreakersConfig.LOOT_NUMBER; i++) {
                // Re-entering an already unlocked code unlocks nothing but still counts as a safe
                // round.
                if (mKeyPadValue == mRewards[i].getKeyIndex() && !mRewards[i].mIsUnlocked) {
                    CasinoSoundManager.getInstance().playDelayed(CasinoSoundManager.getInstance().getSound(104), 300);
                    mRewards[i].mIsUnlocked = true;
                    mRewards[i].unlock();
                    mWindows.moveWindow(i);
                }
            }

            // Blink the entered code, then reset the lights
            for (int i = 0; i < CodeBreakersConfig.LIGHT_NUMBER; i++) {
                mLights[i].blink(mLights[i].getState());
            }

            CasinoSoundManager.getInstance().playDelayed(CasinoSoundManager.getInstance().getSound(103), 200);
            mGivenAwayCoins = true;

            for (int i = 0; i < CodeBreakersConfig.LOOT_NUMBER; i++) {
                if (!mRewards[i].mIsUnlocked) {
                    allCodeBroken = false;
                }
            }

            // this means all the values have been found and that the game ends
            if (allCodeBroken) {
                doGameOver(mRewards);
            } else {
                mLightPosition = 0;
                mKeyPadValue = 0;
            }
        }
    }
}
