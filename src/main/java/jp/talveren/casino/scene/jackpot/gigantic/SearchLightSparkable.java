/*
 * Draws a fan-shaped light beam with a colour gradient that swings through mRotationRange degrees
 * and back with an eased RotateAnimator. setSize builds eight vertices in pairs between x = 0 and
 * x = width, narrow at the origin and four times as wide at the far edge. setColor derives a
 * lighter, half-alpha fade colour and gives each vertex its own colour, leaving both outer pairs
 * transparent. setRotationRange and start both read the current rotation.
 */
package jp.talveren.casino.scene.jackpot.gigantic;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.effects.sparks.Sparkable;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.ColorBuffer;
import com.funzio.pure2D.gl.gl10.VertexBuffer;
import com.funzio.pure2D.gl.gl10.textures.TextureCoordBuffer;
import com.funzio.pure2D.shapes.Shape;

import java.util.Random;

public class SearchLightSparkable extends Shape implements Sparkable {

	protected final static int VERTICES_NUM = 8;
	protected static final int TIME_FACTOR = 3500;

	protected final static Random RANDOM = new Random();
	protected final static TextureCoordBuffer DEFAULT_TEXTURE_COORDS = TextureCoordBuffer
			.getDefault();

	protected final static GLColor DEFAULT_COLOR = new GLColor(1f, 1f, 0.75f, 0.75f);
	protected static final GLColor END_COLOR = new GLColor(1, 1, 1, 0);

	protected GLColor mFadeColor = new GLColor(1, 1, 0.75f, 0.375f);
	protected RotateAnimator mRotateAnimator;
	protected float mRotationRange = 90f;

	public SearchLightSparkable() {
		super();

		setTextureCoordBuffer(DEFAULT_TEXTURE_COORDS);
		setColor(DEFAULT_COLOR);

		// init
		mRotateAnimator = new RotateAnimator(new AccelerateDecelerateInterpolator());
		// loop back and forth
		mRotateAnimator.setLoop(2);
		// Computed from the initial 90-degree range: 3500 * 90 / 360 = 875 ms. setRotationRange
		// does not change it.
		int timePortion = (int) (TIME_FACTOR * mRotationRange / 360f);
		mRotateAnimator.setDuration(timePortion);

		addManipulator(mRotateAnimator);
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);

		// Example: height 80 gives unit 10, so the near edge spans y -10 to 10 and the far edge
		// spans -40 to 40.
		float unit = height / VERTICES_NUM;
		float[] vertices = new float[] {
				0, unit, width, 4 * unit,
				0, 0.5f * unit, width, 2 * unit,
				0, -0.5f * unit, width, -2 * unit,
				0, -unit, width, -4 * unit
		};

		// The buffer is created on the first sizing and refilled on later ones.
		if (mVertexBuffer == null) {
			mVertexBuffer = new VertexBuffer(5, VERTICES_NUM, vertices);
		} else {
			mVertexBuffer.setVertices(5, VERTICES_NUM, vertices);
		}
	}

	public void setRotationRange(float range) {
		mRotationRange = range;
		mRotateAnimator.setValues(mRotation, mRotation + mRotationRange);
	}

	@Override
	public void setColors(GLColor... colors) {
		if (mColorBuffer == null) {
			setColorBuffer(new ColorBuffer(colors));
		} else {
			mColorBuffer.setValues(colors);
		}
	}

	@Override
	public void setColor(GLColor color) {
		super.setColor(color);

		// Each channel moves 75% of the way to 1 and alpha halves: the default (1, 1, 0.75, 0.75)
		// gives (1, 1, 0.9375, 0.375).
		mFadeColor.setValues(
				color.r + (1 - color.r) * 0.75f,
				color.g + (1 - color.g) * 0.75f,
				color.b + (1 - color.b) * 0.75f,
				color.a * 0.5f);

		// One colour per vertex, in the order setSize builds them.
		setColors(
				END_COLOR, END_COLOR,
				mColor, mFadeColor,
				mColor, mFadeColor,
				END_COLOR, END_COLOR);
	}

	public void start(float startOffset) {
		mRotateAnimator.start(mRotation, mRotation + mRotationRange);
		// Skips ahead by twice startOffset durations, so an offset of 0.5 skips one full one-way
		// sweep; offsets in [0, 1) cover a whole back-and-forth cycle, letting beams start out of
		// step.
		mRotateAnimator.elapse((int) (mRotateAnimator.getDuration() * startOffset * 2));
	}
}
