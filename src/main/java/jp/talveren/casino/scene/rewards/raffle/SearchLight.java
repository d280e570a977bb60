/*
 * Draws a swinging light beam: a triangle whose apex sits at the shape's origin and whose far edge
 * spans the given width. Vertex colors fade from opaque white at the apex to transparent at the
 * far end. The constructor starts a RotateAnimator between src and dest, and setSize rebuilds the
 * triangle whenever the size changes.
 */
package jp.talveren.casino.scene.rewards.raffle;

import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.effects.sparks.Sparkable;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.ColorBuffer;
import com.funzio.pure2D.gl.gl10.VertexBuffer;
import com.funzio.pure2D.gl.gl10.textures.TextureCoordBuffer;
import com.funzio.pure2D.shapes.Shape;

import java.util.Random;

public class SearchLight extends Shape implements Sparkable {

	protected static final int VERTICES_NUM = 3;

	protected static final Random RANDOM = new Random();

	protected static final TextureCoordBuffer DEFAULT_TEXTURE_COORDS = TextureCoordBuffer.getDefault();
	/**
	 * One color per vertex: apex opaque, far corners fully transparent.
	 */
	protected static final GLColor[] DEFAULT_COLORS = new GLColor[VERTICES_NUM];

	static {
		// default colors
		DEFAULT_COLORS[0] = new GLColor(1f, 1f, 1f, 1f);
		DEFAULT_COLORS[1] = new GLColor(1f, 1f, 1f, 0f);
		DEFAULT_COLORS[2] = new GLColor(1f, 1f, 1f, 0f);
	}

	protected RotateAnimator mRotateAnimator;

	public SearchLight(float src, float dest, boolean reverse) {
		super();

		setTextureCoordBuffer(DEFAULT_TEXTURE_COORDS);
		setColorBuffer(new ColorBuffer(DEFAULT_COLORS));

		mRotateAnimator = new RotateAnimator(null);
		// Each pass lasts 5000, and the animation starts here, before the light is added to any
		// scene.
		mRotateAnimator.setLoop(2);
		mRotateAnimator.setValues(src, dest);
		mRotateAnimator.setDuration(5000);
		mRotateAnimator.setReversed(reverse);
		addManipulator(mRotateAnimator);
		mRotateAnimator.start();
	}

	@Override
	public void setSize(float w, float h) {
		super.setSize(w, h);

		// Apex at origin and far corners at plus and minus h/5, e.g. w 1080 and h 1920 give (0,0),
		// (1080,-384), (1080,384).
		final float[] vertices = new float[] { 0, 0, w, -h / 5, w, h / 5 };
		// The first call creates the buffer; later calls overwrite its vertices.
		if (mVertexBuffer == null) {
			mVertexBuffer = new VertexBuffer(5, VERTICES_NUM, vertices);
		}
		else {
			mVertexBuffer.setVertices(5, VERTICES_NUM, vertices);
		}
	}

	@Override
	public void setColors(GLColor... colors) {
		// Writes into the color buffer set in the constructor.
		mColorBuffer.setValues(colors);
	}
}
