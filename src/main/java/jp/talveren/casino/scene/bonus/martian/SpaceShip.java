/*
 * Builds the player's ship as a group of four sprites: the bottom muzzle flash, the ship body, a
 * flickering nozzle flame and the top muzzle flash. The flame's scale animator restarts itself
 * with a random length and size each time it ends, so the flame keeps flickering. skin() reads the
 * MartianScene and its config to assign textures and place the children. It also stores the scene
 * in mMartianScene, which position(), onBulletCreated and getBulletTexture read, so skin() must
 * run before any of them.
 */
package jp.talveren.casino.scene.bonus.martian;

import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.atlas.AtlasFrame;
import com.funzio.pure2D.gl.gl10.BlendFunc;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.MartianAudioVO;

/**
 * Represents the player's space ship. Should only be instantiated as a child of the MartianScene.
 */
public class SpaceShip extends ShooterPlayer {

    private ScaleAnimator mFlameAnimator;
    private Sprite mMuzzleFlashTop, mMuzzleFlashBottom, mShipFlame, mSpaceShipSprite;
    private MartianScene mMartianScene;

    public SpaceShip() {
        mMuzzleFlashBottom = new Sprite();
        mMuzzleFlashBottom.setVisible(false);
        addChild(mMuzzleFlashBottom);

        // initialize flame
        mFlameAnimator = new ScaleAnimator(new AccelerateDecelerateInterpolator());
        mFlameAnimator.setLoop(0);
        mFlameAnimator.setDuration(180);

        mSpaceShipSprite = new Sprite();
        addChild(mSpaceShipSprite);

        mShipFlame = new Sprite();
        mShipFlame.setBlendFunc(BlendFunc.getAdd());
        mShipFlame.addManipulator(mFlameAnimator);
        // The first pulse is a fixed 180-unit swing from 1.0 to 1.5; the listener set next takes
        // over each time a pulse ends.
        mFlameAnimator.start(1.0f, 1.5f);
        mFlameAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationUpdate(Animator anim, float value) {
            }

            @Override
            public void onAnimationEnd(Animator anim) {
                // Picks a random pulse length of 10 to 40: for example, nextInt(4) returning 2
                // gives (2 + 1) * 10 = 30. The peak scale is random in the range 1.0 to just under
                // 2.0.
                mFlameAnimator.setDuration((MartianConfig.RANDOM.nextInt(4) + 1) * 10);
                mFlameAnimator.start(1.0f, MartianConfig.RANDOM.nextFloat() + 1.0f);
            }
        });
        addChild(mShipFlame);

        mMuzzleFlashTop = new Sprite();
        mMuzzleFlashTop.setVisible(false);
        addChild(mMuzzleFlashTop);

    }

    @Override
    protected void skin() {
        mMartianScene = (MartianScene)getScene();
        MartianConfig config = (MartianConfig)mMartianScene.mConfig;

        mMuzzleFlashBottom.setTexture(mMartianScene.getBottomMuzzleFlashTexture());
        mMuzzleFlashBottom.setOriginAtCenter();

        mSpaceShipSprite.setTexture(mMartianScene.getSpaceShipTexture());
        // The group takes the ship texture's size, so getWidth() and getHeight() below are the
        // ship's size; the flame and shot offsets depend on this.
        setSize(mSpaceShipSprite.getSize());

        AtlasFrame flareFrame = new AtlasFrame(mMartianScene.getSpaceShipTexture(), 0, "nozzle_flame", new RectF(config.mFlareLeft, config.mFlareTop, config.mFlareRight, config.mFlareBottom));
        mShipFlame.setAtlasFrame(flareFrame);
        // The origin sits at the frame's horizontal center on its height edge, so scaling
        // stretches the flame away from that fixed edge.
        mShipFlame.setOrigin(mShipFlame.getWidth() / 2, mShipFlame.getHeight());
        // The 34-pixel flame offset is scaled by the config's Y scale.
        mShipFlame.setPosition(getWidth() / 2, 34.0f * config.mScaleY);

        mMuzzleFlashTop.setTexture(mMartianScene.getTopMuzzleFlashTexture());
        mMuzzleFlashTop.setOriginAtCenter();

        // position children
        float x = getShotOffsetX();
        float y = getShotOffsetY();
        mMuzzleFlashBottom.setPosition(x, y);
        mMuzzleFlashTop.setPosition(x, y);
    }

    @Override
    protected void position() {
        MartianConfig config = (MartianConfig)mMartianScene.mConfig;
        setPosition(config.mSpaceshipPosition);
    }

    @Override
    protected void playShotSound() {
        CasinoSoundManager.getInstance().play(MartianAudioVO.LASER);
    }

    @Override
    protected void onBulletCreated(ShooterBullet bullet) {
        // Show muzzle flash
        mMuzzleFlashTop.setVisible(true);
        mMuzzleFlashBottom.setVisible(true);
        // The flashes are hidden again after a 100 delay queued on the scene.
        mMartianScene.queueEvent(new Runnable() {
            @Override
            public void run() {
                mMuzzleFlashTop.setVisible(false);
                mMuzzleFlashBottom.setVisible(false);
            }
        }, 100);
    }

    @Override
    protected float getShotOffsetX() {
        return getWidth() / 2.0f;
    }

    @Override
    protected float getShotOffsetY() {
        return getHeight();
    }

    @Override
    protected Texture getBulletTexture() {
        return mMartianScene.getLaserPulseTexture();
    }
}
