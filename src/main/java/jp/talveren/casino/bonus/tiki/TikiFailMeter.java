/*
 * Shows the player's remaining picks as one centred number at the configured picks-left position.
 * It counts down from the tries limit as fails are reported.
 */
package jp.talveren.casino.bonus.tiki;

import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.bonus.generic.matchtwocard.FailMeter;

public class TikiFailMeter extends FailMeter {
    /**
     * Our number of tries left.
     */
    private TextObject mNumTriesText;

    /**
     * Creates a new fail meter.
     */
    public TikiFailMeter() {
        super();
        mNumTriesText = new TextObject();
        addChild(mNumTriesText);
    }

    /**
     * Receives the running fail count, so with NUM_TRIES 5 and failCount 2 it shows 3.
     */
    @Override
    public void onFail(int failCount) {
        // show number of tries left
        mNumTriesText.setText(String.valueOf(TikiConfig.NUM_TRIES - failCount), TikiConfig.HUD_TEXT_OPTIONS, true);
        mNumTriesText.setOriginAtCenter();
    }

    @Override
    public void skin() {
        // save some data
        TikiScene scene = (TikiScene) getScene();
        TikiConfig config = (TikiConfig) scene.getConfig();
        setPosition(config.mPicksLeftTextPos.x, config.mPicksLeftTextPos.y);

        // The display starts at the full NUM_TRIES before any fail arrives.
        mNumTriesText.setText(String.valueOf(TikiConfig.NUM_TRIES), TikiConfig.HUD_TEXT_OPTIONS, true);
        mNumTriesText.setOriginAtCenter();
    }
}
