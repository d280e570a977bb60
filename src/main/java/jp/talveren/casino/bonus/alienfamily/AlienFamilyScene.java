/*
 * Runs the Alien Family match-two-card board. It loads the fail stamp, smoke and star textures,
 * and it picks one of two random sets of four alien animations before the base class builds its
 * children. Two smoke emitters are then queued at configured positions. The scene supplies grid
 * geometry, Crater cards, the fail meter, the match delay and sounds to the base class. Cards call
 * getAlienAnimation and getStampTexture back while they are being skinned.
 */
package jp.talveren.casino.bonus.alienfamily;

import android.graphics.PointF;

import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.matchtwocard.FailMeter;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCard;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.particles.SimpleSmoke;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.AlienFamilyAudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.jackpot.R;

public class AlienFamilyScene extends MatchTwoCardScene {

    private Texture           mFailStampTexture;
    private Texture           mSmokeTexture;
    /**
     * Holds four animations. Each one serves two result indices, as chosen in Crater.skin.
     */
    private AtlasFrameSet[]   mAlienAnimations;

    public AlienFamilyScene(final BonusGameVO bonusGameVO, final BonusGameParamsVO bonusGameParams, final BonusGameScene.Listener listener) {
        super(bonusGameVO, bonusGameParams, listener);
        // Replaces the config set by the base constructor with the Alien Family layout, sized for
        // a tablet or a phone.
        mConfig = new AlienFamilyConfig(mBonusGameVO.getMachineVO().isTablet());
    }

    @Override
    protected void createChildren() {
        final TextureOptions opt = TextureOptions.getDefault();
        opt.inMipmaps = 1;

        // Create textures
        mFailStampTexture = mTextureManager.createDrawableTexture(R.drawable.btn_close, opt);
        mSmokeTexture = mTextureManager.createDrawableTexture(R.drawable.smoke_small, opt);
        // Load animations
        initAnimations();

        super.createChildren();
        // The emitters are added through the event queue rather than immediately, so they are
        // attached when the queue runs.
        queueEvent(new Runnable() {

            @Override
            public void run() {
                SimpleSmoke emitter = new SimpleSmoke(15, 30);
                emitter.setParticleTexture(mSmokeTexture);
                emitter.setPosition(((AlienFamilyConfig) mConfig).mSmokePos1);
                addChild(emitter);
                emitter = new SimpleSmoke(15, 30);
                emitter.setParticleTexture(mSmokeTexture);
                emitter.setPosition(((AlienFamilyConfig) mConfig).mSmokePos2);
                addChild(emitter);
            }
        });
        // Star background for matched card
        mParticleGroup.setParticleTexture(mTextureManager.createDrawableTexture(R.drawable.icon_xp_starbg, opt));
    }

    @Override
    protected void playFlipUpSound() {
        CasinoSoundManager.getInstance().play(AlienFamilyAudioVO.ALIEN_FAMILY_FLIP_OVER);
    }

    @Override
    protected void playFlipDownSound() {
        CasinoSoundManager.getInstance().play(AlienFamilyAudioVO.ALIEN_FAMILY_FLIP_DOWN);
    }

    @Override
    protected void playWinSound() {
        CasinoSoundManager.getInstance().play(AlienFamilyAudioVO.ALIEN_FAMILY_WIN);
    }

    @Override
    protected void playFailSound() {
        CasinoSoundManager.getInstance().play(AlienFamilyAudioVO.ALIEN_FAMILY_WRONG);
    }

    @Override
    protected PointF getGridOffset() {
        return mConfig.mBoardPos;
    }

    @Override
    protected PointF getGridCellSize() {
        return mConfig.mBoardCellSize;
    }

    @Override
    protected MatchTwoCard createCard() {
        return new Crater();
    }

    @Override
    protected FailMeter createFailMeter() {
        return new AlienFamilyFailMeter();
    }

    @Override
    protected int getMatchDelay() {
        return AlienFamilyConfig.MATCH_ANIMATION_DELAY;
    }

    public Texture getStampTexture() {
        return mFailStampTexture;
    }

    /**
     * Expects an index from 0 to 3, which Crater derives as its result index divided by 2.
     */
    public AtlasFrameSet getAlienAnimation(final int index) {
        return mAlienAnimations[index];
    }

    private void initAnimations() {
        // The writes below fill exactly indices 0 to 3, so mWinIndices.length / 2 must equal 4. A
        // shorter array throws here, and a longer one leaves null entries that the fps loop
        // dereferences.
        mAlienAnimations = new AtlasFrameSet[mWinIndices.length / 2];
        // A single coin flip decides which group of four aliens this session shows.
        boolean evenFlag = Config.RANDOM.nextBoolean();
        // Load winning image animations, picking one of two sets at random
        if (evenFlag) {
            // Load even winning images
            mAlienAnimations[0] = mTextureManager.getAnimationAtlas(AlienFamilyConfig.BUBBLEHEAD_ANI_KEY).getMasterFrameSet();
            mAlienAnimations[1] = mTextureManager.getAnimationAtlas(AlienFamilyConfig.CAT_ANI_KEY).getMasterFrameSet();
            mAlienAnimations[2] = mTextureManager.getAnimationAtlas(AlienFamilyConfig.DRAGON_ANI_KEY).getMasterFrameSet();
            mAlienAnimations[3] = mTextureManager.getAnimationAtlas(AlienFamilyConfig.GREEK_ANI_KEY).getMasterFrameSet();
        } else {
            // Load odd winning images
            mAlienAnimations[0] = mTextureManager.getAnimationAtlas(AlienFamilyConfig.ICEQUEEN_ANI_KEY).getMasterFrameSet();
            mAlienAnimations[1] = mTextureManager.getAnimationAtlas(AlienFamilyConfig.LIGHTNING_ANI_KEY).getMasterFrameSet();
            mAlienAnimations[2] = mTextureManager.getAnimationAtlas(AlienFamilyConfig.RINGEDALIEN_ANI_KEY).getMasterFrameSet();
            mAlienAnimations[3] = mTextureManager.getAnimationAtlas(AlienFamilyConfig.WINGEDALIEN_ANI_KEY).getMasterFrameSet();
        }
        // set fps
        for (final AtlasFrameSet aat : mAlienAnimations) {
            aat.setFps(20);
        }
    }
}
