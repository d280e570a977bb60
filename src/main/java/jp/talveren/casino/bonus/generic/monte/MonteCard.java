/*
 * Draws one monte card as an animated frame clip whose face is chosen from its result index. It
 * slides between table spots and bounces in place. Move, bounce and flip completions are reported
 * to the owning scene through CardListener. The card's frames are cut from a six-frame strip
 * texture, and the same frames are played forward for one flip direction and backward for the
 * other. mIsMoving keeps a new move from starting while one is still running.
 */
package jp.talveren.casino.bonus.generic.monte;

import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.MoveSinAnimator;
import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.atlas.AtlasFrame;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Clip;

import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;

public class MonteCard extends Clip implements Animator.AnimatorListener, ResultItem {

    /**
     * The scene must already hold its assets and texture manager when a card is built, because the
     * constructor reads both to make the atlas.
     */
    protected MonteScene mScene;
    private CardListener mListener;

    public boolean mFaceUp;
    /**
     * Picks the face: 0 is the ace, 1 the king, and any other value the queen.
     */
    public int mResultIndex;

    public MoveAnimator mMoveTo;
    public MoveSinAnimator mSlideUpAndDown;
    public boolean mIsMoving;

    private Atlas mCardAtlas;

    public MonteCard(MonteScene scene, int resultIndex) {
        super();

        mScene = scene;
        // The scene doubles as the listener, so MonteScene has to implement CardListener.
        mListener = scene;

        mFaceUp = false;
        mResultIndex = resultIndex;

        // Create an atlas with the card suit drawn on it
        mCardAtlas = new Atlas();
        this.createAtlas();

        // Move animator
        mMoveTo = new MoveAnimator(BonusGameConfig.DEC_INTER);
        mMoveTo.setDuration(500);
        mMoveTo.setListener(this);
        addManipulator(mMoveTo);

        // Slide up and down animator
        mSlideUpAndDown = new MoveSinAnimator(new LinearInterpolator(), MonteConfig.CARD_JUMP_DISTANCE);
        mSlideUpAndDown.setDuration(500);
        mSlideUpAndDown.setListener(this);
        addManipulator(mSlideUpAndDown);

        // Is the card moving
        mIsMoving = false;
    }

    private void createAtlas() {
        // Any index other than 0 or 1, including 2, ends up on the queen.
        String suit = mScene.mAssets.queen; // Set queen as default
        switch (mResultIndex) {
            case 0:
                suit = mScene.mAssets.ace;
                break;
            case 1:
                suit = mScene.mAssets.king;
                break;
            case 2:
            default:
                suit = mScene.mAssets.queen;
                break;
        }
        Texture atlasTexture = mScene.mTextureManager.getTexture(suit);
        // The texture is split into six equal-width columns. For example, a 600-pixel-wide texture
        // gives frameWidth 100.
        int frameWidth = (int) (atlasTexture.getSize().x / 6);
        int frameHeight = (int) (atlasTexture.getSize().y - 1);
        for (int i = 0; i < 6; i++) {
            AtlasFrame frame = new AtlasFrame(atlasTexture, i, MonteConfig.FORWARD
                    + String.format(MonteConfig.SUFFIX, i));
            // Forward frame i covers columns left to right. For i = 2 and a frame width of 100
            // that is x 200 to 299, named FORWARD plus "_00002".
            frame.setRect(frameWidth * i, 0, (frameWidth * (i + 1)) - 1, frameHeight);
            mCardAtlas.addFrame(frame);

            AtlasFrame frame2 = new AtlasFrame(atlasTexture, i, MonteConfig.REVERSE
                    + String.format(MonteConfig.SUFFIX, i));
            // Reverse frame i takes column 5 - i, so the same frames run right to left. For i = 2
            // and a width of 100 that is x 300 to 399.
            frame2.setRect(frameWidth * (5 - i), 0, (frameWidth * (6 - i)) - 1,
                    frameHeight);
            mCardAtlas.addFrame(frame2);
        }

        // Set the atlas for the card
        setAtlasFrameSet(mCardAtlas.getSubFrameSet(MonteConfig.FORWARD));
    }

    public void moveTo(PointF where) {
        // Calls made while a move is still running are dropped. onAnimationEnd clears the flag
        // when mMoveTo finishes.
        if (!mIsMoving) {
            mIsMoving = true;
            mMoveTo.start(getPosition().x, getPosition().y, where.x, where.y);
        }
    }

    public void flipUp() {
        CasinoSoundManager.getInstance().play(MonteAudioVO.CARD_FLIP);
        setAtlasFrameSet(mCardAtlas.getSubFrameSet(MonteConfig.FORWARD));
        // setLoop(0) together with playAt(0) plays the set once from its first frame, and
        // onClipEnd fires when the set ends.
        setLoop(0);
        playAt(0);
    }

    public void flipDown() {
        CasinoSoundManager.getInstance().play(MonteAudioVO.CARD_FLIP);
        setAtlasFrameSet(mCardAtlas.getSubFrameSet(MonteConfig.REVERSE));
        setLoop(0);
        playAt(0);
    }

    public void slide() {
        float x = getPosition().x;
        float y = getPosition().y;
        // Start and end are both the current spot, so the sine animator only moves the card up and
        // back by CARD_JUMP_DISTANCE.
        mSlideUpAndDown.setValues(x, y, x, y);
        mSlideUpAndDown.setLoop(0);
        mSlideUpAndDown.start();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Both animators report here, so the animator is matched to tell a finished move from a
        // finished bounce. Only a move clears mIsMoving.
        if (animator.equals(mMoveTo)) {
            mIsMoving = false;
            mListener.onFinishedMoving(this.getResultIndex());
        } else if (animator.equals(mSlideUpAndDown)) {
            mListener.onFinishedSliding(this.getResultIndex());
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
        return;
    }

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int index) {
        mResultIndex = index;
    }

    @Override
    protected void onClipEnd(AtlasFrameSet clip) {
        // set faceUp status
        if (!mFaceUp) {
            mFaceUp = true;
            mListener.onFinishedFlipping(this.getResultIndex(), mFaceUp);
        } else {
            mFaceUp = false;
            mListener.onFinishedFlipping(this.getResultIndex(), mFaceUp);
        }
    }

    public static interface CardListener {
        void onFinishedMoving(int index);
        void onFinishedFlipping(int index, boolean faceUp);
        void onFinishedSliding(int index);
    }

}
