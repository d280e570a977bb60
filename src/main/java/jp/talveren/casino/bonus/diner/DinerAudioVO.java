package jp.talveren.casino.bonus.diner;

import jp.talveren.casino.bonus.generic.spinwheel.SpinAudioVO;

/**
 * This class holds the audio paths for the Diner bonus game
 */
public class DinerAudioVO extends SpinAudioVO {

    @Override
    public void initAudioPaths() {
        // Paths replace the inherited spin sounds; all four are set so none keeps the parent's
        // value.
        button = "audio/rockabilly_spin_button+mp3";
        wheel = "audio/rockabilly_spin_wheel+mp3";
        wheel_stop1 = "audio/rockabilly_wheel_stop1+mp3";
        wheel_stop2 = "audio/rockabilly_wheel_stop2+mp3";
    }

}
