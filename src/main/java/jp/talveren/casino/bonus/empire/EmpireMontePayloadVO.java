package jp.talveren.casino.bonus.empire;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

/**
 * Network payload whose assets field is exposed as the generic assets.
 */
public class EmpireMontePayloadVO extends PayloadVO {

    // Network response data. Contains all assets for this bonus game.
    public EmpireMonteAssetVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }
}
