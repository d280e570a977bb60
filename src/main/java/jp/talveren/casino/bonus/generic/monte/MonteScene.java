/*
 * Runs a three-card find-the-card bonus round in which card 0 is the winning card. Control passes
 * through listener callbacks: the dealer's opening laugh spreads the cards, and onFinishedMoving
 * waits for every card to stop. Card 0 is then shown, slid and flipped down, and ten random
 * shuffles run before mBlockInput is cleared. A touch on a card flags game over and flips it; once
 * that card has slid, the win value sets the coin count, dealer reaction and sound, and the
 * dealer's finishing callback ends the game through montyGameOver.
 */
package jp.talveren.casino.bonus.generic.monte;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.gl.gl10.BlendFunc;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.scene.animations.GravityCoin;
import jp.talveren.casino.scene.animations.GravityCoinFountain;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class MonteScene extends BonusGameScene
        implements MonteDealer.DealerListener, MonteCard.CardListener, GravityCoin.Listener {
    public final MonteAssetVO mAssets;
    public final MonteConfig mConfig;

    protected MonteCard[] mCards;
    private GravityCoinFountain mCoinFountain;
    protected MonteDealer mDealer;

    protected boolean mBlockInput;            // block game input until correct timing
    /**
     * Starts at -1 so the first all-stopped event makes it 0 and reveals card 0; values 1 to 9
     * each shuffle again, and 10 unblocks input.
     */
    protected int mShuffleCount;
    /**
     * Index of the card the player picked; -1 until that card finishes sliding.
     */
    private int mResult;

    public MonteScene(BonusGameVO bonusGameVO, BonusGameParamsVO params, Listener listener) {
        super(bonusGameVO, params, listener);
        mAssets = (MonteAssetVO) bonusGameVO.getPayload().getAssets();
        mConfig = getMonteConfig(bonusGameVO.getMachineVO().isTablet());
        setWinBucket(params.bucket_id, 3);
        // map win indices according to the order of the bucket amounts
        boolean descending = mWinBucket.get(0) > mWinBucket.get(mWinBucket.size() - 1);
        // Only the first two entries are set: amounts 500,200,100 are descending and give 0 and 1,
        // while 100,200,500 give 2 and 1.
        for (int i = 0; i < 2; i++) {
            mWinIndices[i] = descending ? i : 2 - i;
        }
        mBlockInput = true;
        mShuffleCount = -1;
        mResult = -1;
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        // Create coin fountain
        mCoinFountain = new GravityCoinFountain(this, this, 0, 0, (int) getWidth());
        mCoinFountain.setCoinAutoDeath(false);

        // Create dealer
        mDealer = getMonteDealer();
        mDealer.setPosition(MonteConfig.DEALER_POS);
        mDealer.setOriginAtCenter();
        addChild(mDealer);

        // Create table
        Sprite table = new Sprite();
        table.setTexture(mTextureManager.getTexture(mAssets.table));
        table.setPosition(MonteConfig.TABLE_POS);
        table.setOriginAtCenter();
        addChild(table);

        // Create cards
        createCards();

        // Starts the intro chain: the end of the laugh calls onLaughFinished, which spreads the
        // cards while input is still blocked.
        mDealer.laugh();
    }

// -------------------------------------------------------------------------------------------------------
// SETUP
// -------------------------------------------------------------------------------------------------------

    public MonteConfig getMonteConfig(boolean hd) {
        return new MonteConfig(hd);
    }

    public MonteDealer getMonteDealer() {
        return new MonteDealer(this);
    }

    private void createCards() {
        mCards = new MonteCard[MonteConfig.CARD_NUM];
        for (int i = 0; i < MonteConfig.CARD_NUM; i++) {
            mCards[i] = new MonteCard(this, i);
            mCards[i].setPosition(MonteConfig.CARD_POS_2);
            mCards[i].setOriginAtCenter();
            mCards[i].setAutoUpdateBounds(true);
            mCards[i].setBlendFunc(BlendFunc.getInterpolate());
            mCards[i].stopAt(0);
            addChild(mCards[i]);
        }
    }

// -------------------------------------------------------------------------------------------------------
// GAME
// -------------------------------------------------------------------------------------------------------

    @Override
    public void onLaughFinished() {
        // Also reached from the laugh after a losing pick, when mBlockInput is already false, so
        // the cards stay put and only the game-over check acts.
        if (mBlockInput) {
            // Moves cards into position to shuffle
            queueEvent(new Runnable() {
                public void run() {
                    mCards[1].moveTo(MonteConfig.CARD_POS_1);
                    mCards[2].moveTo(MonteConfig.CARD_POS_3);
                }
            });
        }
        if (isGameOver()) {
            montyGameOver();
        }
    }

    @Override
    public void onWinceFinished() {
        if (isGameOver()) {
            montyGameOver();
        }
    }

    private void montyGameOver() {
        for (MonteCard card : mCards) {
            if (card.getResultIndex() != mResult) {
                card.setResultIndex(-1); // hide all other card results
            }
        }
        doGameOver(mCards);
    }

    @Override
    public void onFinishedMoving(int cardIndex) {
        // If all cards are done moving, start next action
        for (int i = 0; i < MonteConfig.CARD_NUM; i++) {
            if (mCards[i].mIsMoving) {
                return;
            }
        }
        onAllCardsStopped();
    }

    private void onAllCardsStopped() {
        mShuffleCount++;
        if (mShuffleCount == 0) {
            mCards[0].flipUp();
        } else if (mShuffleCount < 10) {
            randomShuffle();
        } else {
            mBlockInput = false;
        }
    }

    protected void randomShuffle() {
        CasinoSoundManager.getInstance().play(MonteAudioVO.SHUFFLE);

        // Half the time two distinct cards trade places; otherwise all three rotate, e.g. with
        // right true, card 0 goes to card 1's spot, card 1 to card 2's and card 2 to card 0's.
        if (BonusGameConfig.RANDOM.nextBoolean()) {
            int c1 = BonusGameConfig.RANDOM.nextInt(3);
            int c2;
            // Redraws until c2 differs from c1; each try succeeds with chance 2/3.
            do {
                c2 = BonusGameConfig.RANDOM.nextInt(3);
            } while (c1 == c2);
            mCards[c1].moveTo(mCards[c2].getPosition());
            mCards[c2].moveTo(mCards[c1].getPosition());
        } else {
            boolean right = BonusGameConfig.RANDOM.nextBoolean();
            mCards[0].moveTo(right ? mCards[1].getPosition() : mCards[2].getPosition());
            mCards[1].moveTo(right ? mCards[2].getPosition() : mCards[0].getPosition());
            mCards[2].moveTo(right ? mCards[0].getPosition() : mCards[1].getPosition());
        }
    }

    @Override
    public void onFinishedFlipping(int cardIndex, boolean isTurnedUp) {
        // During the intro, turning card 0 up freezes the dealer on its first frame and slides the
        // card, while turning a card down starts the next shuffle.
        if (mBlockInput) {
            if (isTurnedUp) {
                mDealer.setLoop(0);
                mDealer.stopAt(0);
                mCards[0].slide();
            } else {
                randomShuffle();
            }
        }
        // After a pick, input is unblocked, so only this branch runs; the sound id depends on
        // whether the picked card is card 0.
        if (isGameOver() && isTurnedUp) {
            CasinoSoundManager.getInstance().play(cardIndex == 0 ? 102 : 103);
            mCards[cardIndex].slide();
        }
    }


    @Override
    public void onFinishedSliding(int cardIndex) {
        // In the intro, card 0 flips back down 700 ms after its slide, which leads to the first
        // shuffle.
        if (mBlockInput) {
            queueEvent(new Runnable() {
                public void run() {
                    mCards[0].flipDown();
                }
            }, 700);
        }
        if (isGameOver()) {
            mResult = cardIndex;
            // Coins are the win value divided by 100, truncated and capped at 30: 1250 gives 12
            // and 5000 gives 30; a loss then shoots 12/2 = 6 small coins.
            int coins = Math.min((int) (getWinValue(mResult) / 100f), 30);
            if (cardIndex == 0) {
                // Picking card 0 wins. The wince ends in onWinceFinished and the laugh in
                // onLaughFinished, and both of these then call montyGameOver.
                mDealer.wince();
                CasinoSoundManager.getInstance().play(MonteAudioVO.YOU_WIN);
                mCoinFountain.shootBigCoins(coins, mCards[mResult].getPosition().x, 0, 55, 75);
            } else {
                mDealer.laugh();
                CasinoSoundManager.getInstance().play(MonteAudioVO.YOU_LOSE);
                // Half as many coins
                mCoinFountain.shootSmallCoins(coins / 2, mCards[mResult].getPosition().x, 0, 55, 75);
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        super.onTouchEvent(event);
        // Touches are ignored after a pick and until the shuffles finish; super still receives
        // every event.
        if (isGameOver() || mBlockInput) return false;
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            PointF p = getGlobalPoint(event.getX(), event.getY());
            for (int i = 0; i < MonteConfig.CARD_NUM; i++) {
                // Each card whose bounds hold the touch point flips up, after flagGameOver marks
                // the round over.
                if (mCards[i].getBounds().contains(p.x, p.y)) {
                    flagGameOver();
                    mCards[i].flipUp();
                }
            }
        }
        return true;
    }

// -------------------------------------------------------------------------------------------------------
// COIN FOUNTAIN HANDLER
// -------------------------------------------------------------------------------------------------------

    @Override
    public void onGravityCoinStopped(GravityCoin coin, float speed) {
        coin.stopShootAnimation();
        // move the coin off the bottom of the screen
        PointF cameraPos = getCamera().getPosition();
        PointF cameraSize = getCamera().getSize();
        coin.smoothMoveTo(
                0,
                0,
                cameraSize.x,
                cameraSize.y,
                cameraPos.x,
                cameraSize.y + 30f,
                700
        );
    }
}
