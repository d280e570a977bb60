/*
 * Payload whose Monte-specific assets field is what getAssets returns.
 */
package jp.talveren.casino.bonus.generic.monte;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class MontePayloadVO extends PayloadVO {
    public MonteAssetVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }
}
