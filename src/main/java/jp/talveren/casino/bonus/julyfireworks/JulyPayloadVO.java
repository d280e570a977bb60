/*
 * Chest payload whose assets are typed as fireworks assets, so getAssets exposes the extra images
 * and audio.
 */
package jp.talveren.casino.bonus.julyfireworks;

import jp.talveren.casino.bonus.generic.chest.ChestPayloadVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;

public class JulyPayloadVO extends ChestPayloadVO {

    public JulyAssetsVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }
}
