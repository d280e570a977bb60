/*
 * Exposes the typed Kitchen assets through PayloadVO's generic getAssets.
 */
package jp.talveren.casino.vo.bonusGames;

public class KitchenPayloadVO extends PayloadVO {
	public KitchenAssetsVO assets;

	@Override
	public AssetsVO getAssets() {
		return assets;
	}
}
