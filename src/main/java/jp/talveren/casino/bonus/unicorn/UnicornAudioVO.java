/*
 * Points the inherited spin-wheel sound slots (button press, wheel spin and two wheel stops) at
 * the unicorn bonus audio files.
 */
package jp.talveren.casino.bonus.unicorn;

import jp.talveren.casino.bonus.generic.spinwheel.SpinAudioVO;

public class UnicornAudioVO extends SpinAudioVO
{
    @Override
    public void initAudioPaths()
    {
        button = "audio/unicornuniverse_spin_button"+"+mp3";
        wheel = "audio/unicornuniverse_spin_wheel"+"+mp3";
        wheel_stop1 = "audio/unicornuniverse_wheel_stop1"+"+mp3";
        wheel_stop2 = "audio/unicornuniverse_wheel_stop2"+"+mp3";
    }
}
