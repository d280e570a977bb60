/*
 * Love Bites wheel scene that plugs LoveBitesConfig into the shared spin logic and builds each
 * wheel part as a Sprite textured from a Love Bites asset key. The record disc becomes the wheel,
 * the record tip the clicker and the record head the clicker holder, alongside a spin button and a
 * dialog box. Each factory casts mAssetsVO to LoveBitesAssetsVO, so the scene only works with that
 * asset type and throws ClassCastException otherwise.
 */
package jp.talveren.casino.bonus.lovebites;

import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.bonus.generic.spinwheel.SpinActivity;
import jp.talveren.casino.bonus.generic.spinwheel.SpinConfig;
import jp.talveren.casino.bonus.generic.spinwheel.SpinScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class LoveBitesScene extends SpinScene {

    public LoveBitesScene(BonusGameVO bonusGameModelObject, BonusGameParamsVO bonusGameParams,
            BonusGameScene.Listener listener, SpinActivity activity) {
        super(bonusGameModelObject, bonusGameParams, listener, activity);
    }

    @Override
    public SpinConfig getSpinConfig(boolean hdx2) {
        return new LoveBitesConfig(hdx2);
    }

    @Override
    public Sprite createSpinButton() {
        Sprite spinButton = new Sprite();
        // The texture is looked up by the same key string that LoveBitesAssetsVO queued for
        // download, and a new Sprite is made on every call.
        spinButton.setTexture(mTextureManager.getTexture(((LoveBitesAssetsVO)mAssetsVO).spinbutton));
        return spinButton;
    }

    @Override
    public Sprite createSpinWheel() {
        Sprite spinWheel = new Sprite();
        spinWheel.setTexture(mTextureManager.getTexture(((LoveBitesAssetsVO)mAssetsVO).recorddisc));
        return spinWheel;
    }

    @Override
    public Sprite createSpinClicker() {
        Sprite spinClicker = new Sprite();
        spinClicker.setTexture(mTextureManager.getTexture(((LoveBitesAssetsVO)mAssetsVO).recordtip));
        return spinClicker;
    }

    @Override
    public Sprite createSpinClickerHolder() {
        Sprite spinClickerHolder = new Sprite();
        spinClickerHolder.setTexture(mTextureManager.getTexture(((LoveBitesAssetsVO)mAssetsVO).recordhead));
        return spinClickerHolder;
    }

    @Override
    public Sprite createSpinDialog() {
        Sprite spinDialog = new Sprite();
        spinDialog.setTexture(mTextureManager.getTexture(((LoveBitesAssetsVO)mAssetsVO).dialogbox));
        return spinDialog;
    }

}
