package jp.talveren.casino.scene.particles;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.PathAnimator;
import com.funzio.pure2D.effects.trails.MotionTrailShape;
import com.funzio.pure2D.utils.Reusable;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.PoolManager;

/**
 * Single bolt of Lightening for the {@link BoltPillar} particle effect.
 * 
 */
public class Bolt extends MotionTrailShape implements Animator.AnimatorListener, Reusable {
	public static final int DEFAULT_REMOVE_DELAY = 2000;
	public static final int NUM_POINTS = 8;

	/**
	 * Get a Bolt from the pool, or create a new Bolt
	 * instance if none are available.
	 * @return a pooled or newly created Bolt
	 */
	public static Bolt newInstance() {
		// Bolts return to this pool in onRemoved, so a reused instance keeps the stroke, color and
		// duration from its last use until the caller sets them again.
		Bolt bolt = PoolManager.POOL_BOLTS.acquire();
		if (bolt == null) {
			bolt = new Bolt();
		}
		return bolt;
	}

	private PathAnimator mPathAnimator;
	private PointF[] mPath;
	private int mLastSegment, mRemoveDelay;

	private Bolt() {
		// easing of the trail following the head
		setMotionEasing(0.99902344f);

		// initialize the motion path
		mPoints = new PointF[NUM_POINTS];
		for (int i = 0; i < mPoints.length; i++) {
			mPoints[i] = new PointF();
		}
		setNumPoints(mPoints.length);

		// prepare the animator
		mPathAnimator = new PathAnimator(Config.DEC_INTER);
		mPathAnimator.setSnapEnabled(true);
		mPathAnimator.setListener(this);
		addManipulator(mPathAnimator);

		// initialize path
		mPath = new PointF[NUM_POINTS];
		for (int i = 0; i < NUM_POINTS; i++) {
			mPath[i] = new PointF();
		}

		mRemoveDelay = DEFAULT_REMOVE_DELAY;
	}

	@Override
	public void onRemoved() {
		super.onRemoved();
		// Return this to the pool
		PoolManager.POOL_BOLTS.release(this);
	}

	@Override
	public void reset(Object... params) {
		setAlpha(1f);
		// Collapsing every trail point onto the last path point keeps a reused bolt from drawing a
		// streak from where it stopped before.
		setPointsAt(mPathAnimator.getPoints()[mPathAnimator.getPoints().length - 1]);
	}

	@Override
	public void onAnimationEnd(Animator anim) {
		// animation finished, remove after the delay
		mScene.queueEvent(new Runnable() {

			@Override
			public void run() {
				// release this
				removeFromParent();
			}
		}, mRemoveDelay);
	}

	@Override
	public void onAnimationUpdate(Animator anim, float value) {
		int currentSegment = mPathAnimator.getCurrentSegment();
		// When the animator wraps back to segment 0, the trail is pulled to the start so no line
		// is drawn from the end of the path to its beginning.
		if (currentSegment == 0 && mLastSegment != currentSegment) {
			setPointsAt(mPathAnimator.getPoints()[0]);
		}
		mLastSegment = currentSegment;
	}

	/**
	 * Set the values of this bolt to match those specified.
	 * 
	 * @param x
	 *            X coord center of the BoltPillar.
	 * @param y
	 *            Y coord center of the BoltPillar.
	 * @param width
	 *            The width of the BoltPillar.
	 * @param height
	 *            The height of the BoltPillar.
	 */
	public void setValues(float x, float y, float width, float height) {

		// set the path
		float xDiff, yDiff;
		for (int i = 0; i < NUM_POINTS; i++) {
			// side to side
			xDiff = Config.RANDOM.nextFloat() * width * 2 - width;
			// higher for the earlier points
			yDiff = (NUM_POINTS - i - 1) * height / (NUM_POINTS - 1);

			mPath[i].set(x + xDiff, y + yDiff);
		}
		mPathAnimator.setValues(mPath);
	}

	/**
	 * Set the duration of the path, and the time to wait before removing the Particle after the path is complete.
	 * 
	 * @param animateDuration
	 *            Duration of the path animation, milliseconds.
	 * @param removeDelay
	 *            Delay between completion of the path and removal from parent, milliseconds.
	 */
	public void setDuration(int animateDuration, int removeDelay) {
		mPathAnimator.setDuration(animateDuration);
		mRemoveDelay = removeDelay;
	}

	/**
	 * Start the animation (path).
	 */
	public void start() {
		setPointsAt(mPathAnimator.getPoints()[0]);

		mPathAnimator.start();
	}
}
