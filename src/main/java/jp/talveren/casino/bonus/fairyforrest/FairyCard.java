/*
 * Draws a match-two card as a tree trunk with a fairy sprite in front of it. skin sets the fairy
 * to scale zero, and one shared ScaleAnimator grows it on flip up and shrinks it on flip down.
 * Flip up also tells the listener. When the card is matched, the fairy swings, then both sprites
 * fade, then the card removes itself from its parent, while sparkle emitters are added as extra
 * children. Hit testing uses only the trunk's bounds.
 */
package jp.talveren.casino.bonus.fairyforrest;

import android.graphics.PointF;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.particles.nova.NovaEmitter;
import com.funzio.pure2D.shapes.Sprite;

import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCard;
import jp.talveren.casino.scene.animations.NovaManager;
import jp.talveren.casino.vo.bonusGames.FairyAssetVO;

/**
 * FairyCard -
 * <p/>
 * Children:<br>
 * 0: mTreetrunk - the treetrunk graphic<br>
 * 1: mFairy - the fairy graphic<br>
 * 2+: the nova emitters for sparkles, added when matched
 * <p/>
 * Animations:<br>
 * mScaleAnimator - for scaling fairy up and down.
 * <p/>
 */
public class FairyCard extends MatchTwoCard {

    /**
     * Added first so it draws behind the fairy; skin turns on bound updates so contains sees its
     * current area.
     */
    private Sprite mTreetrunk = new Sprite();
    private Sprite mFairy;

    private ScaleAnimator mScaleAnimator;

    public FairyCard() {
        // The order is important!
        addChild(mTreetrunk);

        mFairy = new Sprite();
        addChild(mFairy);

        // One animator serves both flips; onFlipUp and onFlipDown start it with opposite ranges.
        mScaleAnimator = new ScaleAnimator(Config.BOUNCE_INTER);
        mScaleAnimator.setDuration(FairyConfig.FAIRY_FLIP_DURATION);
        mFairy.addManipulator(mScaleAnimator);
    }

    @Override
    public boolean contains(PointF globalPoint) {
        return mTreetrunk.getBounds().contains(globalPoint.x, globalPoint.y);
    }

    @Override
    protected void onMatched() {
        RotateAnimator rotateAnimator = new RotateAnimator(null);
        rotateAnimator.setValues(-15, 15);
        rotateAnimator.setDuration(300);
        // loop mode 2: swing back and forth
        rotateAnimator.setLoop(2);
        // The fade below waits until these four loops end.
        rotateAnimator.setLoopCount(4);
        mFairy.addManipulator(rotateAnimator);

        final AlphaAnimator alphaAnimator1 = new AlphaAnimator(null);
        alphaAnimator1.setValues(1, 0);
        alphaAnimator1.setDuration(300);
        mFairy.addManipulator(alphaAnimator1);

        final AlphaAnimator alphaAnimator2 = new AlphaAnimator(null);
        alphaAnimator2.setValues(1, 0);
        alphaAnimator2.setDuration(300);
        mTreetrunk.addManipulator(alphaAnimator2);

        rotateAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationUpdate(Animator animator, float value) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Both fades are posted through queueEvent instead of starting inside the
                // rotation's end callback, so they begin together.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        alphaAnimator1.start();
                        alphaAnimator2.start();
                    }
                });

            }
        });

        // The card is removed only when the trunk fade ends. Both fades share one duration, so the
        // fairy has also faded by then.
        alphaAnimator2.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationUpdate(Animator animator, float value) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        removeFromParent();
                    }
                });
            }
        });

        rotateAnimator.start();

        // Sparkles use the fairy's offset from skin. They rely on the stars pool that
        // FairyForrestActivity loads before creating the scene.
        final List<NovaEmitter> emitters = NovaManager.getInstance().createEmitters("nova/bonusgames/stars_pool.json",
                new PointF(0, mFairy.getSize().y / 2 - 5 * Config.SCENE_SCALE.y));

        for (NovaEmitter emitter : emitters) {
            addChild(emitter);
        }

    }

    @Override
    protected void skin() {
        FairyScene scene = (FairyScene) getScene();
        FairyAssetVO assets = (FairyAssetVO) scene.getAsset();

        mTreetrunk.setAutoUpdateBounds(true);
        mTreetrunk.setTexture(scene.mTextureManager.getTexture(assets.treetrunk));
        mTreetrunk.setOriginAtCenter();

        // The result index picks the fairy texture; compareTo also orders cards by this index.
        mFairy.setTexture(scene.mTextureManager.getTexture(assets.getFairies()[getResultIndex()]));
        // The fairy sits half its height minus 5 scaled units below the trunk centre. For example,
        // a height of 100 at scale 1 gives y = 45.
        mFairy.setPosition(0, mFairy.getSize().y / 2 - 5 * Config.SCENE_SCALE.y);
        mFairy.setOriginAtCenter();
        // Hidden until onFlipUp scales it up.
        mFairy.setScale(0);
    }

    @Override
    protected void onFlipUp() {
        mScaleAnimator.start(0, 0, 1, 1);

        // The listener hears right after the scale-up is started, not when it completes.
        if (mListener != null) {
            mListener.onCardAnimationFinished();
        }
    }

    @Override
    protected void onFlipDown() {
        mScaleAnimator.start(1, 1, 0, 0);
    }

    @Override
    public int compareTo(MatchTwoCard matchTwoCard) {
        // Compares by result index only, and a null card gives 1. Indices 2 and 5 give -1, 5 and 2
        // give 1, and equal indices give 0.
        int result = 1;

        if (matchTwoCard != null) {
            if (this.getResultIndex() == matchTwoCard.getResultIndex()) {
                result = 0;
            } else if (this.getResultIndex() <= matchTwoCard.getResultIndex()) {
                result = -1;
            } else {
                result = 1;
            }
        }

        return result;
    }
}
