/*
 * Holds the courtroom duel's assets and returns them through the generic getAssets accessor.
 */
package jp.talveren.casino.vo.bonusGames;

public class FaceOffPayloadVO extends PayloadVO
{
	public FaceOffAssetsVO	assets;

	@Override
	public AssetsVO getAssets()
	{
		return assets;
	}
}
