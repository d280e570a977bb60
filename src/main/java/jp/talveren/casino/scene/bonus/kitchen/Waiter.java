/*
 * Drives the kitchen player: a waiter clip that the scene places below the camera centre, that
 * turns to face where it moves or fires, and that shoots spinning bullets textured from the
 * kitchen assets' turkeyleg path. skin caches the scene, and position and getBulletTexture read
 * that cache, so skin must run before them. mLeftFacing holds the facing, and it sets the clip's
 * mirroring, the bullet spin direction and the side the shot leaves from.
 */
package jp.talveren.casino.scene.bonus.kitchen;

import android.graphics.PointF;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Clip;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.martian.ShooterBullet;
import jp.talveren.casino.scene.bonus.martian.ShooterPlayer;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.KitchenAudioVO;

public class Waiter extends ShooterPlayer {

    public static final String ANIM_KEY = "waiter";

    private Clip mClip;
    private KitchenScene mKitchenScene;
    public boolean mLeftFacing;

    private MoveAnimator mMoveAnimator;

    public Waiter() {
        super();

        mClip = new Clip();
        addChild(mClip);

        mMoveAnimator = new MoveAnimator(Config.ACC_DEC_INTER);
        mMoveAnimator.setDuration(1000);
        addManipulator(mMoveAnimator);

        mLeftFacing = false;
    }

    @Override
    public void moveTo(float x, float y) {
        // A 5 pixel dead zone leaves the facing unchanged for tiny moves: a target 3 pixels to the
        // left keeps the current facing, and one 6 pixels to the left turns the waiter left.
        float diff = x - getX();
        if (diff > 5) {
            setFacing(false);
        }
        else if (diff < -5) {
            setFacing(true);
        }
        super.moveTo(x, y);
    }

    @Override
    protected void onBulletCreated(ShooterBullet bullet) {
        RotateAnimator anim = new RotateAnimator(null);
        anim.setLoop(1);
        anim.setDuration(400);
        // A left-facing waiter spins its bullets to +360 and a right-facing one to -360, each over
        // 400.
        anim.setValues(0, mLeftFacing ? 360 : -360);
        anim.start();
        bullet.addManipulator(anim);
    }

    @Override
    public void moveToAndFire(PointF global) {
        // Check for directional flip
        boolean shouldFaceLeft = global.x < getX();
        if (mLeftFacing && !shouldFaceLeft) {
            setFacing(false);
        }
        else if (!mLeftFacing && shouldFaceLeft) {
            setFacing(true);
        }

        super.moveToAndFire(global);
    }

    @Override
    protected void skin() {
        mKitchenScene = (KitchenScene) getScene();
        mClip.setAtlasFrameSet(mKitchenScene.mTextureManager.getAnimationAtlas(ANIM_KEY).getMasterFrameSet());
        mClip.setFps(30);
        mClip.setLoop(1);

        setSize(mClip.getSize());
        setOriginAtCenter();
    }

    @Override
    protected void position() {
        // Place the waiter below the camera's center
        Camera cam = mKitchenScene.getCamera();
        // Half the camera height times 0.70 is the drop from centre; an 800 pixel tall view moves
        // the waiter 280 pixels down from the centre.
        float dy = cam.getSize().y / 2;
        setPosition(cam.getPosition());
        move(0, -dy * 0.70f);
    }

    @Override
    protected void playShotSound() {
        CasinoSoundManager.getInstance().play(KitchenAudioVO.FIRE);
    }

    @Override
    protected float getShotOffsetX() {
        float width = getWidth();
        // The shot leaves 30 percent of the width toward the facing side, so a 200 pixel waiter
        // fires from 60 or -60.
        return mLeftFacing ? -width * 0.3f : width * 0.3f;
    }

    @Override
    protected float getShotOffsetY() {
        return getHeight() / 2f;
    }

    @Override
    protected Texture getBulletTexture() {
        return mKitchenScene.mTextureManager.getTexture(mKitchenScene.mKitchenAssetsVO.turkeyleg);
    }

    private void setFacing(boolean leftFacing) {
        mLeftFacing = leftFacing;
        // Mirroring uses a negative x scale with the origin moved to the clip's width, the same
        // trick Customer uses, so the image stays over the same area.
        if (mLeftFacing) {
            mClip.setScale(-1, 1);
            mClip.setOrigin(mClip.getWidth(), 0);
        }
        else {
            mClip.setScale(1, 1);
            mClip.setOrigin(0, 0);
        }
    }
}
