/*
 * Runs the loading screen. start checks NPOT texture support once and stores the result in
 * preferences, sizes the camera and asset textures to the configured scene scale, then shows a
 * spinning LoadingReel. When startAnimation is called, the reel stops and fades, coins burst
 * upward after FADE_DELAY, and a later event calls onEnterLobby and detaches the reel and coins.
 * start must come before startAnimation, and the listener must be a MainLoadingListener.
 */
package jp.talveren.casino.scene.social;

import android.graphics.PointF;
import android.opengl.GLES10;
import android.util.Log;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.Camera;
import com.funzio.pure2D.Pure2D;
import com.funzio.pure2D.Scene;
import com.funzio.pure2D.gl.gl10.textures.BufferTexture;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureManager;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.scene.animations.AnimationScene;

public class MainLoadingScene extends BaseScene implements AnimationScene {
    public interface MainLoadingListener extends Scene.Listener {
        void onEnterLobby(boolean displayLogin);
    }

    /**
     * Maps the display height onto 640 scaled units: a 1280-pixel display at scale 1 gives 0.5.
     */
    protected static final float CAMERA_SCALE = 640f / Config.DISPLAY_SIZE.y * Config.SCENE_SCALE.y;

    public static final String KEY_FRAME = "login/FBloginscreen_anim_allframe.png",
                               KEY_LETTER = "login/FBloginscreen_anim_letter.png", KEY_COIN =
                                       "login/FBloginscreen_coin.png";

    /**
     * Caches textures by path so each asset file is created only once.
     */
    private Map<String, Texture> mAssetTextures = new HashMap<String, Texture>();

    private LoadingReel mReel;
    private MainLoadingListener mLoadingListener;
    private TextureOptions mTextureOptions;
    private boolean mDisplayLogin;

    public MainLoadingScene() {
        super();
        setUIEnabled(false);
    }

    /**
     * mLoadingListener is set only when the listener implements MainLoadingListener;
     * startAnimation and the coin cleanup call it.
     */
    @Override
    public void setListener(Scene.Listener listener) {
        super.setListener(listener);
        if (listener instanceof MainLoadingListener) {
            mLoadingListener = (MainLoadingListener) listener;
        }
    }

    @Override
    protected TextureManager createDefaultTextureManager() {
        mTextureManager = new TextureManager(this, mStage.getResources());
        return mTextureManager;
    }

    /**
     * Options are those in mTextureOptions at the first request; later requests return the cached
     * texture as it was created.
     */
    @Override
    public Texture getAssetTexture(String filePath) {
        if (mAssetTextures.containsKey(filePath))
            return mAssetTextures.get(filePath);

        Texture texture = getTextureManager().createAssetTexture(filePath, mTextureOptions);
        mAssetTextures.put(filePath, texture);

        return texture;
    }

    public void start() {
    	Log.e("yy", "main loading scene start");
        // Check NPOT texture support
        if (Pure2D.GL_NPOT_TEXTURE_SUPPORTED) {
            // A stored result overrides what GL reports, so the probe runs only when no result is
            // saved yet.
            if (CasinoPreferences.getInstance().containsNpotSupported()) {
                Pure2D.GL_NPOT_TEXTURE_SUPPORTED = CasinoPreferences.getInstance().getNpotSupported();

            }
            else {
                // 65 is not a power of two, so building a 65x65 buffer texture tests NPOT support;
                // GL_INVALID_VALUE means it is not supported.
                int npotTestSize = 65;
                BufferTexture texture = mTextureManager.createBufferTexture(npotTestSize, npotTestSize, false);

                // Check error
                if (getGLState().getError() == GLES10.GL_INVALID_VALUE) {
                    Logger.logInfo("GL_OES_texture_npot is declared, but creating texture with dimensions " + npotTestSize
                            + ", " + npotTestSize + " returned GL_INVALID_VALUE");

                    Pure2D.GL_NPOT_TEXTURE_SUPPORTED = false;
                    CasinoPreferences.getInstance().setNpotSupported(false);
                }
                else {
                    CasinoPreferences.getInstance().setNpotSupported(true);
                }

                // The probe texture is only for the check, so it is released right away.
                mTextureManager.removeTexture(texture);
            }
        }

        // Texture options for the asset textures
        mTextureOptions = TextureOptions.getDefault();
        mTextureOptions.inScaleX = Config.SCENE_SCALE.x;
        mTextureOptions.inScaleY = Config.SCENE_SCALE.y;

        // Adjust the camera
        PointF size = new PointF(Config.DISPLAY_SIZE.x * CAMERA_SCALE, 640f * Config.SCENE_SCALE.y);
        // With a 720x1280 display at scale 1, the camera is 360 by 640.
        Camera camera = new Camera(size);
        setCamera(camera);

        mReel = new LoadingReel();
        addChild(mReel);
        mReel.setFrame(getAssetTexture(KEY_FRAME));
        mReel.setText(getAssetTexture(KEY_LETTER));
        // Centered on the camera position, then shifted 50 scaled units along y.
        mReel.setPosition(camera.getPosition());
        mReel.move(0, -50 * Config.SCENE_SCALE.y);
        mReel.startSpin();

    }

    public void startAnimation(boolean displayLogin, int reward) {

        // Show coins
        if (mReel == null) {
            // With no reel to animate, the listener is told to enter the lobby right away, with
            // login display off.
            mLoadingListener.onEnterLobby(false);
        }
        else {
            Log.d("BENCH", "Startup took " + (System.currentTimeMillis() - Config.TIME_AT_STARTUP) + "ms");
            mDisplayLogin = displayLogin; // Must assign before we call shootCoins!!!

            mReel.stopSpin();
            // FADE_DELAY matches the end of the reel's fade, so the coins appear once it has faded
            // out.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    shootCoins();
                }
            }, LoadingReel.FADE_DELAY);
        }
    }

    /**
     * Coins start at random x positions across the reel's width and fly past the top of the
     * camera. With height 640, startY 270 and a coin 40 tall, endY is 410. For a 400 ms flight the
     * speed is 1.025, so a start offset of 100 becomes a target offset of 256.25 and the coins fan
     * outward.
     */
    private void shootCoins() {
        float range = mReel.getWidth();
        float half = range / 2;
        float startX = mReel.getX();
        float startY = mReel.getY();
        float height = getCamera().getSize().y;

        final ArrayList<FtueShootCoin> coins = new ArrayList<FtueShootCoin>();

        // Create new coins
        for (int i = 0; i < FtueShootCoin.NUM; i++) {
            FtueShootCoin coin = new FtueShootCoin();
            addChild(coin);
            coin.setTexture(getAssetTexture(KEY_COIN));
            coin.setOriginAtCenter();
            float endX = Config.RANDOM.nextFloat() * range - half;
            coin.setPosition(startX + endX, startY);

            // Move it!
            float endY = coin.getHeight() + height - startY;
            int duration = Config.RANDOM.nextInt(FtueShootCoin.DURATION) + FtueShootCoin.DURATION;
            float speed = endY / duration;
            endX *= speed * 2.5f;
            coin.start(startX + endX, startY + endY, duration);

            coins.add(coin);
        }

        // remove the coins
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after the burst, after the longest 499 ms flight. The listener is
                // notified first, then the reel is destroyed and each coin's animators are removed
                // before it is detached.
                mLoadingListener.onEnterLobby(mDisplayLogin);
                mReel.destroy();
                mReel.removeFromParent();
                mReel = null;

                if (coins != null) {
                    for (int i = 0; i < coins.size(); i++) {
                        FtueShootCoin coin = coins.get(i);
                        coin.removeAllManipulators();
                        coin.removeFromParent();
                    }
                    coins.clear();
                }
            }
        }, FtueShootCoin.DURATION * 1 + 250);
    }

}
