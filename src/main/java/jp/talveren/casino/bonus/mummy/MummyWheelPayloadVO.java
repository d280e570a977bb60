/*
 * Payload holding the mummy wheel asset set; getAudio reads assets.audio, so both assets and its
 * audio must be set before use.
 */
package jp.talveren.casino.bonus.mummy;

import jp.talveren.casino.bonus.generic.spinwheel.SpinPayloadVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;

public class MummyWheelPayloadVO extends SpinPayloadVO{
	
	public MummyWheelAssetsVO assets;
	
	@Override
	public AssetsVO getAssets() {
		return assets;
	}

	@Override
	public AudioVO getAudio() {
		return assets.audio;
	}
	
}
