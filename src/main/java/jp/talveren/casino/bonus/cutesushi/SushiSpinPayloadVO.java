/*
 * Ties the sushi assets to the spin payload. getAudio dereferences assets, so the field must be
 * set before it is called.
 */
package jp.talveren.casino.bonus.cutesushi;

import jp.talveren.casino.bonus.generic.spinwheel.SpinPayloadVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;

@SuppressWarnings("serial")
public class SushiSpinPayloadVO extends SpinPayloadVO {

	public SushiSpinAssetsVO assets;

	@Override
	public AssetsVO getAssets() {
		return assets;
	}

	@Override
	public AudioVO getAudio() {
		return assets.audio;
	}

}
