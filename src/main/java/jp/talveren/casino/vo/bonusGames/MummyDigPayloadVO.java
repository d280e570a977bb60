/*
 * Exposes its MummyDigAssetsVO field through the generic getAssets accessor.
 */
package jp.talveren.casino.vo.bonusGames;

public class MummyDigPayloadVO extends PayloadVO
{
	public MummyDigAssetsVO	assets;

	@Override
	public AssetsVO getAssets()
	{
		return assets;
	}
}
