package jp.talveren.casino.scene.poker;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.MoveSinAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.atlas.ImageSequenceAtlas;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.BlendFunc;
import com.funzio.pure2D.gl.gl10.GLState;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;
import com.funzio.pure2D.shapes.Clip;
import com.funzio.pure2D.shapes.Sprite;

import java.lang.ref.WeakReference;

import jp.talveren.casino.Model;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.poker.VideoPokerVO;

/**
 * A card in a poker row: a flip clip for the back, a front face sprite, a glow and two hold icons,
 * driven by animators whose end events move the card through its draw, flip and hold states.
 */
public class PokerCard extends DisplayGroup implements Animator.AnimatorListener, ResultItem {
    /**
     * Shared by every card so touch handling allocates nothing; only safe because touches are
     * handled one at a time.
     */
    private static PointF mTouchPoint;
    /**
     * Static and loaded once by loadAtlas, which must run before any card is built or loadTextures
     * cannot read its frame set.
     */
    private static ImageSequenceAtlas mFlipAtlas;

    private ScaleAnimator mFlipScaleAni;
    private MoveAnimator mMoveAni;

    private AlphaAnimator mAlphaFrontAni, mAlphaBackAni;
    private AlphaAnimator mAlphaGlowAni;
    private AlphaAnimator mAlphaHoldOffAni, mAlphaHoldOnAni;

    private MoveSinAnimator mMoveGlowAni;
    private MoveSinAnimator mMoveFrontAni;

    private boolean bIsFaceUp, bIsSelected;
    private boolean bIsAnimating, bIsReadyForFlip;

    /**
     * Weak so the card does not keep the machine alive; get() is assumed non-null while the card
     * is on screen.
     */
    private WeakReference<PokerMachine> mMachine;

    private Sprite mFrontFace, mCardGlow;
    private CardFlipAnimation mFlipClip;
    private Sprite mHoldOffIcon, mHoldOnIcon;

    private String mCardId;
    private int mResultIndex;
    private PointF mInitialCardPosition;

    public PokerCard(PokerMachine machine, int resultIndex) {
        mMachine = new WeakReference<PokerMachine>(machine);

        // set default variables and image resources
        bIsFaceUp = false;
        bIsReadyForFlip = false;
        bIsAnimating = false;
        mResultIndex = resultIndex;
        // Must come before the animators below, which attach to the sprites this creates.
        loadTextures();

        // set up the card flip scale animation
        mFlipScaleAni = new ScaleAnimator(PokerConfig.LIN_INTER);
        mFlipScaleAni.setDuration(PokerConfig.VERY_SHORT_ANIMATION);
        mFlipScaleAni.setListener(this);

        // add the manipulator so it will render the animation
        addManipulator(mFlipScaleAni);


        mMoveAni = new MoveAnimator(PokerConfig.LIN_INTER);
        mMoveAni.setDuration(PokerConfig.MEDIUM_ANIMATION);
        mMoveAni.setListener(this);
        addManipulator(mMoveAni);

        mAlphaFrontAni = new AlphaAnimator(PokerConfig.LIN_INTER);
        mAlphaFrontAni.setDuration(PokerConfig.MEDIUM_ANIMATION);
        mAlphaFrontAni.setListener(this);
        mFrontFace.addManipulator(mAlphaFrontAni);

        mAlphaBackAni = new AlphaAnimator(PokerConfig.LIN_INTER);
        mAlphaBackAni.setDuration(PokerConfig.MEDIUM_ANIMATION);
        mAlphaBackAni.setListener(this);
        mFlipClip.addManipulator(mAlphaBackAni);

        mAlphaGlowAni = new AlphaAnimator(PokerConfig.LIN_INTER);
        mAlphaGlowAni.setDuration(PokerConfig.MEDIUM_ANIMATION);
        // One play with no repeat; the same pattern is used for each one-shot animator below.
        mAlphaGlowAni.setLoop(0);
        mAlphaGlowAni.setLoopCount(1);
        mAlphaGlowAni.setListener(this);
        mCardGlow.addManipulator(mAlphaGlowAni);

        mAlphaHoldOffAni = new AlphaAnimator(PokerConfig.LIN_INTER);
        mAlphaHoldOffAni.setDuration(PokerConfig.MEDIUM_ANIMATION);
        mAlphaHoldOffAni.setLoop(0);
        mAlphaHoldOffAni.setLoopCount(1);
        mAlphaHoldOffAni.setListener(this);
        mHoldOffIcon.addManipulator(mAlphaHoldOffAni);

        mAlphaHoldOnAni = new AlphaAnimator(PokerConfig.LIN_INTER);
        mAlphaHoldOnAni.setDuration(PokerConfig.MEDIUM_ANIMATION);
        mAlphaHoldOnAni.setLoop(0);
        mAlphaHoldOnAni.setLoopCount(1);
        mAlphaHoldOnAni.setListener(this);
        mHoldOnIcon.addManipulator(mAlphaHoldOnAni);

        // The sine move offsets by CARD_JUMP_DISTANCE, which is negative, so the hop goes toward
        // smaller y.
        mMoveGlowAni = new MoveSinAnimator(new LinearInterpolator(), PokerConfig.CARD_JUMP_DISTANCE);
        mMoveGlowAni.setDuration(PokerConfig.SHORT_ANIMATION);
        mMoveGlowAni.setListener(this);
        mMoveGlowAni.setLoop(0);
        mMoveGlowAni.setLoopCount(1);
        mCardGlow.addManipulator(mMoveGlowAni);

        mMoveFrontAni = new MoveSinAnimator(new LinearInterpolator(), PokerConfig.CARD_JUMP_DISTANCE);
        mMoveFrontAni.setDuration(PokerConfig.SHORT_ANIMATION);
        mMoveFrontAni.setListener(this);
        mMoveFrontAni.setLoop(0);
        mMoveFrontAni.setLoopCount(1);
        mFrontFace.addManipulator(mMoveFrontAni);

        // only create touch point once for all cards
        if (mTouchPoint == null) {
            mTouchPoint = new PointF();
        }
    }

    public static void loadAtlas(GLState gl, TextureOptions options) {
        // get the main VO so we can load the directory of card flip animation images
        VideoPokerVO mainVO = (VideoPokerVO) Model.getInstance().mMachineVO;

        // create atlas manager to load card images
        mFlipAtlas = new ImageSequenceAtlas(gl);
        mFlipAtlas.loadDir(mainVO.getCardAnimationDirectory(), options);
    }

    private void loadTextures() {
        // Reaches the scene through the machine because this card has no scene of its own until it
        // is added.
        PokerTextureManager pokerTexManager = (PokerTextureManager) mMachine.get().getScene().getTextureManager();

        // load the card glow
        mCardGlow = new Sprite();
        mCardGlow.setTexture(pokerTexManager.cardGlowTexture);
        mCardGlow.setAlpha(0.0f);
        this.addChild(mCardGlow);

        // set up the card flip animation
        mFlipClip = new CardFlipAnimation();
        mFlipClip.setAtlasFrameSet(mFlipAtlas.getMasterFrameSet());
        mFlipClip.setLoop(0);
        mFlipClip.setFps(20);

        // start the clip stopped at the first frame
        mFlipClip.stopAt(0);
        this.addChild(mFlipClip);

        mFrontFace = new Sprite();
        mFrontFace.setVisible(false);
        this.addChild(mFrontFace);

        // load the hold text images
        mHoldOffIcon = new Sprite();
        mHoldOffIcon.setTexture(pokerTexManager.holdOffTexture);
        mHoldOffIcon.setAlpha(0.0f);
        mHoldOffIcon.setBlendFunc(BlendFunc.getPremultipliedAlpha());
        this.addChild(mHoldOffIcon);

        mHoldOnIcon = new Sprite();
        mHoldOnIcon.setTexture(pokerTexManager.holdOnTexture);
        mHoldOnIcon.setAlpha(0.0f);
        mHoldOnIcon.setBlendFunc(BlendFunc.getPremultipliedAlpha());
        this.addChild(mHoldOnIcon);
    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);

        mFlipClip.setOriginAtCenter();
        mFrontFace.setOriginAtCenter();

        mCardGlow.setOriginAtCenter();

        // Hold icons sit half a glow height plus the margin from the centre, using the glow size
        // since the front face has no texture yet.
        Float temp = mCardGlow.getHeight() / 2.0f + PokerConfig.CARD_HOLD_ICON_MARGIN;

        mHoldOffIcon.setOriginAtCenter();
        mHoldOffIcon.setPosition(mCardGlow.getX(), temp);

        mHoldOnIcon.setOriginAtCenter();
        mHoldOnIcon.setPosition(mCardGlow.getX(), temp);

        // set initial card position
        mInitialCardPosition = new PointF(mPosition.x, mPosition.y);

        updateBounds();
    }

    // mutator methods
    public void setCardId(String texturePath) {
        mCardId = texturePath;
    }

    public String getCardId() {
        return mCardId;
    }

    /**
     * Flips the stored hold flag and animates to the new state; calling twice returns to where it
     * began.
     */
    public void toggleSelection(boolean showHoldIcons) {
        bIsSelected = !bIsSelected;
        animateCardHold(bIsSelected, showHoldIcons, PokerConfig.VERY_SHORT_ANIMATION);

    }

    /**
     * Leaves bIsSelected untouched; callers must clear it separately if needed.
     */
    public void resetCard() {
        animateCardHold(false, false, PokerConfig.VERY_SHORT_ANIMATION);
    }

    public boolean getSelected() {
        return bIsSelected;
    }

    public void setSelected(boolean flag) {
        bIsSelected = flag;
    }

    // this method will move or reset the card depending on the
    // passed in boolean to 'animate' the card for hold in return
    public void animateCardHold(boolean toHoldState, boolean showHoldIcons, int delay) {
        // set animating state to true
        bIsAnimating = true;

        // set the animators start delay
        mAlphaGlowAni.setStartDelay(delay);
        mMoveGlowAni.setStartDelay(delay);
        mMoveFrontAni.setStartDelay(delay);

        mAlphaHoldOnAni.setStartDelay(delay);
        mAlphaHoldOffAni.setStartDelay(delay);

        if (showHoldIcons) {
            // the hold icons only animate when they are shown
            if (toHoldState) {
                // set up alpha to appear with 'HOLD'
                mAlphaHoldOnAni.start(0f, 1f);
                mAlphaHoldOffAni.start(1f, 0f);
            } else {
                // set up alpha to disappear with 'HOLD'
                mAlphaHoldOnAni.start(1f, 0f);
                mAlphaHoldOffAni.start(0f, 1f);

            }
        } else {
            // hide both hold icons
            mAlphaHoldOffAni.stop();
            mHoldOffIcon.setAlpha(0f);

            mAlphaHoldOnAni.stop();
            mHoldOnIcon.setAlpha(0f);
        }

        // either animate or reset card depending on hold state
        if (toHoldState) {
            mMoveGlowAni.start(mCardGlow.getX(), mCardGlow.getY(),
                               mCardGlow.getX(), mCardGlow.getY() + PokerConfig.CARD_HOLD_SHIFT_SIZE);
            mMoveFrontAni.start(mFrontFace.getX(), mFrontFace.getY(),
                                mFrontFace.getX(), mFrontFace.getY() + PokerConfig.CARD_HOLD_SHIFT_SIZE);

            mAlphaGlowAni.start(0f, 1f);
        } else {
            mMoveGlowAni.start(mCardGlow.getX(), mCardGlow.getY(),
                               mCardGlow.getX(), mCardGlow.getY() - PokerConfig.CARD_HOLD_SHIFT_SIZE);
            mMoveFrontAni.start(mFrontFace.getX(), mFrontFace.getY(),
                                mFrontFace.getX(), mFrontFace.getY() - PokerConfig.CARD_HOLD_SHIFT_SIZE);

            mAlphaGlowAni.start(1f, 0f);
        }
    }

    /**
     * With a face-down card it only marks the card ready, so the next flipCard shows it in place.
     * With a face-up card the card slides by its height plus 50, front fading out and back fading
     * in; the move's end resets positions and flips in the new id.
     */
    public void drawBlankCard() {
        // set up initial card vars
        PointF tempPoint = mFrontFace.getPosition();
        // For a 200 high face, the slide is 250.
        float tempMove = mFrontFace.getSize().y + 50.0f;

        // set up initial card vars
        mCardId = null;
        bIsSelected = false;

        // turn off hold icon
        mHoldOffIcon.setAlpha(0.0f);

        // check if faceup
        if (!bIsFaceUp) {
            // ready to put in the front face
            bIsReadyForFlip = true;
        } else {
            // default settings
            bIsReadyForFlip = false;
            bIsFaceUp = false;
            bIsAnimating = true;


            // set up clip to prepare for animation
            mFlipClip.setPosition(tempPoint.x, tempPoint.y - tempMove);
            mFlipClip.setAlpha(0.0f);
            mFlipClip.setVisible(true);

            mCardGlow.setPosition(tempPoint.x, tempPoint.y - tempMove);
            mCardGlow.setAlpha(0.0f);

            // slide up back card
            tempPoint = getPosition();
            mMoveAni.setLoop(0);
            mMoveAni.setLoopCount(1);
            mMoveAni.start(tempPoint.x, tempPoint.y,
                           tempPoint.x, tempPoint.y + tempMove);

            mAlphaFrontAni.setLoop(0);
            mAlphaFrontAni.setLoopCount(1);
            mAlphaFrontAni.start(1f, 0f);

            mAlphaBackAni.setLoop(0);
            mAlphaBackAni.setLoopCount(1);
            mAlphaBackAni.start(0f, 1f);
        }
    }

    /**
     * Needs an id, a face-down card and the ready flag, so repeat calls or a blank card do
     * nothing.
     */
    public void flipCard() {
        // make sure to not flip an already flipped or invalid card
        if ((mCardId != null) && (!bIsFaceUp) && (bIsReadyForFlip)) {
            // the card is now faceUp
            bIsFaceUp = true;

            boolean showHoldIcons = false;
            // show the hold icons only while waiting for the draw
            if (mMachine.get().mMachineState == PokerMachine.WAITING_TO_DRAW) {
                showHoldIcons = true;
            }

            // set the texture of the front face before flipping (from id)
            mFrontFace.setTexture(((PokerTextureManager) mScene.getTextureManager()).getCardTexture(mCardId));

            // center the front face and update its bounds
            mFrontFace.setOriginAtCenter();
            mFrontFace.updateBounds();

            // run the flip animation
            mFlipClip.play();

            // run the scaling animation
            mFlipScaleAni.setLoop(2);
            mFlipScaleAni.setLoopCount(1);
            mFlipScaleAni.setStartDelay(PokerConfig.VERY_SHORT_ANIMATION);
            mFlipScaleAni.start(1.0f, 1.0f, 0.9f, 0.9f);

            // if the card flips on, just let it flip
            if (bIsSelected) {
                // Delays the hold move until after the flip so a held card rises once the front is
                // shown.
                animateCardHold(true, showHoldIcons, PokerConfig.LONG_ANIMATION);
            } else {
                // show the hold icon if it is a draw, hide both hold icons otherwise
                if (showHoldIcons) {
                    mAlphaHoldOffAni.setStartDelay(PokerConfig.LONG_ANIMATION);
                    mAlphaHoldOffAni.start(0f, 1f);
                } else {
                    mAlphaHoldOffAni.stop();
                    mHoldOffIcon.setAlpha(0f);

                    mAlphaHoldOnAni.stop();
                    mHoldOnIcon.setAlpha(0f);
                }
            }
        }
    }

    // Animation listeners
    @Override
    public void onAnimationEnd(Animator animator) {
        // if the move completed, flip on the card
        if (animator.equals(mMoveAni)) {
            // The slide has ended; returning to the saved spot cancels its offset before the new
            // face flips in.
            resetPositions();

            // the card is now 'ready' to flip
            bIsReadyForFlip = true;

            // if there's an id, flip on the card
            flipCard();
        } else if (animator.equals(mAlphaGlowAni)) {
            bIsAnimating = false;
        } else if (animator.equals(mAlphaFrontAni)) {
            bIsAnimating = false;
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
    }

    // Defines the animation for card flip by inheriting Clip class
    private class CardFlipAnimation extends Clip {

        /**
         * Runs when the clip finishes: swap the back for the front face and rewind for the next
         * flip.
         */
        @Override
        protected void onClipEnd(AtlasFrameSet clip) {
            // hide ourselves
            setVisible(false);

            // reset the clip to its initial frame
            stopAt(0);

            mFrontFace.setAlpha(1.0f);
            mFrontFace.setVisible(true);

            // Avoid having a slightly larger mFlipClip than mFrontFace.
            mFlipClip.setSize(mFrontFace.getSize());
        }
    }

    /**
     * Only the draw slide counts; hold and flip animations are not reported here.
     */
    public boolean isAnimationRunning() {
        return mMoveAni.isRunning();
    }

    private void resetPositions() {
        setPosition(mInitialCardPosition);
        updateBounds();

        mFlipClip.setPosition(0.0f, 0.0f);
        mFrontFace.setPosition(0.0f, 0.0f);
        mCardGlow.setPosition(0.0f, 0.0f);

        mHoldOffIcon.setAlpha(0.0f);
        mHoldOnIcon.setAlpha(0.0f);
        mCardGlow.setAlpha(0.0f);
    }

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int resultIndex) {
        mResultIndex = resultIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tests the front face bounds in global coordinates, and ignores touches while an
        // animation runs to avoid stacked toggles.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getScene().screenToGlobal(event.getX(), event.getY(), mTouchPoint);

            if (mFrontFace.getBounds().contains(mTouchPoint.x, mTouchPoint.y)
                && !bIsAnimating) {

                // check if we're in the 'draw' state and can hold the cards
                if (mMachine.get().mMachineState == PokerMachine.WAITING_TO_DRAW) {
                    // Set only when the toggle below starts an animation, whose end clears it.
                    bIsAnimating = true;
                    CasinoSoundManager soundManager = CasinoSoundManager.getInstance();
                    // The sound follows the state before the toggle: releasing plays card in,
                    // holding plays card hold.
                    if (getSelected()) {
                        soundManager.play(soundManager.getPokerCardInMedia());
                    } else {
                        soundManager.play(soundManager.getPokerCardHoldMedia());
                    }
                    toggleSelection(true);
                }
            }
        }
        // Returns false so the touch still reaches the other cards.
        return false;
    }
}
