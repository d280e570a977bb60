/*
 * Exposes the typed Martian assets through PayloadVO's generic getAssets.
 */
package jp.talveren.casino.vo.bonusGames;

public class MartianPayloadVO extends PayloadVO {
	public MartianAssetsVO assets;

	@Override
	public AssetsVO getAssets() {
		return assets;
	}
}
