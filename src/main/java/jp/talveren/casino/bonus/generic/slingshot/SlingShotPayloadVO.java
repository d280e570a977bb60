package jp.talveren.casino.bonus.generic.slingshot;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

/**
 * Specialized data for the Slingshot bonus game. Contains a SlingShotAssetsVO
 * 
 */
public class SlingShotPayloadVO extends PayloadVO {

	/**
	 * Filled from the payload data, and returned as the base AssetsVO type.
	 */
	public SlingShotAssetsVO assets;

	@Override
	public AssetsVO getAssets() {
		return assets;
	}

}
