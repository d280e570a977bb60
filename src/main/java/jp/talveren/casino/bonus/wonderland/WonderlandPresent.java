/*
 * Draws one Wonderland present that bobs up and down until it is opened. A losing present, marked
 * by a negative result index, is replaced with a particle explosion made from its own frame. A
 * winning one stops bobbing, plays its frame animation and fades from alpha 1 to 0. open returns
 * the result index in both cases.
 */
package jp.talveren.casino.bonus.wonderland;

import android.graphics.PointF;

import com.funzio.pure2D.animators.AlphaAnimator;

import jp.talveren.casino.bonus.generic.chest.ChestBox;
import jp.talveren.casino.bonus.generic.chest.ChestScene;
import jp.talveren.casino.scene.particles.Explosion;

public class WonderlandPresent extends ChestBox
{
    private AlphaAnimator mAlphaAnimator;

    public WonderlandPresent(ChestScene scene, String assetKey, float x, float y)
    {
        super(scene, assetKey, x, y);

        // reset
        setFps(25);
        // The frame animation is held still here and only runs when a winning open calls play.
        stop();

        mShadowSize = mSize.y / 30;
        // The origin sits at mid-width and 30 from the top edge, so the set position refers to
        // that point.
        setOrigin(new PointF(mSize.x / 2, 30));
        setPosition(mOriginalPosition = new PointF(x, y));

        // random offset for jumping
        float jumpOffset = mSize.y / 30 + WonderlandConfig.RANDOM.nextFloat() * (mSize.y / 20);

        // setup init jumping animation
        mJumpAnimator.setListener(this);
        // Each present gets a random jump duration of 1900 to 2199 and below a random start time
        // of 0 to 1999, so the presents bob out of step with each other.
        mJumpAnimator.setDuration(1900 + WonderlandConfig.RANDOM.nextInt(300));
        // The jump runs from jumpOffset below the rest position back to it; jumpOffset lies
        // between height/30 and height/30 + height/20, e.g. a height of 300 gives 10 to 25.
        mJumpAnimator.start(mOriginalPosition.x, mOriginalPosition.y + jumpOffset, mOriginalPosition.x, mOriginalPosition.y);
        mJumpAnimator.setElapsedTime(WonderlandConfig.RANDOM.nextInt(2000));

    }

    @Override
    public int open()
    {
        // Set before anything else so isOpen reports true at once and the scene skips this present
        // on later taps.
        mOpen = true;
        // stop jumping
        mJumpAnimator.end();

        if (mResultIndex < 0)
        {
            // explode the present and remove it
            queueEvent(new Runnable(){
                public void run()
                {
                    // The explosion reuses the present's texture and current atlas frame and is
                    // placed half a height below the present's position.
                    final Explosion explosion = new Explosion(mTexture, mTexture, getAtlasFrame(), 30);
                    explosion.setPosition(mPosition.x, mPosition.y + mSize.y/2);
                    mScene.addChild(explosion);
                    // Removal runs inside the same queued step, after the explosion has been added
                    // to the scene in its place.
                    removeFromParent();
                }
            });
        }
        else
        {
            // start opening
            openPresent();

            mAlphaAnimator = new AlphaAnimator(WonderlandConfig.LIN_INTER);
            mAlphaAnimator.setLoop(0);
            mAlphaAnimator.setLoopCount(0);
            mAlphaAnimator.setDuration(200);
            // The animator is attached as a manipulator before start so that it drives this
            // present's alpha.
            addManipulator(mAlphaAnimator);
            mAlphaAnimator.start(1.f, 0.f);
        }
        // The scene turns this index into the win value it shows.
        return mResultIndex;
    }

    private void openPresent()
    {
        mJumpAnimator.stop();
        removeManipulator(mJumpAnimator);
        // From here on the present has no jump animator.
        mJumpAnimator = null;
        // play is queued on the scene with no delay rather than called directly, so the frame
        // animation starts from the scene's event queue.
        mScene.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                play();
            }
        }, 0);

    }
}
