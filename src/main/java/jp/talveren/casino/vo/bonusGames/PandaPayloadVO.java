/*
 * Exposes its PandaAssetsVO field through the generic getAssets accessor.
 */
package jp.talveren.casino.vo.bonusGames;

public class PandaPayloadVO extends PayloadVO
{
	public PandaAssetsVO	assets;

	@Override
	public AssetsVO getAssets()
	{
		return assets;
	}
}
