/*
 * Martian version of the shooter scene: it supplies a rocket as the player, UFOs as targets and a
 * MartianConfig sized from the machine's tablet flag. Each texture getter looks up one asset name
 * from the MartianAssetsVO in the scene's texture manager. The constructor casts the inherited
 * mAssetsVO, so this scene needs martian assets in the bonus game payload.
 */
package jp.talveren.casino.scene.bonus.martian;

import android.graphics.PointF;

import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.MartianAssetsVO;
import jp.talveren.jackpot.R;

public class MartianScene extends ShooterScene {
    public MartianAssetsVO mMartianAssetsVO;

    private String[]       mUFOAssets;

    public MartianScene(BonusGameVO bonusGame, BonusGameParamsVO param, BonusGameScene.Listener sceneListener) {
        super(bonusGame, param, sceneListener);
        mMartianAssetsVO = (MartianAssetsVO) mAssetsVO;
        // The order is reversed, so row 0 shows martianUFO4 and row 3 shows martianUFO1;
        // getMartianSpaceShipTexture wraps higher rows with a modulo.
        mUFOAssets = new String[] { mMartianAssetsVO.martianUFO4, mMartianAssetsVO.martianUFO3, mMartianAssetsVO.martianUFO2,
                mMartianAssetsVO.martianUFO1 };
    }

    public float getBulletSpeed() {
        // ShooterBullet divides its travel range by this value to get a duration in ms, so the
        // value is pixels per second. It is scaled vertically because bullets move along y: with
        // mScaleY = 2 the speed is 2400.
        return MartianConfig.MISSILE_VELOCITY * ((MartianConfig) mConfig).mScaleY;
    }

    protected void shootCoins(float amount, PointF targetPosition) {
        // At most 50 coins are shot, and the int cast truncates: an amount of 120.7 gives 50, and
        // 12.9 gives 12.
        ShootingCoin.shootCoinsAt(this, (int) Math.min(amount, 50), targetPosition, 0, 0.5f);
    }

    protected ShooterPlayer createPlayer() {
        return new SpaceShip();
    }

    protected ShooterTarget createTargetInRow(int row) {
        return new MartianSpaceShip(row);
    }

    public Texture getMartianSpaceShipTexture(int row) {
        return mTextureManager.getTexture(mUFOAssets[row % mUFOAssets.length]);
    }

    public Texture getSpaceShipTexture() {
        return mTextureManager.getTexture(mMartianAssetsVO.martianRocket);
    }

    public Texture getLaserPulseTexture() {
        return mTextureManager.getTexture(mMartianAssetsVO.martianLaser);
    }

    public Texture getBottomMuzzleFlashTexture() {
        return mTextureManager.getTexture(mMartianAssetsVO.martianLaserFlashBottom);
    }

    public Texture getTopMuzzleFlashTexture() {
        return mTextureManager.getTexture(mMartianAssetsVO.martianLaserFlashTop);
    }

    @Override
    protected BonusGameConfig createConfig(BonusGameVO bonusGame) {
        return new MartianConfig(bonusGame.getMachineVO().isTablet());
    }

    @Override
    protected TextOptions getFloatieOptions() {
        return MartianConfig.FLOATIE_OPTIONS;
    }

    @Override
    public int getNumberOffset() {
        // Returns a dimension resource id, not a pixel value.
        return R.dimen.pixel_14dp;
    }
}
