package jp.talveren.casino.scene.particles;

import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.GLColor;

/**
 * A set of Bolt particles that are fired together from the BoltPillar bounds.
 * 
 */
public class BoltPillar extends DisplayGroup {
	public static final float DEFAULT_BLUE = 1f, DEFAULT_GREEN = .6f, DEFAULT_RED = .2f, DEFAULT_ALPHA = 0.7f, DEFAULT_LINE_WIDTH = 30f,
			DEFAULT_WIDTH = 50f, DEFAULT_HEIGHT = 500f;
	public static final int NUM_BOLTS = 20, DEFAULT_DURATION = 500;

	private GLColor mTailColor, mCenterColor;
	private float mBoltSize;
	private int mDuration;

	/**
	 * Generate a new BoltPillar, default size is 50x500, default color is cyan, default duration is 500ms.
	 */
	public BoltPillar() {
		mTailColor = new GLColor(DEFAULT_RED, DEFAULT_GREEN, DEFAULT_BLUE, 0);
		// The center color is twice the tail's RGB, so setBoltColor keeps the same ratio by
		// halving the tail color.
		mCenterColor = new GLColor(mTailColor.r * 2.0f, mTailColor.g * 2.0f, mTailColor.b * 2.0f, DEFAULT_ALPHA);
		mBoltSize = DEFAULT_LINE_WIDTH;
		mDuration = DEFAULT_DURATION;
		setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/**
	 * Set the color of the Bolts.
	 */
	public void setBoltColor(float red, float green, float blue, float alpha) {
		// tail alpha will always be 0, so ignore it
		mTailColor.setValues(red / 2.0f, green / 2.0f, blue / 2.0f, 0);
		// center alpha is variable
		mCenterColor.setValues(red, green, blue, alpha);
	}

	/**
	 * Set the size of a single Bolt.
	 * 
	 * @param size
	 *            Horizontal size of the bolt's head.
	 */
	public void setBoltSize(float size) {
		mBoltSize = size;
	}

	/**
	 * Set the time it takes for a single Bolt to move along its path.
	 * 
	 * @param duration
	 *            Bolt movement time, milliseconds
	 */
	public void setDuration(int duration) {
		mDuration = duration;
	}

	/**
	 * Create a set of Bolts that are randomly distributed within the pillar bounds, then animate them along a path.
	 */
	public void fire() {
		// bolt's origin is at the same height as the pillar's origin
		// all bolts are created on the top face of the rectangular pillar
		// the bolts will move downwards, where they will collide with the bottom face of the rectangular pillar

		// add to the same parent as this
		Container parent = getParent();
		// Bolts are added to this pillar's parent, not to the pillar, so firing before the pillar
		// is added to a parent does nothing.
		if (parent != null) {
			for (int i = 0; i < NUM_BOLTS; i++) {
				// Get the bolt, set its attributes.
				Bolt bolt = Bolt.newInstance();
				bolt.setStrokeRange(mBoltSize, mBoltSize * .5f);
				bolt.setStrokeColors(mCenterColor, mTailColor);
				// Each bolt waits half the move time after finishing before it is removed, for
				// example 250 ms for the default 500.
				bolt.setDuration(mDuration, mDuration / 2);
				bolt.setValues(mPosition.x, mPosition.y, mSize.x, mSize.y);

				// Start the bolt's animation, then add it to the parent.
				bolt.start();
				parent.addChild(bolt);
			}
		}
	}
}
