/*
 * Runs the oasis variant of the race bonus game, swapping in OasisConfig and the oasis assets.
 * Before the first scene it adds a merchant and a rug counter. For the second scene it lays a sky
 * backdrop plus tiled, scrolling background layers. The foreground layer also fixes the racing
 * length that getRacingLength returns, so that length stays 0 until setSecondSceneBackground has
 * built a foreground piece.
 */
package jp.talveren.casino.scene.bonus.oasis;

import com.funzio.pure2D.gl.gl10.BlendModes;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.race.RaceConfig;
import jp.talveren.casino.scene.bonus.race.RaceObjectIcon;
import jp.talveren.casino.scene.bonus.race.RaceScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.OasisAssetsVO;
import jp.talveren.jackpot.R;

/**
 * Background artwork
 * "Sky" = top
 * Background = furthest back
 * Midground = in front of background
 * Foreground = in front of midground
 * 
 */
public class OasisScene extends RaceScene {

    protected float mRacingLength;
    protected OasisAssetsVO mOasisAssetsVO;
    protected OasisConfig mOasisConfig;

    public OasisScene(BonusGameVO bonusGame, BonusGameParamsVO params, BonusGameScene.Listener listener) {
        super(bonusGame, params, listener);
        // Both casts depend on the oasis types: initializeConfig below returns an OasisConfig, and
        // the assets must be an OasisAssetsVO or a ClassCastException is thrown.
        mOasisAssetsVO = (OasisAssetsVO) mAssetsVO;
        mOasisConfig = (OasisConfig) mConfig;
        mAudioListener = this;
    }

    @Override
    public RaceConfig initializeConfig() {
        return new OasisConfig(mBonusGameVO.getMachineVO().isTablet());
    }

    @Override
    public void beforeSetupFirstScene() {
        Merchant merchant = new Merchant(this);
        addChild(merchant);
        // The counter is added after the merchant, so it comes later in the child list.
        CarpetCounter cc = new CarpetCounter(this);
        addChild(cc);
    }

    @Override
    public void afterSetupFirstScene() {

    }

    @Override
    public String getInstructionText() {
        // Returns null when the scene has no stage or the stage has no resources, so callers must
        // handle missing text.
        if (null != this.getStage() && null != this.getStage().getResources()) {
            return getStage().getResources().getString(R.string.oasis_instructions);
        } else {
            return null;
        }
    }

    @Override
    public float getRacingLength() {
        return mRacingLength;
    }

    /**
     * background artwork
     */
    @Override
    public void setSecondSceneBackground() {
        // set background: sky
        mBackground.getTexture().unload();
        // The texture the background showed before is unloaded first. The sky then replaces it and
        // is scaled so its width matches the camera's.
        mBackground.setTexture(mTextureManager.getTexture(mOasisAssetsVO.bg_02_sky));
        mBackground.setScale(mCamera.getSize().x / mBackground.getWidth());
        mBackground.setOriginAtCenter();
        // With the origin centred, y sits half the sprite's height below the camera height, so one
        // edge of the sky lines up with that height.
        mBackground.setPosition(mCamera.getPosition().x, mCamera.getSize().y - mBackground.getSize().y / 2);
        addChild(mBackground);

        // set the moving backgrounds; each layer gets at least one piece
        for (int i = 0; i < mConfig.mMovingBackgroundNum; i++) {
            // buffer starts at 1 so each layer gets a first piece. Each pass then resets it from
            // calculateBuffer, using that layer's width and the camera width, which sets how many
            // pieces the layer gets.
            for (int j = 0, buffer = 1; j < buffer; j++) {
                Sprite sprite = new Sprite();
                boolean effectsDistance = false;
                float bgPosY = 0, speed = 0;
                switch (i) {
                // background
                    case 0:
                        sprite.setTexture(mTextureManager.getTexture(mOasisAssetsVO.bg_02_background));
                        bgPosY = mOasisConfig.mBackgroundBackPos;
                        speed = mOasisConfig.mSpeedBack;
                        break;
                    // midground
                    case 1:
                        sprite.setTexture(mTextureManager.getTexture(mOasisAssetsVO.bg_02_middleground));
                        bgPosY = mOasisConfig.mBackgroundMidPos;
                        speed = mOasisConfig.mSpeedMid;
                        break;
                    // foreground
                    default:
                        // Every layer index from 2 upward takes this branch, and every foreground
                        // piece rewrites mRacingLength with the same width times mCourseLength.
                        sprite.setTexture(mTextureManager.getTexture(mOasisAssetsVO.bg_02_foreground));
                        bgPosY = mOasisConfig.mBackgroundFrontPos;
                        speed = mOasisConfig.mSpeedFront;
                        // this one has the effect distance
                        effectsDistance = (j == 0) ? true : false;
                        // this one is also the reference piece to calculate
                        // the
                        // racing length
                        mRacingLength = sprite.getSize().x * mOasisConfig.mCourseLength;
                        break;
                }
                buffer = calculateBuffer(sprite.getSize().x, getCamera().getSize().x);
                sprite.setBlendFunc(BlendModes.PREMULTIPLIED_ALPHA_FUNC);
                // Pieces are laid right to left, each overlapping its neighbour by 2 pixels: with
                // buffer 3 and width 1024, j = 0, 1 and 2 land at x = 2044, 1022 and 0.
                sprite.setPosition((buffer - j - 1) * (sprite.getSize().x - 2),
                        bgPosY);
                sprite.setOriginAtCenter();
                sprite.addManipulator(getBackgroundMovementAnimator(sprite, speed, effectsDistance));
                mMovingBackgrounds.add(sprite);
                addChild(sprite);
            }
        }
    }

    @Override
    public RaceObjectIcon createObjectIcon(int index) {
        return new OasisIconClip(this, index);
    }

}
