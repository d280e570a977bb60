/*
 * Holds the eight-bit game's assets and returns them through the generic getAssets accessor.
 */
package jp.talveren.casino.vo.bonusGames;

public class EightBitPayloadVO extends PayloadVO
{
	public EightBitAssetsVO	assets;

	@Override
	public AssetsVO getAssets()
	{
		return assets;
	}
}
