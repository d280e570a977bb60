package jp.talveren.casino.bonus.dragon;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

/**
 * This class holds the asset payload for the Monkey game
 *
 */
public class MonkeyPayloadVO extends PayloadVO {

    /**
     * Holds the Monkey assets returned from getAssets.
     */
    public MonkeyAssetVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }
}
