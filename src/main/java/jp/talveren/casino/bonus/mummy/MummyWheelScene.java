/*
 * Mummy wheel scene that gives MummyWheelConfig to the shared spin logic, textures each wheel part
 * from a MummyWheelAssetsVO key, and adds an animated host that plays once each spin finishes. The
 * wheel, the snake head clicker, its base, the spin button and the dialog box are each built as a
 * new Sprite per call. Every factory casts mAssetsVO, so the scene needs mummy wheel assets.
 */
package jp.talveren.casino.bonus.mummy;

import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.bonus.generic.spinwheel.SpinActivity;
import jp.talveren.casino.bonus.generic.spinwheel.SpinConfig;
import jp.talveren.casino.bonus.generic.spinwheel.SpinScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class MummyWheelScene extends SpinScene {

    /**
     * Set in createChildren and used by spinFinished, so children must exist before a spin ends.
     */
    private MummyWheelHost mHost;

    public MummyWheelScene(BonusGameVO bonusGameModelObject, BonusGameParamsVO bonusGameParams,
            BonusGameScene.Listener listener, SpinActivity activity) {
        super(bonusGameModelObject, bonusGameParams, listener, activity);
    }

    @Override
    public SpinConfig getSpinConfig(boolean hdx2) {
        return new MummyWheelConfig(hdx2);
    }

    @Override
    public Sprite createSpinWheel() {
        Sprite spinWheel = new Sprite();
        spinWheel.setTexture(mTextureManager.getTexture(((MummyWheelAssetsVO)mAssetsVO).wheel));
        return spinWheel;
    }

    @Override
    public Sprite createSpinClicker() {
        Sprite spinClicker = new Sprite();
        spinClicker.setTexture(mTextureManager.getTexture(((MummyWheelAssetsVO)mAssetsVO).snakehead));
        return spinClicker;
    }

    @Override
    public Sprite createSpinClickerHolder() {
        Sprite spinClickerHolder = new Sprite();
        spinClickerHolder.setTexture(mTextureManager.getTexture(((MummyWheelAssetsVO)mAssetsVO).snakeHeadBase));
        return spinClickerHolder;
    }

    @Override
    public Sprite createSpinButton() {
        Sprite spinButton = new Sprite();
        spinButton.setTexture(mTextureManager.getTexture(((MummyWheelAssetsVO)mAssetsVO).spinButton));
        return spinButton;
    }

    @Override
    public Sprite createSpinDialog() {
        Sprite spinDialog = new Sprite();
        spinDialog.setTexture(mTextureManager.getTexture(((MummyWheelAssetsVO)mAssetsVO).dialogbox));
        return spinDialog;
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        // The host is created after the base children, and its constructor reads mConfig, so the
        // config has to be in place by then.
        mHost = new MummyWheelHost(this);
        addChild(mHost);
    }

    @Override
    public void spinFinished() {
        super.spinFinished();

        // Starts the host clip after the base finish handling; the host resets itself to frame 0
        // when the clip ends.
        mHost.play();
    }
}
