/*
 * Animates three additive-blended red, green and blue copies of one texture, which spread out from
 * a shared center at 120-degree spacing while the group turns half a circle. setTexture must run
 * first, because it sizes the sprites and sets the spread factor that onAnimationUpdate reads;
 * until then every computed size and offset is zero. Each time the group is added it starts its
 * rotation from a random angle with a random duration and elapsed offset. Removal ends the
 * animation and detaches the sprites.
 */
package jp.talveren.casino.frenzy.scene.disco;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.BlendFunc;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;

public class LightGroup extends DisplayGroup implements Animator.AnimatorListener {

    private static final int DURATION = 750;
    private static final BlendFunc BLEND = BlendFunc.getAdd();
    private static final float HALF_ROOT_THREE = (float) (0.5 * Math.sqrt(3.0f));
    private static final GLColor RED = new GLColor(1.0f, 0, 0, 1.0f);
    private static final GLColor GREEN = new GLColor(0, 1.0f, 0, 1.0f);
    private static final GLColor BLUE = new GLColor(0, 0, 1.0f, 1.0f);

    private Sprite mRedLight;
    private Sprite mGreenLight;
    private Sprite mBlueLight;
    private float mRadiusMod;
    private RotateAnimator mRotateAnimator;
    private float mStartAngle;

    public LightGroup() {
        mRedLight = new Sprite();
        mRedLight.setColor(RED);
        mRedLight.setBlendFunc(BLEND);

        mGreenLight = new Sprite();
        mGreenLight.setColor(GREEN);
        mGreenLight.setBlendFunc(BLEND);

        mBlueLight = new Sprite();
        mBlueLight.setColor(BLUE);
        mBlueLight.setBlendFunc(BLEND);

        mRotateAnimator = new RotateAnimator(Config.DEC_INTER);
        mRotateAnimator.setLoop(2);
        mRotateAnimator.setListener(this);
        addManipulator(mRotateAnimator);
        // Automatic bound updates are turned off; the width set in setTexture is the value
        // DiscoLights reads through getWidth when tiling groups.
        setAutoUpdateBounds(false);
    }

    @Override
    public void onAdded(final Container container) {
        super.onAdded(container);
        addChild(mRedLight);
        addChild(mGreenLight);
        addChild(mBlueLight);
        mStartAngle = 360.0f * Config.RANDOM.nextFloat();
        // Duration falls between 750 and 1499 ms, and the animator starts up to 749 ms in, so
        // groups added together do not move in step.
        mRotateAnimator.setDuration(Config.RANDOM.nextInt(DURATION) + DURATION);
        // The end angle is exactly 180 degrees past the start; onAnimationUpdate depends on this
        // span when it scales size and offset.
        mRotateAnimator.setValues(mStartAngle, mStartAngle + 180f);
        mRotateAnimator.startElapse(Config.RANDOM.nextInt(DURATION));
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        mRotateAnimator.end();
        // Clearing the children matches the addChild calls in onAdded, so a group that is added
        // again does not stack a second set of sprites.
        removeAllChildren();
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
    }

    @Override
    public void onAnimationUpdate(final Animator animator, final float value) {
        final float delta = mRotation - mStartAngle; // 0 to 180
        // Size grows linearly from mRadiusMod at delta 0 to twice mRadiusMod at delta 180.
        final float size = mRadiusMod + mRadiusMod * delta / 180.0f;
        // degrees to radians
        final float radius = delta * 0.017453292f * mRadiusMod;
        mRedLight.setPosition(0, radius);
        mRedLight.setRotation(mRotation);
        mRedLight.setSize(size, size);

        // Blue and green take the red offset turned by 120 and 240 degrees, using sin 60 ≈ 0.866
        // and cos 120 = -0.5.
        final float x = radius * HALF_ROOT_THREE;
        final float y = radius * -0.5f;
        mBlueLight.setPosition(x, y);
        mBlueLight.setRotation(mRotation + 120);
        mBlueLight.setSize(size, size);

        mGreenLight.setPosition(-x, y);
        mGreenLight.setRotation(mRotation + 240);
        mGreenLight.setSize(size, size);
    }

    public void setTexture(final Texture texture) {
        final PointF size = texture.getSize();
        final float width = 0.25f * size.x * Config.SCENE_SCALE.x;
        final float height = 0.25f * size.y * Config.SCENE_SCALE.y;
        mRadiusMod = height;
        // Width is the offset reached at delta 90, a quarter turn of arc, and height stays 0; a
        // 256x128 texture at scale 1 gives 64x32 sprites, mRadiusMod 32 and a width of about 50.3.
        setSize(0.5f * (float) Math.PI * mRadiusMod, 0);

        mRedLight.setTexture(texture);
        mRedLight.setSize(width, height);
        mRedLight.setOriginAtCenter();

        mGreenLight.setTexture(texture);
        mGreenLight.setSize(width, height);
        mGreenLight.setOriginAtCenter();

        mBlueLight.setTexture(texture);
        mBlueLight.setSize(width, height);
        mBlueLight.setOriginAtCenter();
    }

}
