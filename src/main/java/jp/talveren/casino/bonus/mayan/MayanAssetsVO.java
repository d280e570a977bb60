/*
 * Chest-game asset set for Mayan that keeps a single animation and its own audio set.
 */
package jp.talveren.casino.bonus.mayan;

import java.util.HashMap;

import jp.talveren.casino.bonus.generic.chest.ChestAssetsVO;
import jp.talveren.casino.vo.bonusGames.AnimationVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;

public class MayanAssetsVO extends ChestAssetsVO {

    private MayanAudioVO audio = new MayanAudioVO();

    @Override
    public void setupAnimation() {
        // A new map replaces any existing one, so afterwards the treasure chest, keyed by its
        // asset_key, is the only animation.
        animations = new HashMap<String, AnimationVO>();
        AnimationVO treasureChest = new AnimationVO("treasurechest", 15);
        animations.put(treasureChest.asset_key, treasureChest);
    }

    @Override
    public AudioVO getAudio() {
        return audio;
    }
}
