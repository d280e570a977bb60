/*
 * Exposes its PirateShipAssetsVO field through the generic getAssets accessor.
 */
package jp.talveren.casino.vo.bonusGames;

public class PirateShipPayloadVO extends PayloadVO
{
	public PirateShipAssetsVO	assets;

	@Override
	public AssetsVO getAssets()
	{
		return assets;
	}
}
