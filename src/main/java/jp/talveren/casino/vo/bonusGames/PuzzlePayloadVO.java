package jp.talveren.casino.vo.bonusGames;

/**
 * Puzzle payload exposing an eagerly created PuzzleAssetsVO through getAssets.
 */
public class PuzzlePayloadVO extends PayloadVO {
    public PuzzleAssetsVO assets = new PuzzleAssetsVO();

    @Override
    public AssetsVO getAssets() {
        return assets;
    }
}
