package jp.talveren.casino.bonus.diner;

import jp.talveren.casino.bonus.generic.spinwheel.SpinPayloadVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;

/**
 * This class holds the payload used for the RockAndRoll Bonus Game
 *
 */
public class DinerPayloadVO extends SpinPayloadVO {
    public DinerAssetsVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }

    @Override
    public AudioVO getAudio() {
        // Assumes assets is set before audio is requested; a null assets throws here.
        return assets.audio;
    }
}
