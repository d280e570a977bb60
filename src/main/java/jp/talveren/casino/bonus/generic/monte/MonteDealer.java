/*
 * Animated dealer for the card game, built from two sprite sheets sliced into one atlas of unhappy
 * and happy frames. laugh plays the happy frames and starts a short bounce toward DEALER_POS plus
 * DEALER_LAUGH_DISTANCE. onAnimationUpdate cuts the bounce short, and onAnimationEnd then restores
 * the still unhappy frame, re-arms mIsReady and calls onLaughFinished. wince plays the unhappy
 * frames, and onClipEnd reports their end to the owning scene through onWinceFinished.
 */
package jp.talveren.casino.bonus.generic.monte;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.atlas.AtlasFrame;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Clip;

public class MonteDealer extends Clip implements Animator.AnimatorListener
{
    protected MonteScene mScene;
    protected DealerListener mListener;

    protected Atlas mDealerAtlas;

    protected int mLaughCount;
    /**
     * Cleared by laugh and set again only by the constructor and by the bounce's onAnimationEnd,
     * so a laugh requested during a bounce does nothing.
     */
    public boolean mIsReady;
    protected MoveAnimator mLaughAnimator;

    public interface DealerListener
    {
        public void onLaughFinished();

        public void onWinceFinished();
    }

    public MonteDealer(MonteScene scene)
    {
        super();

        mScene = scene;
        mListener = scene;

        // mScene is assigned first because createAtlas reads the texture manager and the asset
        // names from it.
        mDealerAtlas = new Atlas();
        createAtlas();

        for (AtlasFrameSet fs : mDealerAtlas.getSubFrameSets().values())
        {
            fs.setFps(30);
        }

        float x0 = MonteConfig.DEALER_POS.x;
        float y0 = MonteConfig.DEALER_POS.y;
        float x1 = x0 + MonteConfig.DEALER_LAUGH_DISTANCE.x;
        float y1 = y0 + MonteConfig.DEALER_LAUGH_DISTANCE.y;
        mLaughAnimator = new MoveAnimator(new AccelerateDecelerateInterpolator());
        mLaughAnimator.setValues(x0, y0, x1, y1);
        mLaughAnimator.setDuration(100);
        mLaughAnimator.setLoop(2);
        // Held stopped until laugh calls start; as a manipulator it moves this clip.
        mLaughAnimator.stop();
        mLaughAnimator.setListener(this);
        addManipulator(mLaughAnimator);
        mLaughCount = 0;

        setAtlasFrameSet(mDealerAtlas.getSubFrameSet("dealer_unhappy"));
        stopAt(0);

        mIsReady = true;
    }

    protected void createAtlas()
    {
        Texture t = mScene.mTextureManager.getTexture(mScene.mAssets.gambler_unhappy);

        // Frame size is the sheet size divided by the grid's column and row counts, truncated: a
        // 1024-pixel-wide sheet with 4 columns gives 256-pixel frames.
        int fw = (int) (t.getSize().x / MonteConfig.DEALER_UNHAPPY_ATLAS_FRAMES.x);
        int fh = (int) (t.getSize().y / MonteConfig.DEALER_UNHAPPY_ATLAS_FRAMES.y);

        for (int j = 0; j < MonteConfig.DEALER_UNHAPPY_ATLAS_FRAMES.y; j++)
        {
            for (int i = 0; i < MonteConfig.DEALER_UNHAPPY_ATLAS_FRAMES.x; i++)
            {
                // Row-major index: with 4 columns, j=2 and i=1 give 9, named dealer_unhappy_00009.
                // The name prefix matches the key later passed to getSubFrameSet.
                int index = Math.round(j * MonteConfig.DEALER_UNHAPPY_ATLAS_FRAMES.x + i);
                AtlasFrame frame = new AtlasFrame(t, index, "dealer_unhappy" + String.format("_%05d", index));
                frame.setRect(i * fw, j * fh, (i + 1) * fw, (j + 1) * fh);
                mDealerAtlas.addFrame(frame);
            }
        }

        t = mScene.mTextureManager.getTexture(mScene.mAssets.gambler_happy);

        fw = (int) (t.getSize().x / MonteConfig.DEALER_HAPPY_ATLAS_FRAMES.x);
        fh = (int) (t.getSize().y / MonteConfig.DEALER_HAPPY_ATLAS_FRAMES.y);

        for (int j = 0; j < MonteConfig.DEALER_HAPPY_ATLAS_FRAMES.y; j++)
        {
            for (int i = 0; i < MonteConfig.DEALER_HAPPY_ATLAS_FRAMES.x; i++)
            {
                int index = Math.round(j * MonteConfig.DEALER_HAPPY_ATLAS_FRAMES.x + i);
                AtlasFrame frame = new AtlasFrame(t, index, "dealer_happy" + String.format("_%05d", index));
                frame.setRect(i * fw, j * fh, (i + 1) * fw, (j + 1) * fh);
                mDealerAtlas.addFrame(frame);
            }
        }
    }

    public void laugh()
    {
        if (mIsReady)
        {
            setAtlasFrameSet(mDealerAtlas.getSubFrameSet("dealer_happy"));
            setLoop(0);
            mIsReady = false;
            play();
            mLaughAnimator.start();
        }
    }

    /**
     * Unlike laugh, this is not gated by mIsReady and starts no bounce; the end of this unhappy
     * clip is what onClipEnd turns into onWinceFinished.
     */
    public void wince()
    {
        setAtlasFrameSet(mDealerAtlas.getSubFrameSet("dealer_unhappy"));
        setLoop(0);
        play();
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        if (animator.equals(mLaughAnimator))
        {
            mIsReady = true;
            setAtlasFrameSet(mDealerAtlas.getSubFrameSet("dealer_unhappy"));
            stopAt(0);
            mListener.onLaughFinished();
        }

    }

    @Override
    public void onAnimationUpdate(Animator animator, float value)
    {
        if (animator.equals(mLaughAnimator))
        {
            // Counts updates where y is less than 0.05 past the rest y, near the bounce's start.
            // The fifth such update snaps the dealer back to DEALER_POS, resets the count for the
            // next laugh and ends the animator.
            if (getPosition().y - MonteConfig.DEALER_POS.y < 0.05f)
            {
                mLaughCount++;
                if (mLaughCount > 4)
                {
                    moveTo(MonteConfig.DEALER_POS.x, MonteConfig.DEALER_POS.y);
                    mLaughCount = 0;
                    mLaughAnimator.end();
                }
            }
        }
    }

    @Override
    public void onClipEnd(AtlasFrameSet frameSet)
    {
        if (frameSet == mDealerAtlas.getSubFrameSet("dealer_unhappy")) {
            mListener.onWinceFinished();
        }
    }
}
