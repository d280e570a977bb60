/*
 * Gives PayloadVO callers the Calavera assets object through getAssets.
 */
package jp.talveren.casino.vo.bonusGames;

public class CalaveraPayloadVO extends PayloadVO {

	public CalaveraAssetsVO	assets;

	@Override
	public AssetsVO getAssets() {
		return assets;
	}

}
