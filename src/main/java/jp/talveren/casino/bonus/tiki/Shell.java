package jp.talveren.casino.bonus.tiki;

import android.graphics.PointF;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.shapes.Rectangular;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCard;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.vo.bonusGames.TikiAssetsVO;

/**
 * A coconut card that slides to reveal either a multiplier text or a totem sprite.
 */
public class Shell extends MatchTwoCard implements Animator.AnimatorListener {
    private final static int DURATION = 500;

    private PointF mCenter;

    /** Contains either the multiplier associated with the player's result, or a totem */
    private Rectangular mContents;
    private Sprite mShell;

    /** distance to move this card when flipping it */
    private float mRevealDistance;

    private MoveAnimator mMoveAnimator;
    private AlphaAnimator mAlphaAnimator;

    /** whether this shell contains a tiki symbol */
    private boolean mHasTikiSymbol;

    public Shell() {
        super();

        // our helper objects
        mCenter = new PointF();
        mShell = new Sprite();

        // set up our card
        mShell.setAutoUpdateBounds(true);

        // set up our animators
        mMoveAnimator = new MoveAnimator(Config.DEC_INTER);
        mShell.addManipulator(mMoveAnimator);
        mMoveAnimator.setDuration(DURATION);
        mMoveAnimator.setListener(this);

        mAlphaAnimator = new AlphaAnimator(null);
        mShell.addManipulator(mAlphaAnimator);
        mAlphaAnimator.setDuration(DURATION);
        mAlphaAnimator.setListener(this);
    }

    /**
     * Hit testing uses the coconut sprite's bounds, which update with its moves because auto
     * bounds are on.
     */
    @Override
    public boolean contains(final PointF global) {
        // check if the touch is within our card
        return mShell.getBounds().contains(global.x, global.y);
    }

    /**
     * This method is called when a card has been successfully matched. Perform celebratory VFX
     * here.
     */
    @Override
    protected void onMatched() {
        // Assumes this card lives in a TikiScene; any other scene fails the cast.
        final TikiScene scene = (TikiScene) getScene();
        if (mHasTikiSymbol) {
            // add smoke particles
            scene.mParticleGroup.addParticles(mCenter);

            // hide the totem
            mContents.setVisible(false);
        } else {
            // Caps the coins shot at 25, e.g. a card value of 40 shoots 25 coins.
            int valuePoints = (int) Math.min(25f, getCardValue());

            // shoot coins
            ShootingCoin.shootCoinsAt(scene, valuePoints, mCenter);

            // scale outward multiplier
            MultiplierText text = (MultiplierText) mContents;
            // Matches TikiConfig.MATCH_ANIMATION_DURATION and MATCH_FINAL_SCALE_X/Y.
            text.start(800, 6f, 6f);
        }

        // remove ourself
        mAlphaAnimator.start(0f);

        // add smoke particles
        scene.mParticleGroup.addParticles(mCenter);
    }

    @Override
    protected void skin() {
        // save some data
        final TikiScene scene = (TikiScene) getScene();
        final TikiConfig config = (TikiConfig) scene.getConfig();

        // add the multiplier/hidden totem
        if (mHasTikiSymbol) {
            // Totem cards show the texture for the next totem slot, indexed by the current totem
            // count.
            mContents = new Sprite();
            addChild(mContents);
            mContents.setTexture(scene.getTotemTexture(scene.getTotemCount()));
            mContents.setOriginAtCenter();
            mContents.setPosition(config.mTikiSymbolRelativePos);
        } else {
            // Non-totem cards need getResultIndex to be set before skinning, or the multiplier
            // reads as 0.
            mContents = new MultiplierText();
            addChild(mContents);

            // set card's multiplier text
            ((MultiplierText) mContents).setText(String.format("%1$dx",
                    scene.getMultiplier(getResultIndex())), TikiConfig.SHELL_TEXT_OPTIONS, true);

            mContents.setOriginAtCenter();
            mContents.setPosition(config.mShellValueTextRelativePos);
        }

        // set up our card
        mShell.setTexture(scene.mTextureManager.getTexture(((TikiAssetsVO) scene.getAsset()).coconut_down));
        mShell.setOriginAtCenter();
        mShell.setPosition(config.mShellRelativePos);
        // Added after mContents so the coconut draws on top and hides the contents until it slides
        // away.
        addChild(mShell);

        // save a global coordinate of our card's center
        mCenter.set(mShell.getBounds().centerX(), mShell.getBounds().centerY());
        // mCenter is converted in place to global coordinates, for particles and coins in scene
        // space.
        localToGlobal(mCenter, mCenter);

        // calculate how far this card should be moved when flipped
        float row = (mPosition.y - config.mBoardPos.y) / config.mBoardCellSize.y;
        // Lower rows slide less: row = (y - boardY) / cellHeight, so distance = 360 - 20*row in
        // scene units, e.g. row 2 gives 320.
        mRevealDistance = config.mShellRevealRowOffsetY * row + config.mShellRevealY;
    }

    @Override
    protected void onFlipUp() {
        // save some data
        TikiScene scene = (TikiScene) getScene();
        TikiConfig config = (TikiConfig) scene.getConfig();
        PointF relativePos = config.mShellRelativePos;

        // load our project-specific assets
        mShell.setTexture(scene.mTextureManager.getTexture(((TikiAssetsVO) scene.getAsset()).coconut_up));

        // animate the move
        mMoveAnimator.setInterpolator(Config.DEC_INTER);
        // Slides the coconut down by mRevealDistance to uncover the contents.
        mMoveAnimator.start(relativePos.x, relativePos.y + mRevealDistance);
    }

    @Override
    protected void onFlipDown() {
        // save some data
        TikiScene scene = (TikiScene) getScene();
        TikiConfig config = (TikiConfig) scene.getConfig();
        PointF relativePos = config.mShellRelativePos;

        // animate the move
        mMoveAnimator.setInterpolator(Config.BOUNCE_INTER);
        mMoveAnimator.start(relativePos.x, relativePos.y);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        TikiScene scene = (TikiScene) getScene();
        if (animator == mMoveAnimator) {
            // Only a flip up notifies the listener; a finished flip down just restores the closed
            // texture.
            if (isFlipped()) {
                // notify listener that we are done flipping
                mListener.onCardAnimationFinished();
            } else {
                mShell.setTexture(scene.mTextureManager.getTexture(
                        ((TikiAssetsVO) scene.getAsset()).coconut_down));
            }
        } else if (animator == mAlphaAnimator) {
            // End of the match fade: the card leaves the scene.
            removeFromParent();
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float progress) {
    }

    /***
     * Set this shell's flag to contain a tiki symbol.
     */
    public void setHasTikiSymbol() {
        mHasTikiSymbol = true;
    }

    /***
     * Returns whether this shell contains a tiki symbol
     */
    public boolean hasTikiSymbol() {
        return mHasTikiSymbol;
    }

}
