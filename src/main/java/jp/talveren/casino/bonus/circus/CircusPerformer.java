/*
 * Card for the circus match game. One clip plays a podium opening and then the performer's act,
 * and reversed copies of both undo it; each step is chained from the clip's onClipEnd. Flipping up
 * starts the forward podium. The end of the act notifies the card listener, and flipping down
 * plays the act backwards followed by the podium closing. A match plays confetti, after which the
 * card greys out, shows its value rotated and pulsing, and shoots coins. skin() must run before
 * any flip, because it fetches the frame sets from the CircusScene and fills the reversed copies.
 */
package jp.talveren.casino.bonus.circus;

import android.graphics.PointF;

import com.funzio.pure2D.animators.ColorAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.shapes.Clip;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCard;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.tinga.TingaTowerConfig;

public class CircusPerformer extends MatchTwoCard {

    /**
     * Base time in ms. The value text pulse lasts this long, and the grey-out lasts three times
     * this, 1500 ms.
     */
    private static final int   DURATION = 500;

    private Clip               mAnimation;
    private Clip               mConfetti;

    private AtlasFrameSet      mPodiumForward;
    private AtlasFrameSet      mPodiumReverse;

    private AtlasFrameSet      mPerformerForward;
    private AtlasFrameSet      mPerformerReverse;

    private TextObject         mTextObject;
    private ColorAnimator      mColorAnimator;
    private ScaleAnimator      mScaleAnimator;

    public CircusPerformer() {
        // Each finished set picks the next one. The forward podium leads into the act, and the act
        // ends parked on the first reversed frame, which is its last pose, before the listener is
        // told. The reversed act leads into the podium closing, which ends parked on the first
        // forward podium frame, ready for the next flip up.
        mAnimation = new Clip() {
            @Override
            public void onClipEnd(AtlasFrameSet frames) {
                if (frames == mPodiumForward) {
                    mAnimation.setAtlasFrameSet(mPerformerForward);
                    mAnimation.setOriginAtCenter();
                    mAnimation.playAt(0);
                } else if (frames == mPerformerForward) {
                    mAnimation.setAtlasFrameSet(mPerformerReverse);
                    mAnimation.setOriginAtCenter();
                    mAnimation.stopAt(0);
                    // The card listener learns of a finished reveal only here, after both the
                    // podium and the act have played.
                    CircusPerformer.this.mListener.onCardAnimationFinished();
                } else if (frames == mPerformerReverse) {
                    mAnimation.setAtlasFrameSet(mPodiumReverse);
                    mAnimation.setOriginAtCenter();
                    mAnimation.playAt(0);
                } else if (frames == mPodiumReverse) {
                    mAnimation.setAtlasFrameSet(mPodiumForward);
                    mAnimation.setOriginAtCenter();
                    mAnimation.stopAt(0);
                }
            }
        };
        mAnimation.setLoop(0);
        addChild(mAnimation);

        mTextObject = new TextObject();
        mTextObject.setVisible(false);
        addChild(mTextObject);

        mColorAnimator = new ColorAnimator(null);
        mColorAnimator.setDuration(DURATION * 3);
        mColorAnimator.setLoop(0);
        mAnimation.addManipulator(mColorAnimator);

        mScaleAnimator = new ScaleAnimator(Config.ANT_INTER);
        mScaleAnimator.setDuration(DURATION);
        mScaleAnimator.setLoop(0);
        mTextObject.addManipulator(mScaleAnimator);

        mConfetti = new Clip() {
            @Override
            public void onClipEnd(AtlasFrameSet frames) {
                mConfetti.setVisible(false);
                onConfettiFinished();
            }
        };
        mConfetti.setLoop(0);
        mConfetti.setVisible(false);
        // Hidden and held on its first frame until a match calls onMatched.
        mConfetti.stopAt(0);
        addChild(mConfetti);

        // Start empty; skin() fills them with the forward frames in reverse order.
        mPodiumReverse = new AtlasFrameSet("podium_reverse");
        mPerformerReverse = new AtlasFrameSet("performer_reverse");
    }

    @Override
    public boolean contains(PointF p) {
        // Hit testing uses the clip bounds (scene space, as the point).
        return mAnimation.getBounds().contains(p.x, p.y);
    }

    @Override
    protected void onMatched() {
        mConfetti.setVisible(true);
        mConfetti.playAt(0);
    }

    @Override
    protected void skin() {
        CircusScene scene = (CircusScene)getScene();
        mPodiumForward = scene.getPodiumAnimation();
        // Copying the frames and then reversing them lets the same frames play backwards without a
        // separate atlas.
        for (int i = 0; i < mPodiumForward.getNumFrames(); i++) {
            mPodiumReverse.addFrame(mPodiumForward.getFrame(i));
        }
        mPodiumReverse.reverseFrames();

        mPodiumForward.setFps(20);
        mPodiumReverse.setFps(20);

        // Result indices come in pairs, so both cards of a pair get the same performer; for
        // example, indices 4 and 5 both give type 2.
        mPerformerForward = scene.getPerformerAnimation(getResultIndex() / 2);
        for (int i = 0; i < mPerformerForward.getNumFrames(); i++) {
            mPerformerReverse.addFrame(mPerformerForward.getFrame(i));
        }
        mPerformerReverse.reverseFrames();

        mPerformerForward.setFps(20);
        mPerformerReverse.setFps(20);

        mAnimation.setAtlasFrameSet(mPodiumForward);
        mAnimation.setOriginAtCenter();
        mAnimation.stopAt(0);
        // Bounds are updated here so contains() can hit-test the card before the clip has played.
        mAnimation.updateBounds();
        
        mConfetti.setAtlasFrameSet(scene.getConfettiAnimation());
        mConfetti.setFps(20);
        // Confetti takes the podium clip's size so it covers the card.
        mConfetti.setSize(mAnimation.getSize());
        mConfetti.setOriginAtCenter();
    }

    @Override
    protected void onFlipUp() {
        // Resetting to the forward podium starts the onClipEnd chain from its beginning.
        mAnimation.setAtlasFrameSet(mPodiumForward);
        mAnimation.setOriginAtCenter();
        mAnimation.playAt(0);
    }

    @Override
    protected void onFlipDown() {
        // Flip down starts from the reversed act, and onClipEnd then plays the podium closing.
        mAnimation.setAtlasFrameSet(mPerformerReverse);
        mAnimation.setOriginAtCenter();
        mAnimation.playAt(0);
    }

    private void onConfettiFinished() {
        // Fades the clip tint from white to half grey over 1500 ms, keeping alpha at 1.
        mColorAnimator.start(1f, 1f, 1f, 1f,
                             0.5f, 0.5f, 0.5f, 1f);
        
        mTextObject.setVisible(true);
        mTextObject.setText(Config.formatforBonusGame(getCardValue()), TingaTowerConfig.SCORE_OPTIONS, true);
        mTextObject.setOriginAtCenter();
        mTextObject.setRotation(45f);
        mScaleAnimator.start(1.2f, 0.9f, 1f, 1f);
        
        CircusScene scene = (CircusScene)getScene();
        int maxCoins = 50;
        // One coin per 5 of card value, capped at 50. A value of 120 gives 24 coins, 1000 gives
        // 50, and values under 5 give 0.
        int coins = Math.min(maxCoins, (int)(getCardValue() / 5f));
        ShootingCoin.shootCoinsAt(scene, coins, getPosition());
    }
}
