/*
 * Builds the circus variant of the shared match-two-card scene. It supplies the CircusConfig
 * layout, circus cards, the balloon fail meter, fixed sound ids and the match delay. It also
 * serves the frame sets and textures its cards and meter fetch while skinning. The machine's
 * tablet flag picks the HD config. Before the base scene creates its children, one of two line-ups
 * of four performers is picked at random, so every pair in a game comes from the same line-up.
 */
package jp.talveren.casino.bonus.circus;

import android.graphics.PointF;

import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.gl.gl10.textures.Texture;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.matchtwocard.FailMeter;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCard;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.CircusAssetsVO;

public class CircusScene extends MatchTwoCardScene {

    /**
     * One frame set per pair of results, indexed by result index / 2.
     */
    private AtlasFrameSet[] mPerformerAnimations;

    public CircusScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParams, BonusGameScene.Listener listener) {
        super(bonusGameVO, bonusGameParams, listener);
        mConfig = new CircusConfig(mBonusGameVO.getMachineVO().isTablet());
    }

    @Override
    protected void createChildren() {
        // Runs before super.createChildren() so the performer frame sets exist before the base
        // scene builds any card.
        initAnimations();

        super.createChildren();
    }

    @Override
    protected int getMatchDelay() {
        return CircusConfig.MATCH_DELAY;
    }

    @Override
    protected void playFlipUpSound() {
        CasinoSoundManager.getInstance().play(101);
    }

    @Override
    protected void playFlipDownSound() {
        CasinoSoundManager.getInstance().play(102);
    }

    @Override
    protected void playWinSound() {
        CasinoSoundManager.getInstance().play(103);
    }

    @Override
    protected void playFailSound() {
        CasinoSoundManager.getInstance().play(104);
    }

    @Override
    protected PointF getGridOffset() {
        CircusConfig config = (CircusConfig)mConfig;
        return config.mGridOffset;
    }

    @Override
    protected PointF getGridCellSize() {
        CircusConfig config = (CircusConfig)mConfig;
        return config.mGridCellSize;
    }

    @Override
    protected MatchTwoCard createCard() {
        return new CircusPerformer();
    }

    @Override
    protected FailMeter createFailMeter() {
        return new CircusFailMeter();
    }

    public AtlasFrameSet getPodiumAnimation() {
        return mTextureManager.getAnimationAtlas(CircusConfig.PODIUM_KEY).getMasterFrameSet();
    }

    public AtlasFrameSet getConfettiAnimation() {
        return mTextureManager.getAnimationAtlas(CircusConfig.CONFETTI_KEY).getMasterFrameSet();
    }

    public AtlasFrameSet getPerformerAnimation(int type) {
        // type is result index / 2 and must be below the number of filled slots.
        return mPerformerAnimations[type];
    }

    public Texture getBalloonTexture(int index) {
        // Index 0, 1 and 2 give blue, green and purple. Any other index, including a negative one,
        // gets red.
        switch (index) {
            case 0:
                return mTextureManager.getTexture(((CircusAssetsVO)mAssetsVO).balloon_blue);
            case 1:
                return mTextureManager.getTexture(((CircusAssetsVO)mAssetsVO).balloon_green);
            case 2:
                return mTextureManager.getTexture(((CircusAssetsVO)mAssetsVO).balloon_purple);
            default:
                return mTextureManager.getTexture(((CircusAssetsVO)mAssetsVO).balloon_red);
        }
    }

    public Texture getPopTexture() {
        return mTextureManager.getTexture(((CircusAssetsVO)mAssetsVO).minigame_pop);
    }

    public Texture getStampTexture() {
        return mTextureManager.getTexture(((CircusAssetsVO)mAssetsVO).minigame_x);
    }
    
    private void initAnimations() {

        // One slot per pair of win indices. The four assignments below need at least eight win
        // indices; 8 gives exactly 4 slots.
        mPerformerAnimations = new AtlasFrameSet[mWinIndices.length / 2];

        // A random coin flip picks one of two fixed line-ups for the whole game.
        if (Config.RANDOM.nextBoolean()) {
            mPerformerAnimations[0] = mTextureManager.getAnimationAtlas(CircusConfig.CLOWN_KEY).getMasterFrameSet();
            mPerformerAnimations[1] = mTextureManager.getAnimationAtlas(CircusConfig.FIREBREATHER_KEY).getMasterFrameSet();
            mPerformerAnimations[2] = mTextureManager.getAnimationAtlas(CircusConfig.JUGGLER_KEY).getMasterFrameSet();
            mPerformerAnimations[3] = mTextureManager.getAnimationAtlas(CircusConfig.KNIFETHROWER_KEY).getMasterFrameSet();
        } else {

            mPerformerAnimations[0] = mTextureManager.getAnimationAtlas(CircusConfig.MAGICIAN_KEY).getMasterFrameSet();
            mPerformerAnimations[1] = mTextureManager.getAnimationAtlas(CircusConfig.RINGMASTER_KEY).getMasterFrameSet();
            mPerformerAnimations[2] = mTextureManager.getAnimationAtlas(CircusConfig.STRONGMAN_KEY).getMasterFrameSet();
            mPerformerAnimations[3] = mTextureManager.getAnimationAtlas(CircusConfig.TRAPEZE_KEY).getMasterFrameSet();
        }
    }
}
