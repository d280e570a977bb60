/*
 * Builds the unicorn bonus sprites for the generic spin-wheel scene, each textured from an image
 * named in UnicornAssetsVO, and supplies the unicorn layout config. The record disc image becomes
 * the wheel and the record tip becomes the clicker, while no clicker holder sprite is made.
 */
package jp.talveren.casino.bonus.unicorn;

import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.bonus.generic.spinwheel.SpinActivity;
import jp.talveren.casino.bonus.generic.spinwheel.SpinConfig;
import jp.talveren.casino.bonus.generic.spinwheel.SpinScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class UnicornScene extends SpinScene
{

    public UnicornScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParams, BonusGameScene.Listener listener, SpinActivity unicornActivity)
    {
        super(bonusGameVO, bonusGameParams, listener, unicornActivity);
    }

    @Override
    public SpinConfig getSpinConfig(boolean isTablet)
    {
        // The tablet flag is passed on as the config's HD flag, so tablets get doubled positions.
        return new UnicornConfig(isTablet);
    }


    @Override
    public Sprite createSpinDialog()
    {
        Sprite dialog_box = new Sprite();
        // The cast requires the scene's assets to be UnicornAssetsVO; any other asset type throws
        // ClassCastException here and in the other sprite builders.
        dialog_box.setTexture(mTextureManager.getTexture(((UnicornAssetsVO)mAssetsVO).dialogbox));
        return dialog_box;
    }

    @Override
    public Sprite createSpinButton()
    {
        Sprite spin_button = new Sprite();
        spin_button.setTexture(mTextureManager.getTexture(((UnicornAssetsVO)mAssetsVO).spinbutton));
        return spin_button;
    }

    @Override
    public Sprite createSpinWheel()
    {
        Sprite wheel = new Sprite();
        wheel.setTexture(mTextureManager.getTexture(((UnicornAssetsVO)mAssetsVO).recorddisc));
        return wheel;
    }

    @Override
    public Sprite createSpinClicker()
    {
        Sprite clicker = new Sprite();
        clicker.setTexture(mTextureManager.getTexture(((UnicornAssetsVO)mAssetsVO).recordtip));
        return clicker;
    }

    @Override
    public Sprite createSpinClickerHolder()
    {
        // No sprite is drawn behind the clicker in this game, so null is returned.
        return null;
    }
}
