/*
 * Plugs MonkeyConfig and MonkeyDealer into the Monte scene and reacts to card flips. While input
 * is blocked, a face-up flip slides the first card and a face-down flip reshuffles. After game
 * over, a face-up card plays the win or lose sound and slides.
 */
package jp.talveren.casino.bonus.dragon;

import jp.talveren.casino.bonus.generic.monte.MonteAudioVO;
import jp.talveren.casino.bonus.generic.monte.MonteConfig;
import jp.talveren.casino.bonus.generic.monte.MonteDealer;
import jp.talveren.casino.bonus.generic.monte.MonteScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class MonkeyScene extends MonteScene {

    public MonkeyScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParamsVO,
            BonusGameScene.Listener listener) {
        super(bonusGameVO, bonusGameParamsVO, listener);
    }

    @Override
    public MonteConfig getMonteConfig(boolean isHD) {
        return new MonkeyConfig(isHD);
    }

    @Override
    public MonteDealer getMonteDealer() {
        return new MonkeyDealer(this);
    }

    @Override
    public void onFinishedFlipping(int index, boolean isFaceUp) {

        if (mBlockInput) {
            if (isFaceUp) {
                mCards[0].slide();
            } else {
                randomShuffle();
            }
        }

        if (isGameOver() && isFaceUp) {
            CasinoSoundManager.getInstance().play(
                    (index == 0) ? MonteAudioVO.CARD_WIN : MonteAudioVO.CARD_LOSE);
            mCards[index].slide();
        }
    }

}
