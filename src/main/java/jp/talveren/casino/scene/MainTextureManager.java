/*
 * Loads a slot machine's textures synchronously in a fixed order: front, back, minor atlas, each
 * major atlas, big win, big-win text, announcer text, then the preloaded atlases, after which
 * MainScene.onLoadTextures is called. After every step it reports progress in the 75-100 range
 * through the scene's activity. The interrupt flag is checked between steps, and an interrupted
 * load returns without calling onLoadTextures. For a non-default machine, a front, back or big-win
 * texture whose ID is 0 is reloaded from the fallback machine's asset path. Symbol atlases and pip
 * textures are then served to the scene from maps keyed by symbol name.
 */
package jp.talveren.casino.scene;

import android.content.res.Resources;
import android.util.Log;

import com.funzio.pure2D.atlas.ImageSequenceAtlas;
import com.funzio.pure2D.gl.gl10.textures.Texture;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.helpers.MachineTextureHelper;
import jp.talveren.casino.scene.animations.AtlasManager;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.MajorSymbolVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.SymbolVO;

/**
 * Loads all the textures needed by a slot machine.
 */
public class MainTextureManager extends SceneTextureManager {

    protected static final String TAG = MainTextureManager.class.getSimpleName();

    // Model references;
    protected final Model mModel;
    protected final SlotMachineVO mMachineVO;

    // Textures
    public Texture mBackTexture;
    public Texture mFrontTexture;
    public Texture mBigWinTexture;

    public final Map<String, Texture> mPipTextures;
    public final Map<String, Texture> mTextTextures;

    // fields used for logging
    protected long mStartTime;
    
    /**
     * Starts at nine fixed steps; loadTextures adds one per major symbol, which matches the nine
     * fixed increments plus one per major in loadMajorAtlases, so the final step reaches 100.
     */
    private int mTotalLoadingSteps = 9;
    private int mNumLoadedSteps = 0;

    protected final MachineTextureHelper mHelper;
    /**
     * Keyed by symbol name; an entry is added before its image sequence loads, so a repeated
     * request skips it.
     */
    private final Map<String, ImageSequenceAtlas> mMajorSymbols;
    private ImageSequenceAtlas mMinorSymbols;

    private MainScene mMainScene;
    protected boolean mLoadingInterrupted;
    
    private SlotMachineVO mFallbackMachineVO = null; 

    public MainTextureManager(MainScene mainScene, Resources resources) {
        super(mainScene, resources);
        mStartTime = 0;
        mModel = Model.getInstance();
        mMachineVO = (SlotMachineVO) mModel.mMachineVO;
        mMainScene = mainScene;
        mHelper = new MachineTextureHelper(this, mMachineVO);
        mMajorSymbols = new HashMap<String, ImageSequenceAtlas>();

        mPipTextures = new HashMap<String, Texture>();
        mTextTextures = new HashMap<String, Texture>();
    }
    
    /**
     * Retrieve the fallback machine, whose local assets are used when a
     * non-default machine's downloaded textures fail to load.
     *  
     * @return The fallback machine of that app 
     */
    public SlotMachineVO getFallbackMachine() {
      // Fetched once and cached; loadTextures clears it after a completed load, so a later call
      // fetches it again.
      if (mFallbackMachineVO == null) {
        mFallbackMachineVO = (SlotMachineVO) MachineVO.get(10001);
      }
      
      return mFallbackMachineVO;
    }

    public void loadTextures() {
        // Only the first call stamps the start time, and loadMajorAtlas may already have stamped
        // it.
        if (mStartTime == 0) {
            mStartTime = System.currentTimeMillis();
        }

        // Load regular textures.
        mTotalLoadingSteps += mMachineVO.symbols.majors.size();
        setLoadingProgress(++mNumLoadedSteps);
        if (!mLoadingInterrupted) {
            mFrontTexture = mHelper.createTexture(mMachineVO.getMachineFrontPath());
            
            // A texture ID of 0 is treated as a failed load; the default machine has no fallback
            // and keeps whatever it got.
            if (!mMachineVO.isDefaultMachine() && mFrontTexture.getTextureID() == 0) {
              mFrontTexture = createAssetTexture(getFallbackMachine().getMachineFrontPath(), mTextureOptions);
            }
            
            setLoadingProgress(++mNumLoadedSteps);
            if (!mLoadingInterrupted) {
                mBackTexture = mHelper.createTexture(mMachineVO.getMachineBackPath());
                if (!mMachineVO.isDefaultMachine() && mBackTexture.getTextureID() == 0) {
                  mBackTexture = createAssetTexture(getFallbackMachine().getMachineBackPath(), mTextureOptions);
                }
                setLoadingProgress(++mNumLoadedSteps);

                // Load image sequence atlases
                if (!mLoadingInterrupted) {
                    // There is no interrupt check between the minor and major atlases;
                    // loadMajorAtlases checks once per symbol.
                    loadMinorAtlas();
                    setLoadingProgress(++mNumLoadedSteps);
                    loadMajorAtlases();
                    setLoadingProgress(++mNumLoadedSteps);

                    if (!mLoadingInterrupted) {
                        mBigWinTexture = mHelper.createTexture(mMachineVO.getBigWinPath());
                        if (!mMachineVO.isDefaultMachine() && mBigWinTexture.getTextureID() == 0) {
                          mBigWinTexture = createAssetTexture(getFallbackMachine().getBigWinPath(), mTextureOptions);
                        }
                        setLoadingProgress(++mNumLoadedSteps);
                        // Load text textures
                        Texture texture;
                        // Interruption is checked before each text; an interrupt returns with no
                        // further progress and no scene callback.
                        for (String text : PolishConfig.BIG_WIN_TEXT) {
                            if (mLoadingInterrupted) {
                                return;
                            }
                            texture = createTextTexture(text, PolishConfig.TEXT_OPTIONS_BIG_WIN);
                            mTextTextures.put(text, texture);
                        }
                        setLoadingProgress(++mNumLoadedSteps);

                        // A front texture narrower than 1136 unscaled units is only logged, and
                        // loading continues. Example: a width of 2272 with SCENE_SCALE.x 2 gives
                        // 1136, so no error is logged.
                        int width = Math.round(mFrontTexture.getSize().x / Config.SCENE_SCALE.x);
                        if (width < 1136) {
                            String backTextureError = "ERROR_IMAGE_SIZE: " + mMachineVO.getMachineFrontPath() + ", downloaded size: " + width + ", expected: 1136";
                            Logger.logError(backTextureError);
                            Log.e(TAG, backTextureError);
                        }

                        for (String text : PolishConfig.ANNOUNCER_TEXT) {
                            if (mLoadingInterrupted) {
                                return;
                            }
                            texture = createTextTexture(text, PolishConfig.TEXT_OPTIONS_ANNOUNCER);
                            mTextTextures.put(text, texture);
                        }
                        setLoadingProgress(++mNumLoadedSteps);
                        if (!mLoadingInterrupted) {
                            // pre-load some atlases
                            AtlasManager.preloadAtlases(mMainScene);
                            // This is the last fixed step; with 4 majors it is step 13 of 13 and
                            // reports 100.
                            setLoadingProgress(++mNumLoadedSteps);

                            // log it
                            Log.d(TAG, "load time: " + (System.currentTimeMillis() - mStartTime));

                            // notify scene
                            mMainScene.onLoadTextures();
                            // Cleared after the scene callback, so the fallback stays cached while
                            // onLoadTextures runs.
                            mFallbackMachineVO = null;
                        }
                    }
                }
            }
        }
    }
    
    private void setLoadingProgress(int numLoadSteps) {
        // texture loading covers the 75% - 100% range of the overall progress
        int loadingProgress = 75 + (25 * numLoadSteps / mTotalLoadingSteps);
        // Integer division rounds down. Example: with 13 total steps, step 1 gives 75 + 25/13 =
        // 76, and step 13 gives 100.
        mMainScene.getPlayActivity().setLoadingProgress(loadingProgress);
    }

    protected void loadMajorAtlas(MajorSymbolVO symbol) {
        if (mStartTime == 0) {
            mStartTime = System.currentTimeMillis();
        }

        // Skips symbols already loaded by loadTextures or an earlier call; unlike loadTextures, it
        // reports no progress.
        if (!mMajorSymbols.containsKey(symbol.mName)) {
            ImageSequenceAtlas atlas = new ImageSequenceAtlas(mGLState);
            mMajorSymbols.put(symbol.mName, atlas);
            mHelper.loadImageSequence(atlas, mMachineVO.getMajorSymbolsPath(symbol.folder));
        }
    }

    /**
     * Always returns true; an interrupt ends the loop early, leaving later majors out of
     * mMajorSymbols.
     */
    private boolean loadMajorAtlases() {
        Set<String> majors = mMachineVO.symbols.majors.keySet();
        SymbolVO vo;
        ImageSequenceAtlas atlas;
        for (String key : majors) {
            if (mLoadingInterrupted) {
                break;
            }
            vo = mMachineVO.symbols.majors.get(key);
            MajorSymbolVO major = (MajorSymbolVO) vo;
            if (!mMajorSymbols.containsKey(major.mName)) {
                atlas = new ImageSequenceAtlas(mGLState);
                mMajorSymbols.put(major.mName, atlas);
                mHelper.loadImageSequence(atlas, mMachineVO.getMajorSymbolsPath(major.folder));

            }
            // Progress advances for every major visited, even one already loaded, so the count
            // stays in step with mTotalLoadingSteps.
            setLoadingProgress(++mNumLoadedSteps);
        }
        return true;
    }

    private void loadMinorAtlas() {

        // Each run of loadTextures replaces the minor atlas with a new one.
        mMinorSymbols = new ImageSequenceAtlas(mGLState);
        mHelper.loadImageSequence(mMinorSymbols, mMachineVO.getMinorSymbolsPath());
    }

    public ImageSequenceAtlas getSymbolAtlas(SymbolVO symbol) {
        // Majors are looked up by name and return null if not loaded; every other symbol shares
        // the single minor atlas, which is null until loadTextures reaches it.
        if (symbol instanceof MajorSymbolVO) {
            return mMajorSymbols.get(symbol.mName);
        } else {
            return mMinorSymbols;
        }
    }

    public Texture getPipTexture(String symbolName) {
        // Loaded on first request and cached by symbol name for later calls.
        if (mPipTextures.containsKey(symbolName)) {
            return mPipTextures.get(symbolName);
        } else {
            Texture pipTexture = mHelper.createTexture(mMachineVO.getPipPath(symbolName));
            mPipTextures.put(symbolName, pipTexture);
            return pipTexture;
        }
    }

    public void interruptLoading() {
        // Nothing in this class clears the flag; once it is set, a later loadTextures call reports
        // one progress step and stops.
        mLoadingInterrupted = true;
    }
}
