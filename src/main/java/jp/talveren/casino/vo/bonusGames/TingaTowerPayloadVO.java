package jp.talveren.casino.vo.bonusGames;

/**
 * The assets field is created eagerly, so getAssets is never null unless the field is overwritten.
 */
public class TingaTowerPayloadVO extends PayloadVO {

	public TingaTowerAssetsVO assets = new TingaTowerAssetsVO();

	@Override
	public AssetsVO getAssets() {
		return assets;
	}
}
