/*
 * Holds the Harvest assets and returns them through the generic getAssets accessor, so chest code
 * receives a HarvestAssetsVO.
 */
package jp.talveren.casino.bonus.harvest;

import jp.talveren.casino.bonus.generic.chest.ChestPayloadVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;

public class HarvestPayloadVO extends ChestPayloadVO {
    public HarvestAssetsVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }
}
