/*
 * Payload for the match-two-card game, exposing its typed assets and their audio.
 */
package jp.talveren.casino.bonus.generic.matchtwocard;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class MatchTwoCardPayloadVO extends PayloadVO {

    public MatchTwoCardAssetsVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }

    public AudioVO getAudio() {
        // Audio is read through assets, so assets must be set before this is called.
        return assets.audio;
    }
}
