/*
 * Runs the duel bonus game: it builds the sprites, pairs the main player with three opponents in
 * random order and plays three rounds in which each side casts one item judged by
 * DuelConfig.RESULT_MATRIX. Each GameRound picks both items, marks the loser and counts wins as it
 * starts, reveals hints or items, then waits for both players to report through onPlayerEnd. It
 * then records the winner's portrait and starts the next round. The scene and its rounds share
 * mCurrentRoundIdx, mWinCount and the item and hint arrays. After the last round the win count
 * becomes randomly placed results passed to doGameOver.
 */
package jp.talveren.casino.scene.bonus.duel;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.DuelAssetVO;

public class DuelScene extends BonusGameScene {

	private static final String TAG = "DuelScene";
	
    // RESOURCES
    DuelAssetVO mDuelAssetVO;

    // CONFIG
    DuelConfig mDuelConfig;

    /**
     * Index into mGameRounds of the round in play; ItemHint callbacks reach it through
     * currentRound() to know which player should cast.
     */
    private int mCurrentRoundIdx = 0;

    private GameRound[] mGameRounds;

    Item[] mItems;
    Item[] mOpponentItems;

    /**
     * Per-round item choices indexed by round; initialize reads both when a round starts, so each
     * must hold an entry for that round by then. mOpponentSpellSeq is a random permutation, so the
     * opponent uses each item once.
     */
    int[] mMainSpellSeq;
    int[] mOpponentSpellSeq;

    private PortraitBanner mPortraitBanner;
    private ItemBanner mItemBanner;

    private ItemHint[] mItemHints;
    private ItemHint[] mOpponentItemHints;

    /**
     * Rounds won or drawn by the main player; getGameResults marks this many result slots as wins.
     */
    private int mWinCount = 0;

    public DuelScene(BonusGameVO bonusGameVO, BonusGameParamsVO paramsVO, DuelConfig config, BonusGameScene.Listener listener) {
        super(bonusGameVO, paramsVO, listener);

        mDuelAssetVO = (DuelAssetVO) bonusGameVO.getPayload().getAssets();
        mDuelConfig = config;

        setWinBucket(paramsVO.bucket_id);
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        // create judge
        addJudge();

        // create bench
        addBench();

        // create item banner
        mItemBanner = new ItemBanner(this);
        addChild(mItemBanner);

        // Exactly one of the two portrait-banner branches runs, and where it runs decides whether
        // the banner is added before or after the players.
        if (mDuelConfig.mPlayerBeforePortraitBg) {
            // create portraits
            mPortraitBanner = new PortraitBanner(this);
            addChild(mPortraitBanner);
        }

        // create players
        Player[] players = new Player[4];
        for (int idx : DuelConfig.PLAYERS_IDX) {
            // create Wizard
            Player player = new Player(this, idx);
            players[idx] = player;
            addChild(player);
        }

        if (!mDuelConfig.mPlayerBeforePortraitBg) {
            // create portraits
            mPortraitBanner = new PortraitBanner(this);
            addChild(mPortraitBanner);
        }

        // Two independent permutations: one orders the opponent's items, the other picks which of
        // players 1 to 3 faces the main player in each round, e.g. {2, 0, 1} gives opponents 3, 1,
        // 2.
        mOpponentSpellSeq = DuelConfig.randomSequenceOf3();
        int[] opponentIndices = DuelConfig.randomSequenceOf3();

        mGameRounds = new GameRound[3];
        for (int i = 0; i <= 2; i++) {
            // Player 0 is the main player in every round; the opponent index is shifted by one
            // because index 0 is taken.
            mGameRounds[i] = new GameRound(this, players[0], players[opponentIndices[i] + 1], i);
        }

        // Only the first pairing is shown here; later opponents appear through fadein when their
        // round starts.
        mGameRounds[0].mMainPlayer.show();
        mGameRounds[0].mOpponentPlayer.show();

        initializeSpells();
    }

    private void addJudge() {
        if (!TextUtils.isEmpty(mDuelAssetVO.getJudge())) {
            Sprite judge = new Sprite();
            judge.setTexture(mTextureManager.getTexture(mDuelAssetVO.getJudge()));

            PointF judgePostion = new PointF();
            // Centers the judge horizontally on the ratio point and sets y to the ratio height;
            // e.g. a 1000-wide background, ratio x 0.5 and a 200-wide texture give x = 400.
            judgePostion.x = mTextureManager.mBackgroundTexture.getSize().x * mDuelConfig.mJudgePosRatio.x
                    - judge.getTexture().getSize().x / 2;
            judgePostion.y = mTextureManager.mBackgroundTexture.getSize().y * mDuelConfig.mJudgePosRatio.y;

            judge.setPosition(judgePostion);
            judge.setAlive(false);
            addChild(judge);
        }
    }

    /**
     * Same placement as addJudge using the bench ratio; nothing is added when the asset has no
     * bench key.
     */
    private void addBench() {
        if (!TextUtils.isEmpty(mDuelAssetVO.getBench())) {
            Sprite bench = new Sprite();
            bench.setTexture(mTextureManager.getTexture(mDuelAssetVO.getBench()));

            PointF benchPosition = new PointF();
            benchPosition.x = mTextureManager.mBackgroundTexture.getSize().x * mDuelConfig.mBenchPosRatio.x
                    - bench.getTexture().getSize().x / 2;
            benchPosition.y = mTextureManager.mBackgroundTexture.getSize().y * mDuelConfig.mBenchPosRatio.y;

            bench.setPosition(benchPosition);
            bench.setAlive(false);
            addChild(bench);
        }
    }

    /**
     * Creates one hint and one item per item index for each side up front; they start hidden and
     * add themselves to the scene in their constructors.
     */
    private void initializeSpells() {
        mItemHints = new ItemHint[DuelConfig.ITEMS_IDX.length];
        mOpponentItemHints = new ItemHint[DuelConfig.ITEMS_IDX.length];

        mItems = new Item[DuelConfig.ITEMS_IDX.length];
        mOpponentItems = new Item[DuelConfig.ITEMS_IDX.length];

        for (int i : DuelConfig.ITEMS_IDX) {
            mItemHints[i] = new ItemHint(i, true);
            mOpponentItemHints[i] = new ItemHint(i, false);

            mItems[i] = new Item(this, i, true);
            mOpponentItems[i] = new Item(this, i, false);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);

        // The item banner only sees touches the base scene handled, converted to scene coordinates
        // by getGlobalPoint.
        if (handled) {
            PointF rel = getGlobalPoint(event.getX(), event.getY());
            mItemBanner.onTouch(rel);
        }

        return handled;
    }

    public GameRound currentRound() {
        return mGameRounds[mCurrentRoundIdx];
    }

    /**
     * Round 0's players were already shown in createChildren, so this only resets the counters and
     * starts the first round.
     */
    public void startGame() {
        mWinCount = 0;
        mCurrentRoundIdx = 0;
        mGameRounds[0].start();
    }

    /**
     * mWinCount must not exceed mWinIndices.length, or the retry loop below can never find a new
     * index.
     */
    private ResultItem[] getGameResults() {

        ResultItem[] gameResults = new ResultItem[mWinIndices.length];

        List<Integer> halfRandomArray = new ArrayList<Integer>(mWinCount);

        // make some random numbers and fill halfRandomArray
        for (int i = 0; i < mWinCount; i++) {
            // Draws distinct slot indices by retrying on repeats; e.g. with 3 slots and 2 wins the
            // picks might be 2 and 0.
            int idx = DuelConfig.RANDOM.nextInt(mWinIndices.length);

            while (halfRandomArray.contains(idx)) {
                idx = DuelConfig.RANDOM.nextInt(mWinIndices.length);
            }

            halfRandomArray.add(idx);
        }

        // then fill result array with results
        for (int idx = 0; idx < gameResults.length; idx++) {
            MagicResultItem resultItem = new MagicResultItem();

            if (halfRandomArray.contains(idx)) {
                resultItem.setResultIndex(idx);
            }

            gameResults[idx] = resultItem;
        }

        return gameResults;
    }

    private static class MagicResultItem implements ResultItem {

        /**
         * -1 marks a slot with no win.
         */
        private int mResultIndex = -1;

        @Override
        public int getResultIndex() {
            return mResultIndex;
        }

        @Override
        public void setResultIndex(int resultIndex) {
            mResultIndex = resultIndex;
        }
    }

    private class ItemHint extends Sprite implements Animator.AnimatorListener {

        private AlphaAnimator mAlphaAnimator;

        private boolean mIsMainWizard = false;

        private ItemHint(int spellIdx, boolean isMainWizard) {

            mIsMainWizard = isMainWizard;
            Texture texture = mTextureManager.getTexture(mDuelAssetVO.getItemButtons()[spellIdx]);

            setTexture(texture);

            // The main hint's left edge sits on its ratio point; the opponent's is shifted left by
            // its width so its right edge sits there instead.
            if (isMainWizard) {
                setPosition(new PointF(mTextureManager.mBackgroundTexture.getSize().x * mDuelConfig.mMainHintPosRatio.x,
                        mTextureManager.mBackgroundTexture.getSize().y * mDuelConfig.mMainHintPosRatio.y));
            } else {
                setPosition(new PointF(mTextureManager.mBackgroundTexture.getSize().x * mDuelConfig.mOpponentHintPosRatio.x - texture.getSize().x,
                        mTextureManager.mBackgroundTexture.getSize().y * mDuelConfig.mOpponentHintPosRatio.y));
            }

            setVisible(false);

            // create alpha animator
            mAlphaAnimator = new AlphaAnimator(null);

            mAlphaAnimator.setDuration(mDuelConfig.mItemHintDuration);
            mAlphaAnimator.setLoop(0);
            mAlphaAnimator.setListener(this);

            addManipulator(mAlphaAnimator);

            DuelScene.this.addChild(this);
        }

        /**
         * Shows the hint and fades it to transparent; the player's cast is triggered only when the
         * fade ends.
         */
        public void fadeout() {
            setVisible(true);
            mAlphaAnimator.start(0f);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The hint removes itself, then makes the current round's player on its side cast, so
            // each hint serves one fade.
            this.setVisible(false);
            removeFromParent();

            if (mIsMainWizard) {
                currentRound().mMainPlayer.cast();
            } else {
                currentRound().mOpponentPlayer.cast();
            }
        }

        @Override
        public void onAnimationUpdate(Animator ani, float value) {
        }
    }

    /**
     * One pairing of the main player and an opponent; start reveals the items and triggers the
     * casts, and onPlayerEnd calls end once both players have finished.
     */
    static class GameRound implements RoundListener {

        private DuelScene mDuelScene;

        private Player mMainPlayer;
        private Player mOpponentPlayer;

        private int mMainSpellIdx;
        private int mOpponentSpellIdx;
        private int mRoundIdx;

        /**
         * Stays true on a draw, so a drawn round records the main player's portrait.
         */
        private boolean mMainWin = true;

        /**
         * Each GameRound counts only its own two players, so the counter is never reset.
         */
        private int mFinishedPlayers = 0;

        private ReentrantLock mLock = new ReentrantLock();

        private GameRound(DuelScene scene, Player mainPlayer, Player opponentPlayer, int roundIdx) {
            mDuelScene = scene;
            mMainPlayer = mainPlayer;
            mOpponentPlayer = opponentPlayer;
            mRoundIdx = roundIdx;
        }

        public void start() {

            initialize();
            // The first opponent is already on screen, so round 0 skips the fadein and reveals
            // both sides at once.
            if (mRoundIdx == 0) {
                // force to show
                mOpponentPlayer.show();

                if (mDuelScene.mDuelConfig.mShowItemHint) {
                    mDuelScene.mItemHints[mMainSpellIdx].fadeout();
                    mDuelScene.mOpponentItemHints[mOpponentSpellIdx].fadeout();
                } else {
                    mDuelScene.mItems[mMainSpellIdx].setVisible(true);
                    mDuelScene.mOpponentItems[mOpponentSpellIdx].setVisible(true);

                    // Without hints no fade callback would trigger the casts, so both are queued
                    // together after a delay of 1500.
                    mDuelScene.queueEvent(new Runnable() {
						
						@Override
						public void run() {
	                        mMainPlayer.cast();
	                        mOpponentPlayer.cast();
						}
					}, 1500);
                }
            } else {
                // Later rounds wait for the opponent to fade in; when mPlayDelay is set, the
                // opponent's hint or item follows the main one after mItemDelay.
                mOpponentPlayer.fadein(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (mDuelScene.mDuelConfig.mShowItemHint) {
                            mDuelScene.mItemHints[mMainSpellIdx].fadeout();
                            if (mDuelScene.mDuelConfig.mPlayDelay) {
                                mDuelScene.queueEvent(new Runnable() {
                                    @Override
									public void run() {
                                        mDuelScene.mOpponentItemHints[mOpponentSpellIdx].fadeout();
									} 
                                }, mDuelScene.mDuelConfig.mItemDelay);
                            } else {
                                mDuelScene.mOpponentItemHints[mOpponentSpellIdx].fadeout();
                            }
                        } else {
                            mDuelScene.mItems[mMainSpellIdx].setVisible(true);
                            mMainPlayer.cast();
                            if (mDuelScene.mDuelConfig.mPlayDelay) {
                                mDuelScene.queueEvent(new Runnable() {
                                    @Override
									public void run() {
                                        mDuelScene.mOpponentItems[mOpponentSpellIdx].setVisible(true);
                                        mDuelScene.queueEvent(new Runnable() {
                                			
                                			@Override
                                			public void run() {
                                                mOpponentPlayer.cast();
                                			}
                                		}, 1500);
									} 
                                }, mDuelScene.mDuelConfig.mItemDelay);
                            } else {
                                mDuelScene.mOpponentItems[mOpponentSpellIdx].setVisible(true);
                                mOpponentPlayer.cast();
                            }
                        }
                    }

                    @Override
                    public void onAnimationUpdate(Animator animator, float v) {
                        // Makes the opponent visible as soon as the fadein starts updating.
                        mOpponentPlayer.show();
                    }
                });
            }
        }

        private void initialize() {
            // Example: main item 0 against opponent item 2 gives RESULT_MATRIX[0][2] = -1, so the
            // main player loses, mMainWin becomes false and the opponent's ball is marked as the
            // winner.
            mMainSpellIdx = mDuelScene.mMainSpellSeq[mRoundIdx];
            mOpponentSpellIdx = mDuelScene.mOpponentSpellSeq[mRoundIdx];

            int result = DuelConfig.RESULT_MATRIX[mMainSpellIdx][mOpponentSpellIdx];

            // The second argument goes to the winning side when mWinItemPlayAnimation is set and
            // to the losing side otherwise; on a draw both sides get false.
            mMainPlayer.setSpellBall(mMainSpellIdx, mDuelScene.mDuelConfig.mWinItemPlayAnimation ? (result > 0) : (result < 0), result > 0);
            mOpponentPlayer.setSpellBall(mOpponentSpellIdx, mDuelScene.mDuelConfig.mWinItemPlayAnimation ? (result < 0) : (result > 0), result < 0);

            if (result > 0) {
                mOpponentPlayer.lost();
                mDuelScene.mWinCount++;
            } else if (result == 0) {
                // A draw also counts toward mWinCount.
                mDuelScene.mWinCount++;

                mMainPlayer.deuce();
            } else {
                mMainPlayer.lost();

                mMainWin = false;
            }

            mMainPlayer.setRoundListener(this);
            mOpponentPlayer.setRoundListener(this);
        }

        private void end() {
            if (mMainWin) {
                // The winner's portrait fills the banner slot for this round.
                mDuelScene.mPortraitBanner.addPortrait(mMainPlayer.mWizardIdx, mRoundIdx);
            } else {
                mDuelScene.mPortraitBanner.addPortrait(mOpponentPlayer.mWizardIdx, mRoundIdx);
            }

            // On the last round the win sound depends only on this round's outcome; on other
            // rounds the main player resets and the next round starts once this opponent has faded
            // out.
            if (mRoundIdx == mDuelScene.mGameRounds.length - 1) {
                // play win sound if this game is win
                if (mMainWin) {
                    if (CasinoSoundManager.getInstance() != null)
                        CasinoSoundManager.getInstance().play(102);
                }

                // Last round
                mDuelScene.doGameOver(mDuelScene.getGameResults());
            } else {
                mMainPlayer.reset();

                // Advanced before the fadeout so that currentRound() inside the callback returns
                // the next round.
                mDuelScene.mCurrentRoundIdx = mRoundIdx + 1;

                mOpponentPlayer.fadeout(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mDuelScene.currentRound().start();
                    }

                    @Override
                    public void onAnimationUpdate(Animator animator, float v) {
                    }
                });
            }
        }

        @Override
        public void onPlayerEnd() {
            // The increment and the check run under the lock so two players finishing together are
            // both counted, and end runs when the second one reports.
            mLock.lock();
            try {
                if (++mFinishedPlayers >= 2) {
                    end();
                }
            } finally {
                mLock.unlock();
            }
        }
    }
}
