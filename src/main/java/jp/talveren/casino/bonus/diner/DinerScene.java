/*
 * Builds the Diner spin-wheel pieces for the shared SpinScene. Each create method makes a new
 * Sprite and textures it with one image named in the Diner assets, fetched from the scene's
 * texture manager. The record disc becomes the wheel, the record tip becomes the clicker and the
 * record head becomes the clicker holder, alongside the spin button and dialog box. Layout values
 * come from DinerConfig through getSpinConfig.
 */
package jp.talveren.casino.bonus.diner;

import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.bonus.generic.spinwheel.SpinActivity;
import jp.talveren.casino.bonus.generic.spinwheel.SpinConfig;
import jp.talveren.casino.bonus.generic.spinwheel.SpinScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class DinerScene extends SpinScene {

    public DinerScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParamsVO, BonusGameScene.Listener listener,
            SpinActivity spinActivity) {
        super(bonusGameVO, bonusGameParamsVO, listener, spinActivity);
    }

    @Override
    public SpinConfig getSpinConfig(boolean isHd) {
        return new DinerConfig(isHd);
    }

    @Override
    public Sprite createSpinButton() {
        final Sprite spinButton = new Sprite();
        // The cast throws ClassCastException if the scene's assets are not a DinerAssetsVO; the
        // same cast is repeated in each create method below.
        spinButton.setTexture(mTextureManager.getTexture(((DinerAssetsVO) mAssetsVO).spinbutton));
        return spinButton;
    }

    @Override
    public Sprite createSpinWheel() {
        final Sprite wheel = new Sprite();
        wheel.setTexture(mTextureManager.getTexture(((DinerAssetsVO) mAssetsVO).recorddisc));
        return wheel;
    }

    @Override
    public Sprite createSpinClicker() {
        final Sprite clicker = new Sprite();
        clicker.setTexture(mTextureManager.getTexture(((DinerAssetsVO) mAssetsVO).recordtip));
        return clicker;
    }

    @Override
    public Sprite createSpinClickerHolder() {
        final Sprite holder = new Sprite();
        holder.setTexture(mTextureManager.getTexture(((DinerAssetsVO) mAssetsVO).recordhead));

        return holder;
    }

    @Override
    public Sprite createSpinDialog() {
        final Sprite spinDialog = new Sprite();
        spinDialog.setTexture(mTextureManager.getTexture(((DinerAssetsVO) mAssetsVO).dialogbox));

        return spinDialog;
    }

}
