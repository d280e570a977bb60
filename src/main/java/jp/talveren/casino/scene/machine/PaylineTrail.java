/*
 * Shows a fading motion trail that runs along the payline's inversion points over one second,
 * driven by a PathAnimator added as a manipulator. It listens to its own animator so the trail
 * snaps into place at the start, on a return to the first segment, and at the end.
 */
package jp.talveren.casino.scene.machine;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.PathAnimator;
import com.funzio.pure2D.effects.trails.MotionTrailShape;
import com.funzio.pure2D.gl.GLColor;

import jp.talveren.casino.Config;
import jp.talveren.casino.vo.PaylineDisplayVO;

public class PaylineTrail extends MotionTrailShape implements Animator.AnimatorListener
{

	private static final int DURATION = 1000;

	private PathAnimator mAnimator;

	private int mLastSegment = 0;

	public PaylineTrail(PaylineDisplayVO vo, float width)
	{
		// The head colour doubles each channel of the payline colour, while the tail keeps its RGB
		// with zero alpha, so the trail fades behind its head.
		GLColor strokeStartColor = new GLColor(vo.mColor.r * 2, vo.mColor.g * 2, vo.mColor.b * 2, vo.mColor.a * 2);
		GLColor strokeEndColor = new GLColor(vo.mColor.r, vo.mColor.g, vo.mColor.b, 0);

		setStrokeColors(strokeStartColor, strokeEndColor);

		setStrokeRange(width * 2, width);
		setStrokeInterpolator(Config.ACC_INTER);

		setMotionEasing(0.99999f);
		setNumPoints(10);

		mAnimator = new PathAnimator(Config.DEC_INTER);
		mAnimator.setSnapEnabled(true);
		mAnimator.setDuration(DURATION);
		mAnimator.setValues(vo.mInversionPoints);
		mAnimator.setListener(this);

		addManipulator(mAnimator);
	}

	public void startAnimation()
	{
		// Moving the trail points to the first path point before starting keeps the trail from
		// stretching back to wherever it last was.
		setPointsAt(mAnimator.getPoints()[0]);
		mAnimator.start();
	}

	public void stopAnimation()
	{
		mAnimator.end();
	}

	@Override
	public void onAnimationEnd(Animator animator)
	{
		setPointsAt(mAnimator.getPoints()[mAnimator.getPoints().length - 1]);
	}

	@Override
	public void onAnimationUpdate(Animator animator, float value)
	{
		int currentSegment = mAnimator.getCurrentSegment();

		// When the segment drops back to 0 from another segment, the trail jumps to the start
		// rather than drawing a line back across the payline.
		if (currentSegment == 0 && mLastSegment != currentSegment)
		{
			setPointsAt(mAnimator.getPoints()[0]);

		}

		mLastSegment = currentSegment;
	}

}
