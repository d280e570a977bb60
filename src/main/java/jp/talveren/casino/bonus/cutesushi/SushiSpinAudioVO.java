/*
 * Fills the inherited button, wheel-spin and two wheel-stop sound paths, all under the audio
 * folder.
 */
package jp.talveren.casino.bonus.cutesushi;

import jp.talveren.casino.bonus.generic.spinwheel.SpinAudioVO;

public class SushiSpinAudioVO extends SpinAudioVO {

	/**
	 * Paths for the audio assets
	 */
	@Override
	public void initAudioPaths() {
		
		button = "audio/" + "cutesushi_button+mp3";
		wheel = "audio/"+ "cutesushi_spin_wheel+mp3";

		wheel_stop1 = "audio/" + "cutesushi_wheel_stop1+mp3";
		wheel_stop2 = "audio/" + "cutesushi_wheel_stop2+mp3";
	}


}
