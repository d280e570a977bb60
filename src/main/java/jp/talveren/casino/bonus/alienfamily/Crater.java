/*
 * Card for the Alien Family board that reveals an animated alien in a crater. The scene has skin()
 * size the card from its grid cell, choose the alien animation from the result index and cache the
 * center point. Flipping up shows and plays the alien, makes a particle puff and tells the
 * listener right away. Flipping down hides the alien with another puff. A match shows a value
 * floatie, shoots coins at the center and fades the alien.
 */
package jp.talveren.casino.bonus.alienfamily;

import android.graphics.PointF;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.shapes.Clip;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCard;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.TextFloatie;

public class Crater extends MatchTwoCard {

    private Alien           mAlien;
    /**
     * Set only in skin(), so the flip and match handlers depend on skin() having run.
     */
    private PointF          mCenter;

    public Crater() {
        mAlien = new Alien();
        addChild(mAlien);
        mCenter = new PointF();
    }

    @Override
    public boolean contains(final PointF global) {
        return mBounds.contains(global.x, global.y);
    }

    @Override
    protected void onMatched() {
        final AlienFamilyScene scene = (AlienFamilyScene) getScene();

        final float centerX = getBounds().centerX();
        final float centerY = getBounds().centerY();

        // Pop floatie
        TextFloatie floatie = scene.createFloatie(Config.formatforBonusGame(getCardValue()), AlienFamilyConfig.FLOATIE_OPTIONS);
        floatie.setPosition(centerX, centerY);
        floatie.start(scene.mTextureManager.mBackgroundTexture.getSize().y);
        // Sling coins
        int numCoins = (int) Math.min(12.0f, getCardValue());
        ShootingCoin.shootCoinsAt(scene, numCoins, mCenter);

        // Fade away alien image
        mAlien.fadeAway();
    }

    @Override
    protected void skin() {
        final AlienFamilyScene scene = (AlienFamilyScene) getScene();

        // Set crater size
        setSize(scene.getGridCellSize());
        updateBounds();

        // Set alien image
        mAlien.setAtlasFrameSet(scene.getAlienAnimation(getResultIndex() / 2));

        // Set center
        mCenter.set(mBounds.centerX(), mBounds.centerY());
    }

    @Override
    protected void onFlipUp() {
        final AlienFamilyScene scene = (AlienFamilyScene) getScene();
        // Show alien
        mAlien.setVisible(true);
        // Poof
        scene.mParticleGroup.addParticles(mCenter);
        // Play alien
        mAlien.playAt(0);

        // The listener is notified as soon as playback starts, not when the alien animation
        // finishes.
        mListener.onCardAnimationFinished();
    }

    @Override
    protected void onFlipDown() {
        final AlienFamilyScene scene = (AlienFamilyScene) getScene();
        // Hide alien
        mAlien.setVisible(false);
        // Poof
        scene.mParticleGroup.addParticles(mCenter);
    }

    // Alien Image
    private static class Alien extends Clip {
        /**
         * Length of the fade used in fadeAway, in the animator's duration units.
         */
        private static final int DURATION = 500;

        private AlphaAnimator    mAlphaAnimator;

        private Alien() {
            mAlphaAnimator = new AlphaAnimator(null);
            mAlphaAnimator.setDuration(DURATION);
            addManipulator(mAlphaAnimator);
            // The clip plays once per playAt call instead of looping, and it stays hidden until a
            // flip up.
            setLoop(1);
            setVisible(false);
        }

        private void fadeAway() {
            // Fades from full opacity down to 0.6, so the matched alien stays partly visible.
            mAlphaAnimator.start(1, 0.6f);
        }
    }
}
