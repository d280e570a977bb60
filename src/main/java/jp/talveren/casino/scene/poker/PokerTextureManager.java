/*
 * Loads the poker scene's textures from file paths that the VideoPokerVO in the shared Model
 * supplies. The machine's fixed textures load in loadTextures; card faces and win icons load on
 * first request and are kept in maps keyed by name. loadTextures ends by calling the scene's
 * onLoadTextures, which builds the machine, so the public texture fields are set before any child
 * reads them.
 */
package jp.talveren.casino.scene.poker;

import android.content.res.Resources;

import com.funzio.pure2D.gl.gl10.textures.Texture;

import java.util.HashMap;

import jp.talveren.casino.Model;
import jp.talveren.casino.scene.SceneTextureManager;
import jp.talveren.casino.vo.poker.VideoPokerVO;

public class PokerTextureManager extends SceneTextureManager {

    // reference(s)
    private PokerScene mPokerScene;

    // Texture(s)
    public Texture backgroundTexture;
    public Texture headerTexture;
    public Texture footerTexture;
    public Texture cardGlowTexture;
    /**
     * One texture per distinct card id or win type, created on first use and reused; nothing here
     * removes entries.
     */
    private HashMap<String, Texture> CARD_TEXTURE_MAP = new HashMap<String, Texture>();
    private HashMap<String, Texture> WIN_ICON_TEXTURE_MAP = new HashMap<String, Texture>();

    public Texture holdOnTexture;
    public Texture holdOffTexture;

    public PokerTextureManager(PokerScene scene, Resources resources) {
        super(scene, resources);
        mPokerScene = scene;
    }

    @Override
    public void loadTextures() {
        // Fetch crazy paths from the VO.

        VideoPokerVO vo = (VideoPokerVO) Model.getInstance().mMachineVO;

        // Get all the required textures.
        backgroundTexture = createFileTexture(vo.getMachineBackground(false), mTextureOptions);
        headerTexture = createFileTexture(vo.getMachineHudTop(false), mTextureOptions);
        footerTexture = createFileTexture(vo.getMachineHudBottom(false), mTextureOptions);
        cardGlowTexture = createFileTexture(vo.getCard("card_holdstate", false), mTextureOptions);
        holdOnTexture = createFileTexture(vo.getIconFile("hold_on", false), mTextureOptions);
        holdOffTexture = createFileTexture(vo.getIconFile("hold_off", false), mTextureOptions);

        // Must come last, since the scene builds its children from the fields set above.
        mPokerScene.onLoadTextures();
    }

    // Texture accessors. Note that we use the most caching and reusing for these.
    public Texture getCardTexture(String card) {
        Texture cache = CARD_TEXTURE_MAP.get(card);
        // A miss loads the path from the VO; if createFileTexture returns null, null is stored and
        // the next call loads again.
        if (cache == null) {
            String path = ((VideoPokerVO) Model.getInstance().mMachineVO).getCard(card, false);
            cache = createFileTexture(path, mTextureOptions);
            CARD_TEXTURE_MAP.put(card, cache);
        }
        return cache;
    }

    public Texture getWinIcon(String winType) {
        Texture cache = WIN_ICON_TEXTURE_MAP.get(winType);
        if (cache == null) {
            // Same caching as card textures, keyed by win type, including the "none" icon
            // PokerMachine shows at start.
            cache = createFileTexture(((VideoPokerVO) Model.getInstance().mMachineVO).getIconFile(winType, false), mTextureOptions);
            WIN_ICON_TEXTURE_MAP.put(winType, cache);
        }
        return cache;
    }
}
