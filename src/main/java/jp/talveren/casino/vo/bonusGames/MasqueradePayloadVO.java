/*
 * Exposes the typed Masquerade assets through PayloadVO's generic getAssets.
 */
package jp.talveren.casino.vo.bonusGames;

public class MasqueradePayloadVO extends PayloadVO {
	public MasqueradeAssetsVO assets;

	@Override
	public AssetsVO getAssets() {
		return assets;
	}
}
