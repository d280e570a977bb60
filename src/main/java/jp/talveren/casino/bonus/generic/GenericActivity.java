package jp.talveren.casino.bonus.generic;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.activities.bonus.BonusGameActivity;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

/**
 * Activity for the generic chest bonus game. It keeps the payload already cast to the generic
 * type.
 */
public class GenericActivity extends BonusGameActivity {

    private GenericPayloadVO     mPayloadVO;


    @Override
    protected void init() {
        super.init();

        /**
         * Retrieve the payload from the bonus game VO passed into the activity.
         */
        mPayloadVO = (GenericPayloadVO)mBonusGameVO.getPayload();
    }

    /**
     * Create a new instance of a {@link GenericScene} class. At this point, the scene will be
     * built
     */
    @Override
    protected final BaseScene createScene() {
        // The scene is built here, after init, so the payload is already set when it is created.
        return new GenericScene(mBonusGameVO, mBonusGameParams, this);
    }

    /**
     * Receives the bonus game response; nothing is done with it here.
     */
    public void onBonusGameResponse(BonusGameResultVO response) {}

    /**
     * Use this in your game screen classes for handling the parsing of the payload vo instead of
     * BonusGameVO.getPayload()
     */
    @Override
    public PayloadVO getPayloadVO() {
        return mPayloadVO;
    }

}
