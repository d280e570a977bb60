/*
 * Loads the jackpot scene's own textures ahead of the ones loaded by MainTextureManager, and
 * afterwards hands out per-file and per-button textures. Every path is the machine's SD root
 * folder plus a NameUtil name, with the HD variant chosen when the machine reports a tablet.
 * loadTextures must run before getButtonFrameSet, because that method reads the mButtons atlas
 * that loadTextures creates.
 */
package jp.talveren.casino.scene.jackpot;

import android.content.res.Resources;

import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.atlas.ImageSequenceAtlas;
import com.funzio.pure2D.atlas.SingleFrameSet;
import com.funzio.pure2D.gl.gl10.textures.Texture;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.casino.Logger;
import jp.talveren.casino.scene.MainTextureManager;
import jp.talveren.casino.util.NameUtil;

/**
 * Loads the jackpot scene textures and button frame sets.
 */
public class JackpotTextureManager extends MainTextureManager {

    /**
     * Cache keyed by the file name passed to getFileTexture. Whatever createTexture returns is
     * stored, so a repeated name gets the same Texture object without reloading.
     */
    private Map<String, Texture> mFileTextures          = new HashMap<String, Texture>();

    public ImageSequenceAtlas    mButtons;
    public Texture               mFooterTexture;

    public JackpotTextureManager(JackpotScene scene, Resources resources) {
        super(scene, resources);
    }

    @Override
    public void loadTextures() {
        mStartTime = System.currentTimeMillis();
        boolean isHd = mMachineVO.isTablet();

        // The flag is checked before each load, so an interrupted load stops early and skips
        // super.loadTextures as well.
        if (mLoadingInterrupted)
            return;
        mFooterTexture = mHelper.createTexture(mMachineVO.getSdRootFolder() + NameUtil.andPngFile(mMachineVO.name, "hud_bottom_bg", isHd));

        if (mLoadingInterrupted)
            return;
        mButtons = new ImageSequenceAtlas(mGLState);
        mHelper.loadImageSequence(mButtons, mMachineVO.getSdRootFolder() + NameUtil.andImgDir(mMachineVO.name, "HudButton", isHd));

        super.loadTextures();
    }

    public Texture getButtonTexture(final String type) {
        // Builds the path of the first frame of a button's image sequence, for example type "spin"
        // gives HudButton/spin_00000. A new texture is created on each call and is not cached.
        return mHelper.createTexture(mMachineVO.getSdRootFolder() + NameUtil.andPngFile(mMachineVO.name, String.format("HudButton/%s_00000", type), mMachineVO.isTablet()));
    }

    public Texture getFileTexture(String fileName) {
        Texture t = null;
        if (mFileTextures.containsKey(fileName)) {
            t = mFileTextures.get(fileName);
        } else {
            t = mHelper.createTexture(mMachineVO.getSdRootFolder() + NameUtil.andPngFile(mMachineVO.name, fileName, mMachineVO.isTablet()));
            mFileTextures.put(fileName, t);
        }
        return t;
    }

    public AtlasFrameSet getButtonFrameSet(String type) {
        // see if there's a "type" subset loaded into mButtons
        AtlasFrameSet result = mButtons.getSubFrameSet(type);

        // With no matching sub frame set, the method logs a message describing the atlas and falls
        // back to a single frame made from getButtonTexture.
        if (result == null) {
            // if there isn't, create a simple frame from the texture we need
            StringBuffer message = new StringBuffer();
            message.append("Sub frameset for ").append(type).append(" is null! ");
            message.append("mButtons has ").append(mButtons.getMasterFrameSet().getNumFrames()).append(" frames in ").append(
                    mButtons.getNumSubFrameSets()).append(" sub framesets.");
            Texture t = getButtonTexture(type);
            // A texture ID of 0 only adds a note to the log message; the texture is still wrapped
            // and returned.
            if (t.getTextureID() == 0) {
                message.append(" getButtonTexture(").append(type).append(") was unsuccessful.");
            }
            Logger.logInfo(TAG, message.toString());

            result = new SingleFrameSet(type, t);
        }

        return result;
    }
}
