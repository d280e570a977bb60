/*
 * Lobby scene that plays coin and text effects for bonus collection and purchased coins.
 * collectBonus and dropIAPCoins split an amount into big and small coins and shoot them from one
 * shared GravityCoinFountain; when a coin stops, onGravityCoinStopped sends it along a curve
 * toward the top center. Child additions and removals are reported to the listener with the new
 * count, and the floatie's animation end is reported as onFloatieFinished.
 */
package jp.talveren.casino.scene;

import android.graphics.PointF;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.AnimationScene;
import jp.talveren.casino.scene.animations.GravityCoin;
import jp.talveren.casino.scene.animations.GravityCoinFountain;
import jp.talveren.casino.sounds.CasinoSoundManager;

public class LobbyScene extends BaseScene implements AnimationScene, GravityCoin.Listener, Animator.AnimatorListener {

    public interface Listener {
        public void onChildCountChanged(int newChildCount);

        public void onFloatieFinished();
    }

    /**
     * Textures created by getAssetTexture, keyed by file name, so each asset is created once per
     * scene.
     */
    private final Map<String, Texture> mAssetTexture = new HashMap<String, Texture>();

    //config
    protected LobbyConfig mConfig;
    protected PointF mSceneCenter;
    protected PointF mSceneTopCenter;
    protected PointF mSceneBottomRight;
    private GravityCoinFountain mCoinFountain;
    private BonusCollectTextFloatie mBonusAmtText;

    protected LobbyScene.Listener mLobbyListener;

    public LobbyScene() {

        mConfig = new LobbyConfig();
        // x is half the display width and y the full display height; coin paths and the floatie
        // head toward this point.
        mSceneTopCenter = new PointF(Config.DISPLAY_SIZE.x / 2, Config.DISPLAY_SIZE.y);
        mSceneCenter = new PointF(Config.DISPLAY_SIZE.x / 2, Config.DISPLAY_SIZE.y / 2);
        mSceneBottomRight = new PointF(Config.DISPLAY_SIZE.x, Config.DISPLAY_SIZE.y);

        mCoinFountain = new GravityCoinFountain(this, this, 0, 0, Config.DISPLAY_SIZE.x);
        mCoinFountain.setAngleRange(LobbyConfig.COIN_FOUNTAIN_ANGLE_RANGE);
        mCoinFountain.setCoinDelay(LobbyConfig.COIN_FOUNTAIN_COIN_DELAY);
        mCoinFountain.setGravity(LobbyConfig.COIN_GRAVITY);
        mCoinFountain.setVelocityModifier(LobbyConfig.COIN_FOUNTAIN_VELOCITY_MODIFIER);
        mCoinFountain.setCoinAutoDeath(false);

        mBonusAmtText = new BonusCollectTextFloatie();
        mBonusAmtText.setZ(0.9f);
        mBonusAmtText.setAlphaTestEnabled(true);
        mBonusAmtText.setOriginAtCenter();
    }

    public void setLobbyListener(LobbyScene.Listener listener) {
        mLobbyListener = listener;
    }


    public void dropIAPCoins(float coinsWon, int groundY) {

        // Hundreds become big coins and the remainder small coins, each capped at
        // MAX_COINS_TO_SPRAY; 1234 gives 12 big and 34 small, while 9000 gives 50 big and 0 small.
        int numBigCoins = (int) Math.min(LobbyConfig.MAX_COINS_TO_SPRAY, coinsWon / 100);
        int numSmallCoins = (int) Math.min(LobbyConfig.MAX_COINS_TO_SPRAY, coinsWon % 100);
        mCoinFountain.setGround(groundY);
        mCoinFountain.shootSmallCoins(numSmallCoins, 0, mSceneTopCenter.y, 50, 335);
        mCoinFountain.shootBigCoins(numBigCoins, 0, mSceneTopCenter.y, 50, 335);

    }

    public void collectBonus(float bonusAmount, int x, int y, int leftWallX, int rightWallX) {

        // Same split as dropIAPCoins; 250.5 gives 2 big and 50 small, since the remainder 50.5 is
        // cast down.
        int numBigCoins = (int) Math.min(LobbyConfig.MAX_COINS_TO_SPRAY, bonusAmount / 100);
        int numSmallCoins = (int) Math.min(LobbyConfig.MAX_COINS_TO_SPRAY, bonusAmount % 100);

        CasinoSoundManager.getInstance().play(8);

        mCoinFountain.shootSmallCoins(numSmallCoins, x, y, 70, 90);
        mCoinFountain.shootBigCoins(numBigCoins, x, y, 70, 90);

        // The floatie is added before its text and position are set, and addChild reports the new
        // child count to the listener.
        addChild(mBonusAmtText);

        mBonusAmtText.setText(Config.formatforBonusGame(bonusAmount), LobbyConfig.FLOATIE_OPTIONS, true);
        mBonusAmtText.setPosition(x, y);
        mBonusAmtText.start(mSceneTopCenter.y);

        // The listener is attached after start, and this scene's onAnimationEnd turns the end into
        // onFloatieFinished.
        mBonusAmtText.setListener(this);

    }

    /**
     * Returns the cached texture for fileName when present, otherwise creates one with default
     * options through the scene's texture manager and stores it, so later calls for that name
     * share one texture.
     */
    @Override
    public Texture getAssetTexture(String fileName) {

        Texture texture;

        // reuse textures that were already loaded for this path
        if (mAssetTexture.containsKey(fileName)) {

            texture = mAssetTexture.get(fileName);

        } else {
            // create the actual texture object
            texture = mTextureManager.createAssetTexture(fileName, TextureOptions.getDefault());
            mAssetTexture.put(fileName, texture);
        }
        return texture;
    }

    @Override
    public boolean addChild(DisplayObject child) {

        // The listener hears the count after the superclass call, whether or not the child was
        // actually added.
        boolean status = super.addChild(child);

        if (mLobbyListener != null) {
            mLobbyListener.onChildCountChanged(getNumChildren());
        }

        return status;
    }

    /**
     * Mirrors addChild: the count is reported even when the child was not removed.
     */
    @Override
    public boolean removeChild(DisplayObject child) {

        boolean status = super.removeChild(child);

        if (mLobbyListener != null) {
            mLobbyListener.onChildCountChanged(getNumChildren());
        }

        return status;
    }

    @Override
    public void removeAllChildren() {
        super.removeAllChildren();

        if (mLobbyListener != null) {
            // Reports zero directly instead of querying the child count.
            mLobbyListener.onChildCountChanged(0);
        }

    }

    /**
     * A stopped coin flies over 700 along a cubic curve: the first control point is random within
     * 150 either side of the scene center on each axis, the second lies beyond the right edge at y
     * 0, and the path ends 30 past the top center's y.
     */
    @Override
    public void onGravityCoinStopped(GravityCoin coin, float velocity) {

        //stop spin
        coin.stopShootAnimation();

        // Calculate the path points
        float control1X = mSceneCenter.x - 150 + Config.RANDOM.nextInt(300);
        float control1Y = mSceneCenter.y - 150 + Config.RANDOM.nextInt(300);
        float control2X = mSceneBottomRight.x * 1.5f;
        float control2Y = 0;
        float endX = mSceneTopCenter.x;
        float endY = mSceneTopCenter.y + 30;

        // Make the coin smooth move to the top center
        coin.smoothMoveTo(control1X, control1Y, control2X, control2Y, endX, endY, 700);
    }

    @Override
    public void onAnimationEnd(Animator animator) {

        // The floatie registers this scene in collectBonus, so the end of its animation arrives
        // here.
        if (mLobbyListener != null) {
            mLobbyListener.onFloatieFinished();
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float alpha) {

    }

}
