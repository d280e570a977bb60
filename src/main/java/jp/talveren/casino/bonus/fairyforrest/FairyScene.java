/*
 * Fits the generic MatchTwoCardScene to the fairy game. It supplies FairyConfig, fairy cards, the
 * fairy fail meter and four sound hooks. The grid origin and cell size come from the config, where
 * each cell is a quarter of the board size on each axis.
 */
package jp.talveren.casino.bonus.fairyforrest;

import android.graphics.PointF;

import jp.talveren.casino.bonus.generic.matchtwocard.FailMeter;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCard;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.FairyAudioVO;

public class FairyScene extends MatchTwoCardScene {

    public FairyScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParams, BonusGameScene.Listener listener) {
        super(bonusGameVO, bonusGameParams, listener);

        // The tablet flag doubles the positional scaling inside FairyConfig. getGridOffset and
        // getGridCellSize read their values from this config.
        mConfig = new FairyConfig(bonusGameVO.getMachineVO().isTablet());
    }

    @Override
    protected int getMatchDelay() {
        // MATCH_ANIMATION_DELAY is not declared in FairyConfig itself, so it is inherited from
        // MatchTwoCardConfig.
        return FairyConfig.MATCH_ANIMATION_DELAY;
    }

    @Override
    protected void playFlipUpSound() {
        if (CasinoSoundManager.getInstance() != null) {
            // Each play call is skipped while no manager instance exists.
            CasinoSoundManager.getInstance().play(FairyAudioVO.FLIP_OVER);
        }
    }

    @Override
    protected void playFlipDownSound() {
        if (CasinoSoundManager.getInstance() != null) {
            CasinoSoundManager.getInstance().play(FairyAudioVO.FLIP_DOWN);
        }
    }

    @Override
    protected void playWinSound() {
        if (CasinoSoundManager.getInstance() != null) {
            CasinoSoundManager.getInstance().play(FairyAudioVO.WIN);
        }

    }

    @Override
    protected void playFailSound() {
        if (CasinoSoundManager.getInstance() != null) {
            CasinoSoundManager.getInstance().play(FairyAudioVO.WRONG);
        }
    }

    @Override
    protected PointF getGridOffset() {
        // Returns the config's own PointF, so changing it changes later reads too.
        return mConfig.mBoardPos;
    }

    @Override
    protected PointF getGridCellSize() {
        return mConfig.mBoardCellSize;
    }

    @Override
    protected MatchTwoCard createCard() {
        return new FairyCard();
    }

    @Override
    protected FailMeter createFailMeter() {
        return new FairyFailMeter();
    }
}
