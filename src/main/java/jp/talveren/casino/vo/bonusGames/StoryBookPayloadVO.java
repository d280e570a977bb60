/*
 * Payload whose getAssets returns its StoryBookAssetsVO field, which is null until something
 * assigns it.
 */
package jp.talveren.casino.vo.bonusGames;

public class StoryBookPayloadVO extends PayloadVO {
    public StoryBookAssetsVO assets;

    @Override
    public AssetsVO getAssets() {
        return assets;
    }
}
