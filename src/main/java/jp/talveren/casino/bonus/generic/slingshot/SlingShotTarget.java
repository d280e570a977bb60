/*
 * Draws one hovering target with a random texture, mirrored half the time, which the slingshot
 * scene places and later flies off or explodes; each removal from the scene is queued through
 * queueEvent.
 */
package jp.talveren.casino.bonus.generic.slingshot;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

public class SlingShotTarget extends Sprite implements Animator.AnimatorListener {
    private boolean mExploded = false;
    private boolean mFliedOff = false;
    private SlingShotScene mSlingShotScene;
    private MoveAnimator mHoverAnimator;

    public SlingShotTarget(final SlingShotScene scene) {
        super();

        mSlingShotScene = scene;
        setAutoUpdateBounds(true);

        // set image
        final Texture texture = scene.getRandomTargetTexture();
        setTexture(texture);
        setOriginAtCenter();
        // randomly mirror the image
        if (SlingShotConfig.RANDOM.nextInt(2) > 0) {
        	flipTextureCoordBuffer(1);
        }

        // hover animation
        mHoverAnimator = new MoveAnimator(null);
        mHoverAnimator.setListener(this);
        mHoverAnimator.setLoop(2);
        mHoverAnimator.setDuration(500);
        addManipulator(mHoverAnimator);
    }

    public void startHover(final float amplitude) {
        mHoverAnimator.start(mPosition.x, mPosition.y + amplitude);
    }
    
    public void flyOff() {
        if (!mFliedOff) {
            mFliedOff = true;
            // The destination is one target height past the background texture's height. The
            // duration is 5 ms per unit of travel, so going from y 300 to 700 takes 2000 ms.
            final float dest = mSlingShotScene.mTextureManager.mBackgroundTexture.getSize().y + mSize.y;

            mHoverAnimator.stop();
            // Reuses the hover animator for the flight; onAnimationEnd removes the target once
            // this move ends.
            mHoverAnimator.setLoop(0);
            mHoverAnimator.setInterpolator(SlingShotConfig.ACC_INTER);
            mHoverAnimator.setDuration((int) (dest - mPosition.y) * 5);
            mHoverAnimator.start(mPosition.x, dest);
        }
    }

    public void explode() {
        // Set before the queued removal so that flyOffTarget skips this target right away.
        mExploded = true;
        // remove it from the screen
        queueEvent(new Runnable() {
            @Override
            public void run() {
                removeFromParent();
            }
        });
    }

    public boolean isExploded() {
        return mExploded;
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        // Any end of the shared hover animator removes the target from its parent.
        queueEvent(new Runnable() {
            public void run() {
                removeFromParent();
            }
        });
    }
}
