/*
 * Holds the Groovy assets and returns them through the generic getAssets accessor, so chest code
 * receives a GroovyAssetsVO.
 */
package jp.talveren.casino.bonus.groovy;

import jp.talveren.casino.bonus.generic.chest.ChestPayloadVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;

public class GroovyPayloadVO extends ChestPayloadVO {
    public GroovyAssetsVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }
}
