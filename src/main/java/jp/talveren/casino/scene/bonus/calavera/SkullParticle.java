/*
 * A faded (30% alpha) copy of a skull's current frame, placed at its position and origin, that
 * shrinks each update until it finishes.
 */
package jp.talveren.casino.scene.bonus.calavera;

import com.funzio.pure2D.particles.SpriteParticle;

public class SkullParticle extends SpriteParticle {
    public SkullParticle(Skull skull) {
        setSizeToTexture(false);
        setAlpha(0.3f);
        setTexture(skull.getTexture());
        setAtlasFrame(skull.getAtlasFrame());
        setPosition(skull.getPosition());
        setOrigin(skull.getOrigin());
    }

    @Override
    public boolean update(int deltaTime) {
        super.update(deltaTime);

        // Shrinks 5% per update, whatever deltaTime is; starting from 1, the 45th update gives
        // about 0.099 and finishes.
        final float scale = mScale.x * 0.95f;
        if (scale < 0.1f) {
            finish();
        } else {
            mScale.x = mScale.y = scale;
            invalidate();
        }

        return true;
    }
}
