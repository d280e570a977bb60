/*
 * Holds a ZombieAssetsVO and returns it wherever the base payload type asks for its assets.
 */
package jp.talveren.casino.vo.bonusGames;

public class ZombiePayloadVO extends PayloadVO {

    public ZombieAssetsVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }
}
