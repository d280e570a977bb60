/*
 * Carries the game show bonus's own assets and exposes them, and their audio, through the generic
 * spin payload accessors.
 */
package jp.talveren.casino.bonus.gameshow;

import jp.talveren.casino.bonus.generic.spinwheel.SpinPayloadVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;

public class GameShowPayloadVO extends SpinPayloadVO {

    public GameShowAssetsVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }

    @Override
    public AudioVO getAudio() {
        return assets.audio;
    }
}
