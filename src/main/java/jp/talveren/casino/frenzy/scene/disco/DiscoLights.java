/*
 * A horizontally spinning wheel of LightGroup sprites, sized to the camera or the scene. When
 * attached to a MainScene it fills itself with groups that share one spotlight texture and shrinks
 * its width to their combined content. It then spins at a speed scaled by the scene's horizontal
 * scale.
 */
package jp.talveren.casino.frenzy.scene.disco;

import android.util.Log;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.HWheel;
import com.funzio.pure2D.gl.gl10.textures.Texture;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.MainScene;
import jp.talveren.casino.scene.MainTextureManager;

public class DiscoLights extends HWheel {
    private static final float VELOCITY = -0.25f;

    public DiscoLights() {
        super();
        setAlignment(2);
    }

    @Override
    public void onAdded(final Container container) {
        super.onAdded(container);
        if (mScene != null && mScene instanceof MainScene) {
            final Camera cam = mScene.getCamera();
            if (null != cam) {
                setSize(cam.getSize());
            } else {
                // With no camera the wheel takes the scene size and is moved to the scene's
                // center.
                setSize(mScene.getSize());
                setPosition(mSize.x * 0.5f, mSize.y * 0.5f);
            }

            addLightGroups();
            spin(VELOCITY * Config.SCENE_SCALE.x);
        } else {
            Log.w("DiscoLights", "Please only add to a Container with a valid MainScene");
        }
    }

    private void addLightGroups() {
        float width = 0;
        final MainTextureManager textureManager = (MainTextureManager) mScene.getTextureManager();
        final Texture spotlight = textureManager.getAssetTexture("sprites/spotlight.png");
        // The first pass compares against 0 and later passes against one group's width, so filling
        // goes past the view by a group: a view 800 wide with groups 50 wide keeps adding until
        // the content width reaches 850.
        while (getContentSize().x < mSize.x + width) {
            final LightGroup group = new LightGroup();
            group.setTexture(spotlight);
            addChild(group);
            width = group.getWidth();
        }
        setSize(getContentSize().x, mSize.y);
    }
}
