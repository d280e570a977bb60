/*
 * Holds the fairy game's assets and returns them through the generic getAssets accessor.
 */
package jp.talveren.casino.vo.bonusGames;

public class FairyPayloadVO extends PayloadVO
{
	public FairyAssetVO	assets;

	@Override
	public AssetsVO getAssets()
	{
		return assets;
	}
}
