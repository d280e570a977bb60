/*
 * Fills the four spin-wheel sound paths (button, wheel spin and two wheel stops) with the Love
 * Bites audio files when the base asks for them.
 */
package jp.talveren.casino.bonus.lovebites;

import jp.talveren.casino.bonus.generic.spinwheel.SpinAudioVO;

public class LoveBitesAudioVO extends SpinAudioVO {

    @Override
    public void initAudioPaths() {
        button = "audio/sexyvamps_spin_button+mp3";
        wheel = "audio/sexyvamps_spin_wheel+mp3";
        wheel_stop1 = "audio/sexyvamps_wheel_stop1+mp3";
        wheel_stop2 = "audio/sexyvamps_wheel_stop2+mp3";

    }

}
