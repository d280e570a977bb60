/*
 * Payload whose assets field holds the Love Bites asset set; both getters read it, so it must be
 * non-null before either is called.
 */
package jp.talveren.casino.bonus.lovebites;

import jp.talveren.casino.bonus.generic.spinwheel.SpinPayloadVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;

public class LoveBitesPayloadVO extends SpinPayloadVO{
	
	public LoveBitesAssetsVO assets;
	
	@Override
	public AssetsVO getAssets() {
		return assets;
	}

	@Override
	public AudioVO getAudio() {
		return assets.audio;
	}

}
