package jp.talveren.casino.scene.bonus.masquerade;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameClip;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.MasqueradeAudioVO;

/**
 * Represents a single dancer in the bonus grid.
 *
 */
public class Dancer extends DisplayGroup {
    
    /**
     * The possible dance values.
     *
     */
    public enum DANCER_VALUE {
        VALUE,
        STAR,
        COLLECT
    }
    
    //Config
    private static final int NUM_FRAMES = 10;
    private static final String[] DANCER_KEYS = {
        "dancers_flowers_and_beige",
        "dancers_green_and_beige",
        "dancers_pink_and_lavender",
        "dancers_purple_and_blue",
        "dancers_red_and_green",
        "dancers_striped_and_pink",
        "dancers_teal_and_yellow",
        "dancers_yellow_and_green"
    };
    
    //Instance
    private BonusGameClip mDancerSprite;
    private boolean mChosen;
    private DANCER_VALUE mDancerValue;
    private float mWinValue;
    private int mWinIndex;
    
    private TextObject mWinText;
    private AlphaAnimator mAlphaAnimator;
    
    /**
     * Instantiates a Dancer.
     * @param scene - The current Masquerade scene.
     */
    public Dancer(MasqueradeScene scene) {
        mScene = scene;
        
        setOriginAtCenter();
        
        //Clip
        mDancerSprite = new BonusGameClip(scene);
        // Each dancer gets one of the eight costume animations at random; duplicates across the
        // grid are possible.
        int randNum = Config.RANDOM.nextInt(DANCER_KEYS.length);
        String key = DANCER_KEYS[randNum];
        mDancerSprite.setAnimation(key, true);
        
        //Init the clip to a random frame and start it.
        mDancerSprite.setFps(10);
        // A random starting frame from 0 to 9 keeps dancers out of step with each other.
        int newFrame = Config.RANDOM.nextInt(NUM_FRAMES);
        mDancerSprite.playAt(newFrame);
        
        addChild(mDancerSprite);
        
        mDancerSprite.setOriginAtCenter();
        
        mDancerSprite.setPosition(0, 0);
        
        //Text
        mWinText = new TextObject();
        mWinText.setVisible(false);
        addChild(mWinText);
        
        //Animator for flashing on / off
        mAlphaAnimator = new AlphaAnimator(Config.LIN_INTER);
        mAlphaAnimator.setDuration(1000);
        // The alpha animator acts on the sprite only, so the win text keeps full opacity while the
        // dancer fades.
        mDancerSprite.addManipulator(mAlphaAnimator);
    }
    
    /**
     * @return - The DANCER_VALUE this dancer currently represents.
     */
    public DANCER_VALUE getDancerValue() {
        return mDancerValue;
    }
    
    /**
     * Assigns new values to this dancer.
     * @param newValue - The value of that position.
     * @param newWinIndex - The index in winInfo.
     * @param newDancerValue - The new DANCER_VALUE
     */
    public void resetDance(float newValue, int newWinIndex, DANCER_VALUE newDancerValue) {
        mWinValue = newValue;
        mDancerValue = newDancerValue;
        
        setOriginAtCenter();
        
        mWinIndex = newWinIndex;
    }
    
    /**
     * Plays the appropriate sound for this dancer.
     */
    public void playSound() {
        switch(mDancerValue) {
            case VALUE:
                CasinoSoundManager.getInstance().play(MasqueradeAudioVO.WIN);
                break;
            case STAR:
                CasinoSoundManager.getInstance().play(MasqueradeAudioVO.REWARD);
                break;
            // Default sits with COLLECT, so any other value, including a null set before
            // resetDance, plays the collect sound; a null mDancerValue actually throws in the
            // switch.
            default:
            case COLLECT:
                CasinoSoundManager.getInstance().play(MasqueradeAudioVO.LOSE);
                break;
        }
    }
    
    /**
     * Handles making the dancer flash in and out when chosen.
     * @param chosen - Whether the dancer was chosen or not.
     * @param delay - A delay to add to the flash.
     */
    public void setChosen(boolean chosen, int delay) {
        mChosen = chosen;
        
        //Set animation delay
        mAlphaAnimator.setStartDelay(delay);
            
        //If the dancer is chosen, fade the alpha down to half.
        if(chosen) {
            mAlphaAnimator.start(1f, 0.5f);
        }
        else {
            //Dancer isn't chosen, fade back in.
            mAlphaAnimator.start(mDancerSprite.getAlpha(), 1f);
        }
    }
    
    /**
     * Shows the win value overlaying the sprite.
     * @param win - Whether or not the dancer was the winning dancer.
     */
    public void showWinValue(boolean win) {
        mWinText.setVisible(true);
        
        //Set the text.
        if(win) {
            mWinText.setText(Config.formatforBonusGame(mWinValue), MasqueradeConfig.TEXT_OPTIONS_WIN, true);
        }
        else {
            // Scale is only set on the losing branch, so a dancer shown as a loser keeps 0.6 scale
            // if later shown as a winner.
            mWinText.setScale(0.6f);
            mWinText.setText(Config.formatforBonusGame(mWinValue), BonusGameConfig.FLOATIE_OPTIONS_FAILED, true);
        }
        
        // The origin is recentred after setText because the text size changes with the value and
        // options.
        mWinText.setOriginAtCenter();
        mWinText.setPosition(0, 0);
    }
    
    /**
     * Hides the win value on top of the sprite.
     */
    public void hideWinValue() {
        mWinText.setVisible(false);
    }
    
    /**
     * @return - The win value for this dancer.
     */
    public float getWinValue() {
        return mWinValue;
    }
    
    /**
     * @return - The index of this dancer in the list of winInfo.
     */
    public int getWinIndex() {
        return mWinIndex;
    }
    
    /**
     * @return - Whether this dancer is chosen or not.
     */
    public boolean isChosen() {
        return mChosen;
    }
}
