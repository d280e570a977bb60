/*
 * Exposes its Bookem assets through the generic getAssets accessor.
 */
package jp.talveren.casino.vo.bonusGames;

public class BookemPayloadVO extends PayloadVO {
    public BookemAssetsVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }
}
