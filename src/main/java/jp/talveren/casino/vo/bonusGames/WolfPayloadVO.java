/*
 * Payload whose getAssets returns its WolfAssetsVO field, which is null until something assigns
 * it.
 */
package jp.talveren.casino.vo.bonusGames;

public class WolfPayloadVO extends PayloadVO {

	public WolfAssetsVO assets;

	@Override
	public AssetsVO getAssets() {
		return assets;
	}

}
