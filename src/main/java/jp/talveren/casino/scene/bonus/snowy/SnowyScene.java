/*
 * Runs a race bonus game variant on top of RaceScene, supplying its config, instruction text,
 * scrolling background, a one-shot wind effect and sprite icons for the racers. The constructor
 * casts the inherited assets and config to the Snowy types, so mConfig must be the SnowyConfig
 * built by initializeConfig. mRacingLength stays 0 until setSecondSceneBackground sizes the first
 * background tile, so getRacingLength returns 0 before that call. The wind clip is started from
 * setSecondSceneBackground and removes itself once its movement ends.
 */
package jp.talveren.casino.scene.bonus.snowy;

import android.graphics.PointF;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.containers.HGroup;
import com.funzio.pure2D.gl.gl10.BlendModes;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.scene.bonus.BonusGameClip;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.race.RaceConfig;
import jp.talveren.casino.scene.bonus.race.RaceObjectIcon;
import jp.talveren.casino.scene.bonus.race.RaceScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.SnowyAssetsVO;

/**
 * Scene Class for Snowy
 */
public class SnowyScene extends RaceScene {
    private SnowyAssetsVO mSnowyAssetsVO;
    private SnowyConfig mSnowyConfig;
    private float mRacingLength;

    /**
     * Constructor
     */
    public SnowyScene(BonusGameVO bonusGame, BonusGameParamsVO params, BonusGameScene.Listener listener) {
        super(bonusGame, params, listener);

        mAudioListener = this;

        // Both casts throw ClassCastException if the superclass holds other types.
        mSnowyAssetsVO = (SnowyAssetsVO) mAssetsVO;
        mSnowyConfig = (SnowyConfig) mConfig;
    }

    @Override
    public RaceConfig initializeConfig() {
        // The machine's tablet flag is passed as the hi-def flag, which picks the scale used for
        // every position in the config.
        return new SnowyConfig(mBonusGameVO.getMachineVO().isTablet());
    }

    @Override
    public String getInstructionText() {
        return "TAP A BEAR AND WATCH IT RACE!";
    }

    @Override
    public float getRacingLength() {
        return mRacingLength;
    }

    @Override
    public void beforeSetupFirstScene() {
    }

    @Override
    public void afterSetupFirstScene() {
        // Swap the background with the last object icon
        swapChildren(mBackground, mRaceObjects.get(mConfig.mObjectNum - 1).mObjectIcon.getDisplayObject());
    }

    @Override
    public void setSecondSceneBackground() {
        // Add background sprites
        final int buffer = calculateBuffer(mCamera.getSize().x * 2, mCamera.getSize().x);
        for (int i = 0; i < buffer; i++) {
            Sprite bkg1 = new Sprite();
            bkg1.setTexture(mTextureManager.getTexture(mSnowyAssetsVO.bgloop1));
            bkg1.setBlendFunc(BlendModes.PREMULTIPLIED_ALPHA_FUNC);

            Sprite bkg2 = new Sprite();
            bkg2.setTexture(mTextureManager.getTexture(mSnowyAssetsVO.bgloop2));
            bkg2.setBlendFunc(BlendModes.PREMULTIPLIED_ALPHA_FUNC);

            HGroup bkg = new HGroup();
            bkg.addChild(bkg1);
            bkg.addChild(bkg2);
            bkg.setSize(bkg1.getWidth() + bkg2.getWidth(), bkg2.getHeight());
            bkg.setOriginAtCenter();
            // With the origin centred, tile i's left edge lands at i * width minus half the camera
            // width, so the tiles abut. For example, width 2000 and camera 1136 put tile 0's
            // centre at 432 and tile 1's centre at 2432.
            bkg.setPosition(bkg.getWidth() * 0.5f - mCamera.getSize().x * 0.5f + i * bkg.getWidth(),
                    mCamera.getPosition().y);
            // The third argument is true only for the last tile in the loop.
            bkg.addManipulator(getBackgroundMovementAnimator(bkg, mSnowyConfig.mSpeedFront, i == buffer - 1));

            // This fires only on the first tile, while the field still holds its default 0. With a
            // tile width of 2000 and mCourseLength 1, the racing length becomes 2000.
            if (mRacingLength <= 0) {
                mRacingLength = bkg.getSize().x * mSnowyConfig.mCourseLength;
            }
            mMovingBackgrounds.add(bkg);
            addChild(bkg);
        }
        setWind();
    }

    /**
     * Creates a wind clip beyond the camera's right side, waits 1.2 s, then moves it left over 2 s
     * to x = -width/2 and detaches it when the move ends.
     */
    private void setWind() {
        final BonusGameClip wind = new BonusGameClip(this);
        wind.setAtlasFrameSet(mTextureManager.getAnimationAtlas("animations/wind/wind").getMasterFrameSet());
        wind.setFps(5);
        wind.setLoop(1);
        // The start x is the camera width plus 1.5 clip widths, and the height is 420 scaled
        // units.
        wind.setPosition(mCamera.getSize().x + wind.getSize().x * 1.5f, 420 * mSnowyConfig.scaleY);
        wind.setOriginAtCenter();
        wind.play();

        MoveAnimator ani = new MoveAnimator(null);
        // Only x changes: it runs from the start position to minus half the clip width, and y
        // stays the same.
        ani.setValues(wind.getPosition().x, wind.getPosition().y, -wind.getSize().x / 2, wind.getPosition().y);
        ani.setDuration(2000);
        ani.setStartDelay(1200);
        ani.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationUpdate(Animator animator, float value) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removal is queued as a runnable rather than done inside the callback of the
                // clip's own manipulator.
                queueEvent(new Runnable() {

                    @Override
                    public void run() {
                        wind.removeFromParent();
                    }
                });
            }
        });

        wind.addManipulator(ani);
        addChild(wind);
        ani.start();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public RaceObjectIcon createObjectIcon(final int index) {

        // Each call builds an anonymous icon for one racer; index is final so the inner class can
        // use it.
        return new RaceObjectIcon(this, index) {

            @Override
            public DisplayObject createDisplayObject() {
                Sprite sprite = new Sprite();
                sprite.setAutoUpdateBounds(true);
                // Index selects the icon texture, so getIcons() must have at least index + 1
                // entries.
                sprite.setTexture(SnowyScene.this.mTextureManager.getTexture(SnowyScene.this.mSnowyAssetsVO.getIcons()[index]));
                sprite.setOriginAtCenter();

                // Shift the icon position when the background width differs from the camera width
                PointF position = mConfig.getObjectPosition(mIndex);
                // The shift applies only when the background and camera widths differ by more than
                // 10 units.
                if (Math.abs(SnowyScene.this.mCamera.getSize().x - SnowyScene.this.mBackground.getSize().x) > 10) {
                    // If the background is 1336 wide and the camera 1136, the offset is 100. Icons
                    // 0 to 3 then shift by +70, +30, -30 and -70, so a wider background pulls the
                    // outer icons in more. An index above 3 matches no case and keeps the full
                    // offset.
                    float offset = 0.5f * (SnowyScene.this.mBackground.getSize().x - SnowyScene.this.mCamera.getSize().x);

                    // Each icon gets its own share of the offset
                    switch (index) {
                        case 0:
                            offset *= 0.7f;
                            break;
                        case 1:
                            offset *= 0.3f;
                            break;
                        case 2:
                            offset *= -0.3f;
                            break;
                        case 3:
                            offset *= -0.7f;
                    }
                    // This changes the PointF from getObjectPosition in place, which for
                    // SnowyConfig is the stored array element.
                    position.x += offset;
                }

                sprite.setPosition(position);

                return sprite;
            }
        };
    }
}
