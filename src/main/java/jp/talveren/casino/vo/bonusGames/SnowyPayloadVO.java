package jp.talveren.casino.vo.bonusGames;

/**
 * Snowy payload exposing its assets field, null until assigned, through getAssets.
 */
public class SnowyPayloadVO extends PayloadVO {

    public SnowyAssetsVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }

}
