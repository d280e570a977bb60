/*
 * Wraps bubble pop assets, which are created up front so that getAssets on a new object returns a
 * non-null value.
 */
package jp.talveren.casino.vo.bonusGames;

public class BubblePopPayloadVO extends PayloadVO {
	public BubblePopAssetsVO assets;

	public BubblePopPayloadVO() {
        assets = new BubblePopAssetsVO();
    }

    @Override
    public AssetsVO getAssets() {
        return assets;
    }
}
