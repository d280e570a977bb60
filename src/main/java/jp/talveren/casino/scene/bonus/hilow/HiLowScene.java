/*
 * Runs a hi-low bonus round. A number from 1 to 49 is shown, and the player taps the up or down
 * arrow to guess whether the next number is higher or lower. Each correct guess adds a paytable
 * multiple of the line bet to the bonus win. onTouchEvent turns taps into guesses, guess settles
 * the outcome and queues HUD updates, and generateNumbers starts a disappear/appear digit
 * animation whose end callbacks reveal the new number and either unblock input or end the game.
 * mBlockInput is set whenever the digits change and cleared only after the ones digit reappears,
 * so guesses never overlap a reveal.
 */
package jp.talveren.casino.scene.bonus.hilow;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.animations.TouchStar;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.HiLowAssetsVO;

public class HiLowScene extends BonusGameScene {

    protected final HiLowAssetsVO mAssets;
    protected final Context mContext;
    protected final HiLowConfig mConfig;
    private float mInitialBet;
    private int mInitialBonus;
    private float mBonusWin;
    private float mTotalBonusWin;
    private Sprite mInitialBonusBG;
    private TextObject mInitialBonusText;
    private Sprite mBonusWinBG;
    private TextObject mBonusWinText;
    private Sprite mTotalBonusWinBG;
    private TextObject mTotalBonusWinText;
    private HiLowArrow mUpArrow;
    private HiLowArrow mDownArrow;
    private HiLowDigit mTensDigit;
    private HiLowDigit mOnesDigit;
    /**
     * Drawn ahead of each guess, so on guesses 2 to 19 the outcome is fixed before the player
     * taps; after generateNumbers it always differs from mCurrentNum.
     */
    private int mNextNum;
    private int mCurrentNum;
    /**
     * Counts every guess including the losing one, and indexes the paytable as mNumGuesses - 1.
     */
    private int mNumGuesses;
    /**
     * Set on every digit change, and cleared only when the ones digit finishes appearing while the
     * game is not over.
     */
    private boolean mBlockInput;

    public HiLowScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParamsVO, Listener listener, Context context) {
        super(bonusGameVO, bonusGameParamsVO, listener);
        mAssets = (HiLowAssetsVO)bonusGameVO.getPayload().getAssets();
        mConfig = new HiLowConfig(mBonusGameVO.getMachineVO().isTablet());
        mContext = context;

        // initialize bonus values
        mInitialBonus = 1;
        mInitialBonus = bonusGameParamsVO.match_count;
        mInitialBet = bonusGameParamsVO.line_bet_amount;
        mBonusWin = 0;
        // Before any guess wins, the total is the match count times the line bet, e.g. 3 x 0.5 =
        // 1.5.
        mTotalBonusWin = mInitialBonus * mInitialBet;

        // set up paytable
        setWinBucket(bonusGameParamsVO.bucket_id, 20);
        for (int i = 0; i < 20; i++) {
            mWinIndices[i] = i;
        }

        // Input stays blocked until the first reveal finishes in onAnimationEnd.
        mBlockInput = true;

        // start at a random number
        mCurrentNum = BonusGameConfig.RANDOM.nextInt(49) + 1;

        mNumGuesses = 0;
    }

    @Override
    protected void createChildren() {
        super.createChildren();
        createTextObjects();
        createArrows();
        createDigits();

        // These calls only queue work. updateHiLowDigits starts the animation cycle that first
        // shows mCurrentNum.
        initInitialBonusText();
        updateHudText();
        updateHiLowDigits();
    }

    private void createTextObjects() {
        // init bg/text for initial bonus
        mInitialBonusBG = new Sprite();
        mInitialBonusBG.setTexture(mTextureManager.getTexture(mAssets.initial));
        mInitialBonusBG.setPosition(mConfig.mInitialBonusTextPos);
        mInitialBonusBG.setOriginAtCenter();

        mInitialBonusText = new TextObject();
        mInitialBonusText.setAlphaTestEnabled(true);

        addChild(mInitialBonusBG);
        addChild(mInitialBonusText);

        // init bg/text for bonus win
        mBonusWinBG = new Sprite();
        mBonusWinBG.setTexture(mTextureManager.getTexture(mAssets.bonus));
        mBonusWinBG.setPosition(mConfig.mBonusWinTextPos);
        mBonusWinBG.setOriginAtCenter();

        mBonusWinText = new TextObject();
        mBonusWinText.setAlphaTestEnabled(true);

        addChild(mBonusWinBG);
        addChild(mBonusWinText);

        // init bg/text for total bonus win
        mTotalBonusWinBG = new Sprite();
        mTotalBonusWinBG.setTexture(mTextureManager.getTexture(mAssets.mFinal));
        mTotalBonusWinBG.setPosition(mConfig.mTotalBonusWinTextPos);
        mTotalBonusWinBG.setOriginAtCenter();

        mTotalBonusWinText = new TextObject();
        mTotalBonusWinText.setAlphaTestEnabled(true);

        addChild(mTotalBonusWinBG);
        addChild(mTotalBonusWinText);
    }

    private void createArrows() {
        mUpArrow = new HiLowArrow(this, true);
        mUpArrow.setPosition(mConfig.mUpArrowPos);
        mUpArrow.setAutoUpdateBounds(true);
        mUpArrow.setOriginAtCenter();

        mDownArrow = new HiLowArrow(this, false);
        mDownArrow.setPosition(mConfig.mDownArrowPos);
        mDownArrow.setAutoUpdateBounds(true);
        mDownArrow.setOriginAtCenter();

        addChild(mUpArrow);
        addChild(mDownArrow);
    }

    private void createDigits() {
        mTensDigit = new HiLowDigit(this);
        mTensDigit.setPosition(mConfig.mTensDigitPos);
        mTensDigit.setOriginAtCenter();

        mOnesDigit = new HiLowDigit(this);
        mOnesDigit.setPosition(mConfig.mOnesDigitPos);
        mOnesDigit.setOriginAtCenter();

        addChild(mTensDigit);
        addChild(mOnesDigit);
    }

    private void initInitialBonusText() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // A whole-number bet prints without decimals, e.g. "3 x 5 = 15". Otherwise it
                // prints two places, e.g. "3 x 0.25 = 0.75".
                if (mInitialBet == (int)mInitialBet) {
                    mInitialBonusText.setText(
                            String.format("%d x %d = %d", mInitialBonus, (int)mInitialBet, (int)(mInitialBonus * mInitialBet)),
                            HiLowConfig.HUD_TEXT_OPTIONS, true);
                } else {
                    mInitialBonusText.setText(
                            String.format("%d x %.2f = %.2f", mInitialBonus, mInitialBet, mInitialBonus * mInitialBet),
                            HiLowConfig.HUD_TEXT_OPTIONS, true);
                }

                // The text is offset by half its width and its full height from the configured
                // point, where the background sprite is centred.
                mInitialBonusText.moveTo(
                        mConfig.mInitialBonusTextPos.x - mInitialBonusText.getWidth() * 0.5f,
                        mConfig.mInitialBonusTextPos.y - mInitialBonusText.getHeight());
            }
        });
    }

    private void updateHudText() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mBonusWinText.setText(String.format("%.2f", mBonusWin), HiLowConfig.HUD_TEXT_OPTIONS, true);
                mBonusWinText.moveTo(
                        mConfig.mBonusWinTextPos.x - mBonusWinText.getWidth() * 0.5f,
                        mConfig.mBonusWinTextPos.y - mBonusWinText.getHeight());

                // The total is rebuilt from the initial bonus plus mBonusWin on every update,
                // rather than accumulated.
                mTotalBonusWin = mInitialBonus * mInitialBet + mBonusWin;
                mTotalBonusWinText.setText(String.format("%.2f", mTotalBonusWin), HiLowConfig.HUD_TEXT_OPTIONS, true);
                mTotalBonusWinText.moveTo(
                        mConfig.mTotalBonusWinTextPos.x - mTotalBonusWinText.getWidth() * 0.5f,
                        mConfig.mTotalBonusWinTextPos.y - mTotalBonusWinText.getHeight());
            }
        });
    }

    private void updateHiLowDigits() {
        // Blocks input at once, before the queued animation starts, so no tap can slip in between
        // a guess and its reveal.
        mBlockInput = true;

        // we need to disappear!
        queueEvent(new Runnable() {

            @Override
            public void run() {
                // The tens digit has alpha 0 for single-digit numbers, so its disappear is
                // skipped. The ones digit always animates because its end event drives the reveal.
                if (mTensDigit.getAlpha() != 0) {
                    mTensDigit.mDisappearAnimator.start();
                }
                mOnesDigit.mDisappearAnimator.start();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the game is over or input is blocked, touches are consumed but ignored.
        if (!isGameOver() && !mBlockInput) {
            final int action = event.getAction();
            final PointF touchpoint = getGlobalPoint(event.getX(), event.getY());

            if (action == MotionEvent.ACTION_DOWN) {
                if (mUpArrow.getBounds().contains(touchpoint.x, touchpoint.y)) {
                    mUpArrow.press();
                } else if (mDownArrow.getBounds().contains(touchpoint.x, touchpoint.y)) {
                    mDownArrow.press();
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // A tap counts only if that arrow was pressed on ACTION_DOWN and the release is
                // still inside it. Dragging off the arrow cancels the tap.
                if (mUpArrow.mPressed == 1 && mUpArrow.getBounds().contains(touchpoint.x, touchpoint.y)) {
                    addTouchStars(touchpoint);

                    // At 49 no higher number exists, so the up tap only plays a sound and uses no
                    // guess. The down arrow at 1 works the same way.
                    if (mCurrentNum < 49) {
                        CasinoSoundManager.getInstance().play(102);
                        guess(true);
                    } else {
                        CasinoSoundManager.getInstance().play(105);
                    }
                } else if (mDownArrow.mPressed == 1 && mDownArrow.getBounds().contains(touchpoint.x, touchpoint.y)) {
                    addTouchStars(touchpoint);

                    if (mCurrentNum > 1) {
                        CasinoSoundManager.getInstance().play(103);
                        guess(false);
                    } else {
                        CasinoSoundManager.getInstance().play(105);
                    }
                }
                // Both arrows are released on every ACTION_UP, whether or not a guess happened.
                mUpArrow.unpress();
                mDownArrow.unpress();
            }
        }

        return true;
    }

    private void addTouchStars(final PointF touchpoint) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                final int numStars = 15;

                for (int i = 0; i < numStars; i++) {
                    TouchStar touchStar = TouchStar.newInstance(HiLowScene.this);
                    touchStar.startAnimation(touchpoint);
                    addChild(touchStar);
                }
            }
        });
    }

    private void guess(boolean guessUp) {
        // The first guess is set up to win. Up draws from mCurrentNum+1..49, e.g. with 40,
        // nextInt(9)+1 gives 41..49. Down draws from 1..mCurrentNum-1.
        if (mNumGuesses == 0) {
            if (guessUp) {
                mNextNum = mCurrentNum + (mCurrentNum == 49 ? 0 : BonusGameConfig.RANDOM.nextInt(49 - mCurrentNum)) + 1;
            } else {
                mNextNum = (mCurrentNum > 1 ? BonusGameConfig.RANDOM.nextInt(mCurrentNum - 1) : 0) + 1;
            }
        }

        mNumGuesses++;

        // the last guess always loses
        if (mNumGuesses == 20) {
            if (guessUp) {
                mNextNum = (mCurrentNum > 1 ? BonusGameConfig.RANDOM.nextInt(mCurrentNum - 1) : 0) + 1;
            } else {
                mNextNum = mCurrentNum + (mCurrentNum == 49 ? 0 : BonusGameConfig.RANDOM.nextInt(49 - mCurrentNum)) + 1;
            }
        }

        // check win
        final boolean win = (guessUp == (mNextNum > mCurrentNum));

        if (win) {
            // update bonus win
            mBonusWin += mWinBucket.get(mNumGuesses - 1) * mInitialBet;
            updateHudText();
            generateNumbers();
            // One coin per whole unit won, capped at 20. An entry of 1 at bet 0.5 gives 0 coins.
            final int numCoins = Math.min((int)(mWinBucket.get(mNumGuesses - 1) * mInitialBet), 20);
            queueEvent(new Runnable() {
                @Override
                public void run() {
                	ShootingCoin.shootCoinsAt(HiLowScene.this, numCoins, mConfig.mDigitCenterPos);
                }
            });
        } else {
            // game over!
            flagGameOver();
            // On a loss the numbers still advance, so the reveal shows the number that beat the
            // guess, and onAnimationEnd ends the game once it has appeared.
            generateNumbers();
        }
    }

    private void generateNumbers() {
        mCurrentNum = mNextNum;
        // Redraws until the next number differs from the new current one. From 18 guesses on, it
        // also rejects 1 and 49, so the number shown for guess 20 lies in 2..48.
        while (mCurrentNum == mNextNum || (mNumGuesses >= 18 && (mNextNum == 1 || mNextNum == 49))) {
            mNextNum = BonusGameConfig.RANDOM.nextInt(49) + 1;
        }
        updateHiLowDigits();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator == mOnesDigit.mDisappearAnimator) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // E.g. 37 gives digits 3 and 7. A value of 7 gives tens 0, so the tens digit
                    // is hidden and the ones digit is centred.
                    final int tensDigit = mCurrentNum / 10;
                    final int onesDigit = mCurrentNum % 10;
                    if (tensDigit == 0) {
                        mTensDigit.setAlpha(0);
                        mOnesDigit.setPosition(mConfig.mDigitCenterPos);
                    } else {
                        mTensDigit.setAlpha(1);
                        mTensDigit.stopAt(tensDigit);
                        mOnesDigit.setPosition(mConfig.mOnesDigitPos);
                        mTensDigit.mAppearAnimator.start();
                    }
                    // The origin is reset after repositioning so the ones digit stays centred on
                    // its new spot.
                    mOnesDigit.setOriginAtCenter();
                    mOnesDigit.stopAt(onesDigit);
                    mOnesDigit.mAppearAnimator.start();
                }
            });
        } else if (animator == mOnesDigit.mAppearAnimator) {
            if (isGameOver()) {
                // The last guess lost, so there is one result per winning guess. Because the first
                // guess always wins, there is at least one result, and at most 19.
                final int numResults = mNumGuesses - 1;
                ResultItem[] resultItems = new ResultItem[numResults];
                for (int i = 0; i < numResults; i++) {
                    resultItems[i] = new Win(i);
                }
                CasinoSoundManager.getInstance().play(105);
                doGameOver(resultItems);
            } else {
                mBlockInput = false;

                // No sound plays for the initial reveal, before any guess.
                if (mNumGuesses > 0) {
                    CasinoSoundManager.getInstance().play(104);
                    final int winAmount = (int)(mWinBucket.get(mNumGuesses - 1) * mInitialBet);
                }
            }
        }
    }

    /**
     * Result item that carries its paytable index. Indices run 0..n-1, one per winning guess.
     */
    private class Win implements ResultItem {
        private int mIndex;

        private Win(int index) {
            setResultIndex(index);
        }

        @Override
        public int getResultIndex() {
            return mIndex;
        }

        @Override
        public void setResultIndex(int index) {
            mIndex = index;
        }
    }
}
