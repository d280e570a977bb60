/*
 * Exposes its alien family assets through the generic getAssets accessor.
 */
package jp.talveren.casino.vo.bonusGames;

public class AlienFamilyPayloadVO extends PayloadVO
{
	public AlienFamilyAssetsVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }
}
