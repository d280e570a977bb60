/*
 * Loads the machine's back and front textures directly, then loads the symbol atlases
 * asynchronously one at a time, starting each load from the previous atlas's onAtlasLoad callback.
 * Major atlases go first, in the key-set order of the majors map, and the minor atlas goes last;
 * only the minor atlas's completion calls MainScene.onLoadTextures. Unlike MainTextureManager, it
 * reports no progress, has no interruption or fallback textures, and its loadMajorAtlas does
 * nothing.
 */
package jp.talveren.casino.scene;

import android.content.res.Resources;
import android.util.Log;

import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.atlas.ImageSequenceAtlas;
import com.funzio.pure2D.gl.gl10.textures.Texture;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jp.talveren.casino.Model;
import jp.talveren.casino.helpers.MachineTextureHelper;
import jp.talveren.casino.vo.MajorSymbolVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.SymbolVO;

/**
 * Loads all the textures needed by a slot machine.
 */
public class MainTextureManagerAsync extends SceneTextureManager implements Atlas.Listener {

    protected static final String TAG = MainTextureManagerAsync.class.getSimpleName();

    // Model references;
    private final Model mModel;
    private final SlotMachineVO mMachineVO;

    // Textures
    public Texture mBackTexture;
    public Texture mFrontTexture;

    public final Map<String, Texture> mPipTextures;

    // fields used for logging
    private long mStartTime;

    private final int mAtlasesNum;
    private int mAtlasesLoaded = 0;

    private final MachineTextureHelper mHelper;
    private final Map<String, ImageSequenceAtlas> mMajorSymbols;
    private ImageSequenceAtlas mMinorSymbols;

    private MainScene mMainScene;

    public MainTextureManagerAsync(MainScene mainScene, Resources resources) {
        super(mainScene, resources);
        mModel = Model.getInstance();
        mMachineVO = (SlotMachineVO) mModel.mMachineVO;
        // The count comes from the symbol set at construction. onAtlasLoad logs the number of
        // loaded atlases against it.
        mAtlasesNum = mMachineVO.symbols.majors.size();
        mMainScene = mainScene;
        mHelper = new MachineTextureHelper(this, mMachineVO);
        // Takes its texture options from the helper.
        mTextureOptions = mHelper.mTextureOptions;
        mMajorSymbols = new HashMap<String, ImageSequenceAtlas>();

        mPipTextures = new HashMap<String, Texture>();
    }

    public void loadTextures() {
        mStartTime = System.currentTimeMillis();

        // Load regular textures.
        mBackTexture = mHelper.createTexture(mMachineVO.getMachineBackPath());
        mFrontTexture = mHelper.createTexture(mMachineVO.getMachineFrontPath());

        // begin loading the atlases
        if (!loadNextMajorAtlas()) {
            // With no major symbols, the minor atlas loads at once.
            loadMinorAtlas();
        }
    }

    protected void loadMajorAtlas(MajorSymbolVO symbol) {}

    /**
     * Starts at most one load: the first major whose name is not yet in mMajorSymbols. The atlas
     * is added to the map before loading, so the next call moves past it. Returns false once every
     * major has an entry.
     */
    private boolean loadNextMajorAtlas() {
        Set<String> majors = mMachineVO.symbols.majors.keySet();
        SymbolVO vo;
        ImageSequenceAtlas atlas;
        for (String key : majors) {
            vo = mMachineVO.symbols.majors.get(key);
            MajorSymbolVO major = (MajorSymbolVO) vo;
            if (mMajorSymbols.containsKey(major.mName)) {
                continue;
            }

            atlas = new ImageSequenceAtlas(mGLState);
            // This manager listens to each atlas, so each completion starts the next load.
            atlas.setListener(this);
            mMajorSymbols.put(major.mName, atlas);
            mHelper.loadImageSequenceAsync(atlas, mMachineVO.getMajorSymbolsPath(major.folder));
            return true;
        }
        return false;
    }

    private void loadMinorAtlas() {

        mMinorSymbols = new ImageSequenceAtlas(mGLState);
        mMinorSymbols.setListener(this);
        mHelper.loadImageSequenceAsync(mMinorSymbols, mMachineVO.getMinorSymbolsPath());
    }

    /**
     * Majors not yet reached in the chain return null, and the minor atlas stays null until every
     * major has finished.
     */
    public ImageSequenceAtlas getSymbolAtlas(SymbolVO symbol) {
        if (symbol instanceof MajorSymbolVO) {
            return mMajorSymbols.get(symbol.mName);
        } else {
            return mMinorSymbols;
        }
    }

    /**
     * Loaded synchronously on first request and cached by name.
     */
    public Texture getPipTexture(String symbolName) {
        if (mPipTextures.containsKey(symbolName)) {
            return mPipTextures.get(symbolName);
        } else {
            Texture pipTexture = mHelper.createTexture(mMachineVO.getPipPath(symbolName));
            mPipTextures.put(symbolName, pipTexture);
            return pipTexture;
        }
    }

    @Override
    public void onAtlasLoad(Atlas atlas) {
        Log.v("long", mAtlasesLoaded + " / " + mAtlasesNum);
        // Each major callback starts the next unloaded major, or the minor atlas when none are
        // left. Only the callback from the minor atlas finishes loading.
        mAtlasesLoaded++;
        // Example with majors A and B: loadTextures starts A, A's callback starts B, B's callback
        // starts the minor atlas, and the minor atlas's callback calls onLoadTextures;
        // mAtlasesLoaded ends at 3 against an mAtlasesNum of 2.
        if (atlas != mMinorSymbols) {
            if (!loadNextMajorAtlas()) {
                loadMinorAtlas();
            }
        } else {
            Log.d(TAG, "load time: " + (System.currentTimeMillis() - mStartTime));
            mMainScene.onLoadTextures();
        }
    }

}
