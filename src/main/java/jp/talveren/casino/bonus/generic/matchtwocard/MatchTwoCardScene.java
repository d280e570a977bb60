/*
 * Runs a memory-style bonus game in which the player turns up cards two at a time to find pairs
 * that share a result index. createChildren deals two cards for every win index onto a shuffled
 * grid, and onTouchEvent flips the touched cards. Each card's animation-finished callback drives
 * processBoardState, which moves mBoardState along and, after the second flip, queues onMatch or
 * onNoMatch once mMatchDelay has passed. Matches collect cards in mWinningCards and misses raise
 * mFailCount and the fail meter. When enough pairs are found or the failure limit is reached,
 * getGameResults turns the matched cards, in match order, into the results passed to doGameOver.
 */
package jp.talveren.casino.bonus.generic.matchtwocard;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ParticleGroup;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.jackpot.R;

public class MatchTwoCardScene extends BonusGameScene implements MatchTwoCard.CardAnimationFinishedListener {

    public static final int DEFAULT_NUM_TRIES = 4;
    public static final int DEFAULT_NUM_ROW = 4;
    public static final int DEFAULT_NUM_COL = 4;

    private static final int MATCH_NUM_PARTICLES = 12;

    private static final PointF MATCH_EXPLOSION_RANGE = new PointF(110, 10);

    /**
     * Filler result for each win index the player did not match: it always reports index -1 and
     * ignores setResultIndex, so one shared instance can fill any number of slots.
     */
    private static final ResultItem FAIL_ITEM = new ResultItem() {

        @Override
        public void setResultIndex(int index) {
        }

        @Override
        public int getResultIndex() {
            return -1;
        }
    };

    /**
     * IDLE and FLIP_1ST_CARD fall to the default branch of processBoardState, which only unblocks
     * input. FLIP_2ND_CARD_BEGIN triggers the match check, FLIP_2ND_CARD_END swallows later
     * animation callbacks until the check runs, and GAME_OVER ends the game.
     */
    public static enum BoardState {
        IDLE, FLIP_1ST_CARD, FLIP_2ND_CARD_BEGIN, FLIP_2ND_CARD_END, GAME_OVER
    };

    protected AssetsVO mAssetsVO;
    protected MatchTwoCardConfig mConfig;

    /**
     * Delay handed to queueEvent between the second card finishing its flip and onMatch or
     * onNoMatch running.
     */
    private int mMatchDelay;

    protected int mNumCols;
    protected int mNumRows;
    protected int mNumCards;

    /**
     * Cards recorded in the order their pairs were matched, one per pair. getGameResults drains
     * it, and its size is what noCardsLeft compares with the bucket count.
     */
    protected List<MatchTwoCard> mWinningCards;

    private int mFailCount;
    private FailMeter mFailMeter;

    private MatchTwoCard[] mCards;
    /**
     * Card turned up first in the current pair. While it is null, the next touch counts as a first
     * card, and both onMatch and onNoMatch reset it.
     */
    private MatchTwoCard mLastCardTouched;
    private MatchTwoCard mCurrentCardTouched;
    /**
     * Set while a second card is turning and the outcome is pending, so a third touch cannot start
     * another flip.
     */
    protected boolean mBlockInput;
    protected BoardState mBoardState;

    /**
     * Latch so that doGameOver runs once, even though every left-over card ends its flip animation
     * in the GAME_OVER state and calls back here.
     */
    private boolean mIsReallyGameOver;

    public ParticleGroup mParticleGroup;

    public MatchTwoCardScene(BonusGameVO bonusGame, BonusGameParamsVO bonusGameParams, Listener listener) {
        super(bonusGame, bonusGameParams, listener);

        // Init variables
        mAssetsVO = mBonusGameVO.getPayload().getAssets();
        mConfig = new MatchTwoCardConfig(mBonusGameVO.getMachineVO().isTablet());

        mMatchDelay = getMatchDelay();

        mNumCols = getNumColumns();
        mNumRows = getNumRows();
        // With the default 4 x 4 grid this gives 16 cards, and getNumBucketValues then asks for 8
        // values.
        mNumCards = mNumCols * mNumRows;

        mWinningCards = new LinkedList<MatchTwoCard>();

        mCards = new MatchTwoCard[mNumCards];
        mLastCardTouched = null;
        mCurrentCardTouched = null;
        mBoardState = BoardState.IDLE;

        // Runs after mNumCards is set, because getNumBucketValues derives the value count from it.
        setWinBucket(bonusGameParams.bucket_id, getNumBucketValues());
    }

    protected void playFlipUpSound() {
        CasinoSoundManager.getInstance().play(MatchTwoCardAudioVO.FLIP_CARD);
    }

    protected void playFlipDownSound() {
        CasinoSoundManager.getInstance().play(MatchTwoCardAudioVO.FLIP_CARD_DOWN);
    }

    protected void playWinSound() {
        CasinoSoundManager.getInstance().play(MatchTwoCardAudioVO.WIN);
    }

    protected void playFailSound() {
        CasinoSoundManager.getInstance().play(MatchTwoCardAudioVO.WRONG);
    }

    protected PointF getGridOffset() {
        return mConfig.mBoardPos;
    }

    protected PointF getGridCellSize() {
        return mConfig.mBoardCellSize;
    }

    protected MatchTwoCard createCard() {
        return new MatchTwoCardImp();
    }

    protected FailMeter createFailMeter() {
        return new FailMeterImp();
    }

    protected int getMatchDelay() {
        return MatchTwoCardConfig.MATCH_ANIMATION_DELAY;
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        // Create the particle group textures
        Texture particleTexture = getTextureManager().createDrawableTexture(R.drawable.smoke_small, TextureOptions.getDefault());

        // Create the particle group and its properties
        mParticleGroup = new ParticleGroup(this, particleTexture);
        mParticleGroup.setNumParticles(MATCH_NUM_PARTICLES);
        mParticleGroup.setPositionRange(MATCH_EXPLOSION_RANGE);

        // Translate the WinAmount into a list of ints that the cards can read
        List<Integer> indicies = new LinkedList<Integer>();
        // Each win index is added twice so it appears on exactly two cards. For example, indices
        // {3, 5} give [3, 3, 5, 5] before the shuffle. The list needs at least mNumCards entries
        // for the deal below.
        for (int index = 0; index < mWinIndices.length; index++) {
            indicies.add(mWinIndices[index]);
            indicies.add(mWinIndices[index]); // add twice
        }
        // The hook gets the same list object that is shuffled and dealt next, so a subclass that
        // edits it here changes which cards get dealt.
        this.onIndicesCreated(indicies);

        List<Integer> indexSet = indicies;
        Collections.shuffle(indexSet);

        PointF offset = getGridOffset();
        PointF cellSize = getGridCellSize();

        // for each card
        for (int i = mNumRows - 1; i >= 0; i--) {
            for (int j = 0; j < mNumCols; j++) {
                // Row-major slot. For example, row 3, column 1 on a 4-column grid gives 4*3+1 =
                // 13, placed at offset.x + 1*cell.x, offset.y + 3*cell.y.
                int itemNum = (mNumCols * i) + j; // get item num

                MatchTwoCard card = this.createCard();
                mCards[itemNum] = card;
                card.setListener(this);
                card.setPosition((offset.x + (j * cellSize.x)), offset.y + (i * cellSize.y));
                // Takes from the front of the list, so each entry is dealt to exactly one card.
                int index = indexSet.remove(0);
                card.setResultIndex(index);
                // The result index is already set, so a card whose value lookup fails still pairs
                // by index. The subclass hook decides how to show it.
                try {
                    card.setCardValue(getWinValue(index));
                } catch (IndexOutOfBoundsException e) {
                    this.onWinValueNotFound(card);
                }
                addChild(card);
                card.skin();
            }
        }

        mFailMeter = createFailMeter();
        addChild(mFailMeter);
        mFailMeter.skin();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        boolean handledEvent = false;
        // Touches are ignored, and reported as unhandled, once the game is over or while a pair is
        // being resolved.
        if (!this.isGameOver() && !mBlockInput) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    PointF globalPoint = getGlobalPoint(event.getX(), event.getY());
                    // Only cards that are neither flipped nor matched can be hit, and the loop
                    // stops at the first card whose bounds contain the point, so overlapping cards
                    // resolve to the earlier array slot.
                    for (MatchTwoCard card : mCards) {
                        if (!card.isFlipped() && !card.isMatched()) {

                            // Find the card that was touched
                            if (card.contains(globalPoint)) {
                                mCurrentCardTouched = card;

                                // First card that was touched
                                if (mLastCardTouched == null) {
                                    onFirstCardTouched(card);
                                } else {
                                    // Touching the card that is already up again does nothing,
                                    // which stops a single card from being paired with itself.
                                    if (mLastCardTouched != card) {
                                        onSecondCardTouched(card);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Any ACTION_DOWN counts as handled, even when it hits no card.
                    handledEvent = true;
                    break;
                }
                default: {
                    handledEvent = true;
                    break;
                }
            }
        } else {
            handledEvent = false;
        }
        return handledEvent;
    }

    @Override
    public void onCardAnimationFinished() {
        this.processBoardState();
    }

    protected int getNumColumns() {
        return DEFAULT_NUM_COL;
    }

    protected int getNumRows() {
        return DEFAULT_NUM_ROW;
    }

    /**
     * Half the cards, because each value occupies a pair.
     */
    protected int getNumBucketValues() {
        return mNumCards / 2; // default
    }

    // Override with your own game over logic
    protected boolean isGameOver(int numFails) {
        // With the default of 4, the fourth miss ends the game.
        return (numFails >= DEFAULT_NUM_TRIES);
    }

    /**
     * True once the number of matched pairs reaches the bucket count, for example 8 pairs on the
     * default 16-card grid.
     */
    protected boolean noCardsLeft() {
        return (mWinningCards.size() >= this.getNumBucketValues());
    }

    /**
     * Input stays open during this flip. When the flip animation ends, the FLIP_1ST_CARD state
     * falls to the default branch, which clears mBlockInput.
     */
    protected void onFirstCardTouched(MatchTwoCard card) {
        this.playFlipUpSound();
        mLastCardTouched = card;
        mBoardState = BoardState.FLIP_1ST_CARD;
        card.flip(true);
    }

    /**
     * Blocks input before flipping, and the FLIP_2ND_CARD_BEGIN state makes the end of this flip
     * start the comparison.
     */
    protected void onSecondCardTouched(MatchTwoCard card) {
        this.playFlipUpSound();
        mBlockInput = true;
        mBoardState = BoardState.FLIP_2ND_CARD_BEGIN;
        card.flip(true);
    }

    protected void onMatchFinished() {
    }

    protected void onNoMatchFinished() {
    }

    protected void onIndicesCreated(List<Integer> indices) {
    }

    protected void onWinValueNotFound(MatchTwoCard card) {
    }

    /* Private functions */

    private void processBoardState() {
        switch (mBoardState) {
            case FLIP_2ND_CARD_BEGIN:
                // The state moves on right away so that other animation callbacks arriving before
                // the queued check runs hit the no-op branch below.
                mBoardState = BoardState.FLIP_2ND_CARD_END;

                // A compareTo result of 0 counts as a pair. Either outcome waits mMatchDelay so
                // the player can see both faces.
                if (mCurrentCardTouched.compareTo(mLastCardTouched) == 0) {
                    queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            onMatch();
                        }
                    }, mMatchDelay);
                } else {
                    queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            onNoMatch();
                        }
                    }, mMatchDelay);
                }
                break;
            case FLIP_2ND_CARD_END:
                break;
            // Reached directly from onMatch, or from each left-over card finishing its flip after
            // the failure limit. The latch keeps doGameOver to one call.
            case GAME_OVER:
                if (!mIsReallyGameOver) {
                    // Trigger game over
                    this.doGameOver(this.getGameResults());
                    mIsReallyGameOver = true;
                }
                break;
            // IDLE and FLIP_1ST_CARD reopen input. This also covers the flip-down animations after
            // a miss, which end once the state is back to IDLE.
            default:
                mBlockInput = false;
                break;
        }
    }

    private void onMatch() {
        // Add the correct card (compares resultIndex)
        MatchTwoCard cardtoAdd = mCurrentCardTouched;
        for (MatchTwoCard card : mWinningCards) {
            if (card.getResultIndex() == mCurrentCardTouched.getResultIndex()) {
                cardtoAdd = mLastCardTouched;
                break;
            }
        }
        // Add to winning cards
        mWinningCards.add(cardtoAdd);

        this.playWinSound();
        mCurrentCardTouched.setMatched();
        mLastCardTouched.setMatched();

        mBlockInput = false;
        mLastCardTouched = null;
        mCurrentCardTouched = null;

        this.onMatchFinished();

        // When the last pair is found, the game ends at once by running the GAME_OVER branch
        // directly, without waiting for a card animation.
        if (this.noCardsLeft()) {
            mBlockInput = true;
            mBoardState = BoardState.GAME_OVER;
            processBoardState();
        } else {
            mBoardState = BoardState.IDLE;
        }
    }

    private void onNoMatch() {
        this.playFailSound();
        mFailCount++;
        mFailMeter.onFail(mFailCount);

        // The fail meter is updated before this check, so it also shows the final miss that ends
        // the game.
        if (this.isGameOver(mFailCount)) {
            mBlockInput = true;
            mBoardState = BoardState.GAME_OVER;
            // Turns up every remaining card without flipping the failed pair back down. Each of
            // those flips reports back in the GAME_OVER state, which leads to doGameOver.
            flipLeftOverCards();
        } else {
            this.playFlipDownSound();
            mLastCardTouched.flip(false);
            mCurrentCardTouched.flip(false);
            mBoardState = BoardState.IDLE;
        }

        mBlockInput = false;
        mLastCardTouched = null;
        mCurrentCardTouched = null;

        this.onNoMatchFinished();
    }

    /**
     * Returns one result per win index. Matched cards come first in match order, and the remaining
     * slots are filled with FAIL_ITEM. For example, 8 indices and 3 matches give 3 cards followed
     * by 5 FAIL_ITEMs. It empties mWinningCards as it goes.
     */
    private ResultItem[] getGameResults() {
        ResultItem[] result = new ResultItem[mWinIndices.length];
        for (int i = 0; i < result.length; i++) {
            if (mWinningCards.isEmpty()) {
                result[i] = FAIL_ITEM;
            } else {
                result[i] = mWinningCards.remove(0);
            }
        }
        return result;
    }

    private void flipLeftOverCards() {
        //Play sound that all cards flip up
        this.playFlipUpSound();
        for (MatchTwoCard card : mCards) {
            if (!card.isFlipped() && !card.isMatched()) {
                card.flip(true);
            }
        }
    }

    public MatchTwoCardConfig getConfig() {
        return mConfig;
    }

    public AssetsVO getAsset() {
        return mAssetsVO;
    }
}
