/*
 * Payload whose getAssets returns its TikiAssetsVO field, which is null until something assigns
 * it.
 */
package jp.talveren.casino.vo.bonusGames;

public class TikiPayloadVO extends PayloadVO {

	public TikiAssetsVO assets;

	@Override
	public AssetsVO getAssets() {
		return assets;
	}

}
