package jp.talveren.casino.vo.bonusGames;

/**
 * Spooky payload exposing its assets field, null until assigned, through getAssets.
 */
public class SpookyPayloadVO extends PayloadVO {

    public SpookyAssetsVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }
}
