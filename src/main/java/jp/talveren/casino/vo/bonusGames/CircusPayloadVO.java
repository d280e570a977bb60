/*
 * Gives PayloadVO callers the Circus assets object through getAssets.
 */
package jp.talveren.casino.vo.bonusGames;

public class CircusPayloadVO extends PayloadVO {

	public CircusAssetsVO	assets;

	@Override
	public AssetsVO getAssets() {
		return assets;
	}

}
