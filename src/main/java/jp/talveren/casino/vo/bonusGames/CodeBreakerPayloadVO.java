/*
 * Gives PayloadVO callers the Code Breaker assets object through getAssets.
 */
package jp.talveren.casino.vo.bonusGames;

public class CodeBreakerPayloadVO extends PayloadVO {

	public CodeBreakerAssetVO	assets;

	@Override
	public AssetsVO getAssets() {
		return assets;
	}

}
