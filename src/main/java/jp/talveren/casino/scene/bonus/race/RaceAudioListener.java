/*
 * Callbacks for race sound moments; Countdown calls onStart as the race begins.
 */
package jp.talveren.casino.scene.bonus.race;

public interface RaceAudioListener {
    
    public void onObjectTouch();
    
    public void onWin();
    
    public void onLoadSecondScene();
    
    public void onLost();
    
    public void onStart();
    
}
