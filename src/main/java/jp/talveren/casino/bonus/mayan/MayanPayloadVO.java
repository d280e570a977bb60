/*
 * Chest payload that creates its Mayan asset set up front, so getAssets returns the same non-null
 * object on every call.
 */
package jp.talveren.casino.bonus.mayan;

import jp.talveren.casino.bonus.generic.chest.ChestPayloadVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;

public class MayanPayloadVO extends ChestPayloadVO {
    private MayanAssetsVO asset = new MayanAssetsVO();

    @Override
    public AssetsVO getAssets() {
        return asset;
    }
}
