/*
 * Gives the chest payload typed access to the Wonderland assets; getAssets returns null until
 * assets is set.
 */
package jp.talveren.casino.bonus.wonderland;

import jp.talveren.casino.bonus.generic.chest.ChestPayloadVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;

public class WonderlandPayloadVO extends ChestPayloadVO
{
    public WonderlandAssetsVO assets = null;
    
    @Override
    public AssetsVO getAssets()
    {
        return assets;
    }
}
