/*
 * Exposes its OasisAssetsVO field through the generic getAssets accessor.
 */
package jp.talveren.casino.vo.bonusGames;

public class OasisPayloadVO extends PayloadVO
{
	public OasisAssetsVO	assets;

	@Override
	public AssetsVO getAssets()
	{
		return assets;
	}
}
