/*
 * A UFO target whose texture, speed and height factor all come from its row. Rows wrap with a
 * modulo over the asset list and the four-entry config tables. On a hit it plays one of two
 * explosion sounds at random and bursts into 16 additively blended particles that use its own UFO
 * texture.
 */
package jp.talveren.casino.scene.bonus.martian;

import com.funzio.pure2D.gl.gl10.BlendModes;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.MartianAudioVO;

public class MartianSpaceShip extends ShooterTarget {

    private Sprite mSprite;
    protected int  mRow;

    public MartianSpaceShip(int row) {
        super();
        mRow = row;
        mSprite = new Sprite();
        addChild(mSprite);
    }

    @Override
    protected void skin() {
        MartianScene scene = (MartianScene) getScene();
        mSprite.setTexture(scene.getMartianSpaceShipTexture(mRow));
        // The size follows the texture, and the origin is centered on it, so mPosition is the
        // ship's middle, which is where the explosion starts.
        setSize(mSprite.getSize());
        setOriginAtCenter();
    }

    @Override
    protected void playExplosionSound() {
        if (MartianConfig.RANDOM.nextBoolean()) {
            CasinoSoundManager.getInstance().play(MartianAudioVO.EXPLOSION_1);
        } else {
            CasinoSoundManager.getInstance().play(MartianAudioVO.EXPLOSION_2);
        }
    }

    protected void createExplosion() {
        MartianScene scene = (MartianScene) getScene();

        // Particles scatter up to three ship widths to either side and one height up or down; a 40
        // by 20 ship sends them anywhere within ±120 px horizontally and ±20 px vertically.
        float deltaX = getWidth() * 3;
        float deltaY = getHeight();
        final int numExplosionParticles = 16;

        for (int i = 0; i < numExplosionParticles; i++) {
            ShooterParticle particle = acquireParticle(mPosition.x, mPosition.y);
            particle.setBlendFunc(BlendModes.ADD_FUNC);
            float offsetX = Config.RANDOM.nextFloat() * deltaX;
            float offsetY = Config.RANDOM.nextFloat() * deltaY;
            // Each axis gets an independent random sign, so the burst covers all four quadrants
            // around the ship.
            particle.start(mPosition.x + (Config.RANDOM.nextBoolean() ? offsetX : -offsetX),
                    mPosition.y + (Config.RANDOM.nextBoolean() ? offsetY : -offsetY));
            particle.setTexture(scene.getMartianSpaceShipTexture(mRow));
            scene.addChild(particle);
        }
    }

    @Override
    public float getSpeed(float alienSpeedScale) {
        // Row 5 reads index 5 % 4 = 1, which gives 250 times the scale.
        return MartianConfig.SPEED[mRow % MartianConfig.SPEED.length] * alienSpeedScale;
    }

    @Override
    public float getHeightFactor() {
        return MartianConfig.HEIGHT_FACTOR[mRow % MartianConfig.HEIGHT_FACTOR.length];
    }

    @Override
    protected float getPositionOffset() {
        // 75 units, scaled by the martian config's horizontal factor.
        return 75 * ((MartianConfig) ((MartianScene) getScene()).mConfig).mScaleX;
    }
}
