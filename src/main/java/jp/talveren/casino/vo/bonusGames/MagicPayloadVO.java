/*
 * Exposes the typed Magic assets through PayloadVO's generic getAssets.
 */
package jp.talveren.casino.vo.bonusGames;

public class MagicPayloadVO extends PayloadVO {
	public MagicAssetVO assets;

	@Override
	public AssetsVO getAssets() {
		return assets;
	}
}
