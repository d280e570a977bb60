/*
 * Holds the higher-or-lower game's assets and returns them through the generic getAssets accessor.
 */
package jp.talveren.casino.vo.bonusGames;

public class HiLowPayloadVO extends PayloadVO
{
	public HiLowAssetsVO	assets;

	@Override
	public AssetsVO getAssets()
	{
		return assets;
	}
}
