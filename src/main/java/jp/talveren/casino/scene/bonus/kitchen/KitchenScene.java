/*
 * Sets up the kitchen shooter bonus game. It supplies a Waiter as the player, Customer targets in
 * rows, a KitchenConfig scaled by whether the machine is a tablet, and the floatie text style.
 * Customer types come from a shuffled deck that holds two of each of four codes. Customers call
 * back into the scene for their animation atlas and for random food textures during explosions.
 */
package jp.talveren.casino.scene.bonus.kitchen;

import android.graphics.PointF;

import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.text.TextOptions;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.martian.ShooterPlayer;
import jp.talveren.casino.scene.bonus.martian.ShooterScene;
import jp.talveren.casino.scene.bonus.martian.ShooterTarget;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.KitchenAssetsVO;
import jp.talveren.jackpot.R;

public class KitchenScene extends ShooterScene {

    public KitchenAssetsVO mKitchenAssetsVO;
    public KitchenConfig mKitchenConfig;

    private String[] mFoodPaths;
    private List<Integer> mRemainingCustomerTypes;

    public KitchenScene(BonusGameVO bonusGameVO, BonusGameParamsVO params, BonusGameScene.Listener listener) {
        super(bonusGameVO, params, listener);

        // These casts expect the superclass to have filled mAssetsVO with kitchen assets and
        // mConfig with the KitchenConfig that createConfig returns.
        mKitchenAssetsVO = (KitchenAssetsVO) mAssetsVO;
        // Only getFoodTexture reads these four debris paths, and it picks among them uniformly.
        mFoodPaths = new String[] {mKitchenAssetsVO.fooddebris1, mKitchenAssetsVO.fooddebris2, mKitchenAssetsVO.fooddebris3, mKitchenAssetsVO.fooddebris4};
        mRemainingCustomerTypes = new LinkedList<Integer>();
        mKitchenConfig = (KitchenConfig) mConfig;

        setTouchType(TouchType.MOVE_AND_FIRE);
    }

    @Override
    protected int getNumTargets() {
        return 8;
    }

    @Override
    public int getNumberOffset() {
        return R.dimen.pixel_10dp;
    }

    @Override
    public float getBulletSpeed() {
        return mKitchenConfig.mBulletSpeed;
    }

    @Override
    protected void shootCoins(float winAmount, PointF location) {
        // The coin count is the win amount capped at 50 and truncated by the int cast: 12.7 shoots
        // 12 coins, and 80 shoots 50.
        ShootingCoin.shootCoinsAt(this, (int) Math.min(winAmount, 50f), location);

    }

    @Override
    protected ShooterPlayer createPlayer() {
        return new Waiter();
    }

    @Override
    protected ShooterTarget createTargetInRow(int row) {
        return new Customer(row, getNextCustomerType());
    }

    @Override
    protected BonusGameConfig createConfig(BonusGameVO bonusGameVO) {
        // A tablet machine gets the HD config, which doubles the scene scale in both axes.
        return new KitchenConfig(bonusGameVO.getMachineVO().isTablet());
    }

    @Override
    protected TextOptions getFloatieOptions() {
        return KitchenConfig.KITCHEN_FLOATIE_OPTIONS;
    }

    /**
     * Returns the next customer type, creating a new customer type list if necessary.
     */
    private int getNextCustomerType() {
        // Customer types work like a deck of eight cards, two of each type, shuffled and drawn
        // from the front. The deck is refilled only when empty, so each successive group of eight
        // draws holds exactly two of every type, the same count getNumTargets returns.
        if (mRemainingCustomerTypes.size() == 0) {
            // Add two of each type of customer
            for (int i = 0; i < 2; i++) {
                mRemainingCustomerTypes.add(101);
                mRemainingCustomerTypes.add(103);
                mRemainingCustomerTypes.add(102);
                mRemainingCustomerTypes.add(104);
            }

            Collections.shuffle(mRemainingCustomerTypes);
        }
        return mRemainingCustomerTypes.remove(0);
    }

    /**
     * @param type
     *            the type of customer being displayed
     * @return the customer to be displayed based on the customer type
     */
    public AtlasFrameSet getCustomerAtlasForType(int type) {
        // Type 104 and any other code not listed fall to the default, the woman atlas.
        switch (type) {
        case 101:
            return mTextureManager.getAnimationAtlas("child").getMasterFrameSet();
        case 103:
            return mTextureManager.getAnimationAtlas("man").getMasterFrameSet();
        case 102:
            return mTextureManager.getAnimationAtlas("grandma").getMasterFrameSet();
        default:
            return mTextureManager.getAnimationAtlas("woman").getMasterFrameSet();
        }
    }

    /**
     * @return a texture containing one of the four types of food used for the customer explosion
     */
    public Texture getFoodTexture() {
        // Each call draws a new random index, so the particles in one burst can each show
        // different food.
        return mTextureManager.getTexture(mFoodPaths[Config.RANDOM.nextInt(mFoodPaths.length)]);
    }

}
