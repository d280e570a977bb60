/*
 * Specialises the match-two-card scene for Tiki, where shells hide multipliers and one extra pair
 * hides a totem. It loads the player's collected totems for this game and stacks them on the
 * meter. It adds the totem pair to the card indices and flags those shells. After each match, a
 * matched totem is pulled out of the winning list, added to the meter and remembered. The points
 * text is then re-summed from the multipliers of the remaining winning cards. The game ends after
 * the tries limit, or once all value pairs and the totem pair are matched.
 */
package jp.talveren.casino.bonus.tiki;

import android.graphics.PointF;

import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;

import java.util.LinkedList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.bonus.generic.matchtwocard.FailMeter;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCard;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.TikiAssetsVO;
import jp.talveren.casino.vo.bonusGames.TikiAudioVO;

public class TikiScene extends MatchTwoCardScene {

    /**
     * Shows the sum of the multipliers of the winning cards.
     */
    private TextObject mPointsText;

    /**
     * Set once the totem pair is matched; both noCardsLeft and didUserMatchTotem read it.
     */
    private boolean mTotemMatched;

    /**
     * Totems already collected for this game. It picks the next meter slot and texture, and rises
     * by one per totem match.
     */
    private int mTotemCount;

    public TikiScene(final BonusGameVO bonusGame, final BonusGameParamsVO bonusGameParams,
            final BonusGameScene.Listener listener) {
        super(bonusGame, bonusGameParams, listener);
        mConfig = new TikiConfig(mBonusGameVO.getMachineVO().isTablet());

        // initialize our totems
        final int gameId = bonusGameParams.game_id;
        // Any failure along this chain, such as a missing player, payload or game entry, falls
        // back to zero totems.
        try {
            mTotemCount = Model.getInstance().mPlayerVO.mGamePayload.totem.get(gameId).intValue();
        } catch (Exception e) {
            mTotemCount = 0;
        }

        mTotemMatched = false;
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        // add totems
        for (int i = 0; i < mTotemCount; i++) {
            addTotemToMeter(i, false);
        }

        // points won text
        mPointsText = new TextObject();
        mPointsText.setPosition(((TikiConfig) mConfig).mPointsTextPos.x,
                ((TikiConfig) mConfig).mPointsTextPos.y);
        addChild(mPointsText);

        updatePoints();
    }

    /***
     * Returns how many rows the game board should have.
     */
    @Override
    protected int getNumRows() {
        return TikiConfig.BOARD_ROWS;
    }

    @Override
    protected void onIndicesCreated(final List<Integer> indices) {
        // Two TOTEM_INDEX entries form the totem pair. Because the win bucket has no value at that
        // index, the pair is flagged in onWinValueNotFound.
        indices.add(TikiConfig.TOTEM_INDEX);
        indices.add(TikiConfig.TOTEM_INDEX);
    }

    @Override
    protected void onWinValueNotFound(final MatchTwoCard card) {
        // the totem cards have no win value
        if (card.getResultIndex() == TikiConfig.TOTEM_INDEX) {
            ((Shell) card).setHasTikiSymbol();
        }
    }

    @Override
    protected boolean isGameOver(final int numFails) {
        // With a limit of 5, four fails continue the game and the fifth ends it.
        return numFails >= TikiConfig.NUM_TRIES;
    }

    @Override
    protected boolean noCardsLeft() {
        // Matched totem shells are removed from mWinningCards, so the count covers only value
        // pairs. Both at least 5 of those and the totem pair are needed.
        return mWinningCards.size() >= getNumBucketValues() && mTotemMatched;
    }

    @Override
    protected int getNumBucketValues() {
        return TikiConfig.REWARD_BIN_VALUES;
    }

    @Override
    protected int getMatchDelay() {
        return TikiConfig.MATCH_ANIMATION_DELAY;
    }

    @Override
    protected void playFlipUpSound() {
        // The second pick plays SELECT_2, and every other flip plays SELECT_1.
        if (mBoardState == MatchTwoCardScene.BoardState.FLIP_2ND_CARD_BEGIN) {
            CasinoSoundManager.getInstance().play(TikiAudioVO.SELECT_2);
        } else {
            CasinoSoundManager.getInstance().play(TikiAudioVO.SELECT_1);
        }
    }

    @Override
    protected void playFlipDownSound() {
        // no flip-down sound for Tiki
    }

    @Override
    protected void playWinSound() {
        CasinoSoundManager.getInstance().play(TikiAudioVO.WIN);
    }

    @Override
    protected void playFailSound() {
        CasinoSoundManager.getInstance().play(TikiAudioVO.REPLACE_1);
        CasinoSoundManager.getInstance().play(TikiAudioVO.REPLACE_2);
    }

    @Override
    protected PointF getGridOffset() {
        // Returns the config's own PointF, so a caller changing it changes the config.
        return mConfig.mBoardPos;
    }

    @Override
    protected PointF getGridCellSize() {
        return mConfig.mBoardCellSize;
    }

    @Override
    protected MatchTwoCard createCard() {
        return new Shell();
    }

    @Override
    protected void onMatchFinished() {
        boolean won = false;
        // Only the newest winning card is checked, and the cast needs mWinningCards to be a
        // LinkedList. A tiki shell is removed so it neither scores points nor counts as a value
        // pair.
        if (!mWinningCards.isEmpty()) {
            // check if this JUST won
            Shell lastShell = (Shell) ((LinkedList<MatchTwoCard>) mWinningCards).getLast();
            if (lastShell.hasTikiSymbol()) {
                won = true;
                mWinningCards.remove(lastShell);
            }
        }
        if (won) {
            // Post-increment: with 2 totems owned, the new one uses slot 2 and the totem3 texture,
            // then the count becomes 3.
            addTotemToMeter(mTotemCount++, true);
            mTotemMatched = true;
        }
        updatePoints();
    }

    @Override
    protected FailMeter createFailMeter() {
        return new TikiFailMeter();
    }

    /** Returns the multiplier associated with the card at given index in the grid */
    public int getMultiplier(final int cardIndex) {
        int result = 0;
        try {
            // An index past the bucket, such as TOTEM_INDEX 777, leaves the result at 0.
            result = mWinBucket.get(cardIndex);
        } catch (IndexOutOfBoundsException ioobe) {
            // no multiplier for this index
        }
        return result;
    }

    /**
     * Shell shows the texture for this count, which is the next totem to be won.
     */
    public int getTotemCount() {
        return mTotemCount;
    }

    public Texture getTotemTexture(int which) {
        final TikiAssetsVO assetVO = (TikiAssetsVO) mAssetsVO;
        Texture texture;

        // Values 1 to 6 map to totem2 through totem7; 0, negative values or values above 6 use
        // totem1.
        switch (which) {
            case 1:
                texture = mTextureManager.getTexture(assetVO.totem2);
                break;
            case 2:
                texture = mTextureManager.getTexture(assetVO.totem3);
                break;
            case 3:
                texture = mTextureManager.getTexture(assetVO.totem4);
                break;
            case 4:
                texture = mTextureManager.getTexture(assetVO.totem5);
                break;
            case 5:
                texture = mTextureManager.getTexture(assetVO.totem6);
                break;
            case 6:
                texture = mTextureManager.getTexture(assetVO.totem7);
                break;

            default:
            case 0:
                texture = mTextureManager.getTexture(assetVO.totem1);
        }

        return texture;
    }

    /**
     * Update our points-total text
     */
    private void updatePoints() {
        int total = 0;

        // Winning cards with 2x and 5x give a total of 7, which is then passed to
        // Config.formatInteger.
        for (MatchTwoCard card : mWinningCards) {
            total += getMultiplier(card.getResultIndex());
        }

        mPointsText.setText(Config.formatInteger(total), TikiConfig.HUD_TEXT_OPTIONS, true);
        mPointsText.setOriginAtCenter();
    }

    private void addTotemToMeter(final int which, final boolean animated) {
        final TikiConfig config = (TikiConfig) mConfig;
        // Each totem sits one meter-cell height lower, so slot 2 lands at mFailMeterPos.y plus
        // twice mFailMeterSize.y.
        final PointF pos = new PointF(config.mFailMeterPos.x, config.mFailMeterPos.y + which
                * config.mFailMeterSize.y);

        // add a totem sprite
        Sprite sprite = new Sprite();
        sprite.setTexture(getTotemTexture(which));
        sprite.setOriginAtCenter();
        sprite.setPosition(pos);
        addChild(sprite);

        // add a nice particle effect
        if (animated) {
            // Particles play only for a newly won totem, never when restoring owned ones.
            mParticleGroup.addParticles(pos);
        }
    }

    /**
     * TikiActivity turns this into its 1 or 0 totem result.
     */
    public boolean didUserMatchTotem() {
        return mTotemMatched;
    }
}
