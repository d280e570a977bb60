package jp.talveren.casino.scene.machine;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.atlas.ImageSequenceAtlas;

import jp.talveren.casino.Config;
import jp.talveren.casino.vo.SymbolVO;

/**
 * This is a Symbol that is capable of Animating Expanded Symbol Animations. It is meant to be
 * reused for as many Expanded Symbol Animations as possible.
 * 
 * When an Expanding Symbol needs to be used, it must be given Symbol Data using setData.
 */
public class ExpandingSymbol extends Symbol implements Animator.AnimatorListener {

    /**
     * A full expansion move lasts 500 ms; each alpha blink takes half that, 250 ms.
     */
    public static final int EXPAND_SPEED_MS = 500;

    private Reel mReel;
    private AlphaAnimator mAlphaAnimator;
    private MoveAnimator mMoveAnimator;

    public boolean mShouldExpand;

    public ExpandingSymbol(Reel parent, SymbolVO vo, ImageSequenceAtlas atlas) {
        super(vo, atlas);
        mReel = parent;

        // blink in and out
        mAlphaAnimator = new AlphaAnimator(Config.ACC_INTER);
        mAlphaAnimator.setDuration(EXPAND_SPEED_MS / 2);
        mAlphaAnimator.setListener(this);
        addManipulator(mAlphaAnimator);

        // used for spinning up and down
        mMoveAnimator = new MoveAnimator(Config.DEC_INTER);
        mMoveAnimator.setDuration(EXPAND_SPEED_MS);
        mMoveAnimator.setListener(this);
        addManipulator(mMoveAnimator);
        setVisible(true);
    }

    @Override
    public void setData(SymbolVO vo, ImageSequenceAtlas atlas) {
        super.setData(vo, atlas);

        // expanding symbols are all squares
        // this ensures that the hitbox is of size w x h.
        setSize(getAtlasFrame().getSize());
    }

    /**
     * Keeps the height equal to the width.
     */
    @Override
    public void setSize(float w, float h) {
        super.setSize(w, h);
        // The height is forced to equal the width, so any requested height is ignored.
        mSize.y = mSize.x;
    }

    /**
     * Expands the symbol
     */
    public void expand() {
        // expand() does nothing unless shouldExpand() was called first, and each call to
        // shouldExpand() permits one expansion.
        if (mShouldExpand == false) {
            return;
        }
        mShouldExpand = false;
        if (mVO.isExpandingWild()) {
            // If we're an Expanding Wild, animate to go
            // up the reel to the designated height
            mMoveAnimator.start(getPosition().x, getSize().y / 5);
            setVisible(true);
        } else {
            // Otherwise, fade out and move the height out of the reel
            setVisible(false);
            // A negative height equal to the reel gap takes this symbol's space out of the reel
            // layout.
            mSize.y = -mReel.getGap();
        }
    }

    public void unexpand() {
        mAlphaAnimator.end();
        mMoveAnimator.end();
        mSize.y = mSize.x;
        setLoop(1);
        stopAt(0);
        if (isVisible() == false) {
            setVisible(true);
        }
    }

    /**
     * This animation can begin after the next set of Reel Results arrive.
     */
    public void shouldExpand() {
        mShouldExpand = true;
    }

    @Override
    public void setVisible(boolean value) {
        // The base symbol is always made visible first so the fade can run; the real hide happens
        // in onAnimationEnd once alpha reaches 0.
        super.setVisible(true);

        if (value) {
            mAlphaAnimator.start(1.0f);
        } else {
            mAlphaAnimator.start(0.0f);
        }
    }

    /*
     * Resets the height to the texture height and notifies the reel that the
     * expansion has finished.
     */
    @Override
    public void onClipEnd(AtlasFrameSet frameSet) {
        // When the clip ends, the height returns to the texture height and the reel is told that
        // expansion is done.
        mSize.y = getTexture().getSize().y;
        mReel.onExpanded(this);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator == mMoveAnimator) {
            setLoop(0);
            playAt(0);
        } else if (animator == mAlphaAnimator && mAlpha == 0) {
            super.setVisible(false);
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {

    }
}
