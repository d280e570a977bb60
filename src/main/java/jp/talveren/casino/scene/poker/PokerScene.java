/*
 * Hosts the poker machine: it supplies a PokerTextureManager and, once textures load, sizes a
 * camera to the background's design size. It then sets the layout points for the coin animation,
 * adds the PokerMachine and tells the listener the scene is ready. The order is start,
 * loadTextures, onLoadTextures, createChildren; mPokerMachine stays null until then, so
 * setMachineListener only works afterwards.
 */
package jp.talveren.casino.scene.poker;

import android.graphics.PointF;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.gl.gl10.textures.TextureManager;

import jp.talveren.casino.Config;
import jp.talveren.casino.activities.PokerActivity;
import jp.talveren.casino.scene.MachineScene;
import jp.talveren.casino.scene.SceneTextureManager;
import jp.talveren.casino.scene.animations.AnimationScene;

public class PokerScene extends MachineScene implements AnimationScene {

    // references
    public PokerMachine mPokerMachine;

    public PokerScene(PokerActivity activity) {
        super();
        // Built only for its effect; the instance is not kept.
        new PokerConfig(false);
        setListener(activity);

        setAxisSystem(1);
        setUIEnabled(true);
    }

    @Override
    protected TextureManager createDefaultTextureManager() {
        // Also stored in mTextureManager, which later code casts back to PokerTextureManager.
        mTextureManager = new PokerTextureManager(this, mStage.getResources());
        return mTextureManager;
    }

    protected void onLoadTextures() {
        PointF designedSize = ((PokerTextureManager) mTextureManager).backgroundTexture.getSize();
        // Camera height equals the design height and width keeps the display's aspect ratio; e.g.
        // a 1920x1080 display and a design height of 1536 give a scale of about 1.42 and a camera
        // about 2731 wide.
        float scale = designedSize.y / Config.DISPLAY_SIZE.y;
        PointF cameraSize = new PointF(Config.DISPLAY_SIZE.x * scale, designedSize.y);

        Camera camera = new Camera(cameraSize);
        camera.moveTo(designedSize.x / 2f, designedSize.y / 2f);
        setCamera(camera);

        // Layout reference points for the scene and coin animation.
        mSceneCenter = new PointF(designedSize.x / 2f, designedSize.y / 2f);
        mSceneBottomRight = new PointF(designedSize.x, designedSize.y);
        mCoinStart = new PointF(designedSize.x * 0.95f, designedSize.y);
        // Coins end centred horizontally, 100 units down scaled by SCENE_SCALE.y.
        mCoinEnd = new PointF(designedSize.x * 0.5f, 100f * Config.SCENE_SCALE.y);

        createChildren();

        if (getListener() != null) {
            getListener().onSceneReady();
        }
    }

    /*
     * MachineScene Methods
     */

    @Override
    public void start() {
        ((SceneTextureManager) mTextureManager).loadTextures();
    }

    /*
     * PokerScene Methods
     */
    protected void createChildren() {
        mPokerMachine = new PokerMachine(this);
        addChild(mPokerMachine);
    }

    public void setMachineListener(PokerMachine.PokerMachineListener listener) {
        // Writes straight into the machine, which must already exist.
        mPokerMachine.mMachineListener = listener;
    }
}
