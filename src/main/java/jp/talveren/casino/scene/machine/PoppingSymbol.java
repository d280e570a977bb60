/*
 * Plays a pooled pop effect over a symbol. A copy placed at the symbol's global centre grows to
 * 1.25 times its size, holds, then shrinks back while fading out. A Timeline starts the scale and
 * alpha animators at set marks. When the timeline completes, or end is called, a queued task
 * resets the instance, detaches it and returns it to the pool.
 */
package jp.talveren.casino.scene.machine;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.atlas.ImageSequenceAtlas;
import com.funzio.pure2D.utils.Reusable;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.PoolManager;

/**
 * 
 * A symbol that grows a bit and fades away for the popping symbol effect.
 * 
 */
public class PoppingSymbol extends Symbol implements Timeline.Listener, Reusable
{
	private static final int DURATION = 250;

	private ScaleAnimator mScaleAnimator;
	private AlphaAnimator mAlphaAnimator;

	private Timeline mTimeline;

	/**
	 * 
	 * @param symbol
	 *            Symbol
	 * @param atlas
	 *            ImageSequenceAtlas
	 * @return PoppingSymbol
	 */
	public static PoppingSymbol newInstance(Symbol symbol, ImageSequenceAtlas atlas)
	{
		// Reuses a pooled instance when one is free, otherwise builds one; either way reset binds
		// it to the given symbol and atlas.
		PoppingSymbol poppingSymbol = PoolManager.POOL_POPPING_SYMBOLS.acquire();
		if (poppingSymbol == null)
		{
			poppingSymbol = new PoppingSymbol(symbol, atlas);
		}
		poppingSymbol.reset(symbol, atlas);
		return poppingSymbol;
	}

	private PoppingSymbol(Symbol symbol, ImageSequenceAtlas atlas)
	{
		super(symbol.mVO, atlas);
		setZ(0.3F);

		mScaleAnimator = new ScaleAnimator(Config.DEC_INTER);
		mScaleAnimator.setDuration(DURATION);

		addManipulator(mScaleAnimator);

		mAlphaAnimator = new AlphaAnimator(null);
		mAlphaAnimator.setDuration(DURATION);
		addManipulator(mAlphaAnimator);

		mTimeline = new Timeline(0, this);
		addManipulator(mTimeline);

		initTimeline();

		reset(symbol, atlas);
	}

	@Override
	public void reset(Object... params)
	{
		Symbol symbol = (Symbol) params[0];
		ImageSequenceAtlas atlas = (ImageSequenceAtlas) params[1];

		setData(symbol.mVO, atlas);
		setFps(60);

		// Writes the symbol's global position into this one's position. With the origin at the
		// centre, moving by half the symbol's size keeps the pop over the symbol and makes it
		// scale around the symbol's middle.
		symbol.localToGlobal(null, mPosition);
		setOriginAtCenter();
		move(symbol.getWidth() * 0.5f, symbol.getHeight() * 0.5f);
	}

	@Override
	public void onTimelineComplete(Timeline timeline)
	{
		// Cleanup runs as a queued event rather than inside the timeline callback.
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				// Scale and alpha go back to 1 so the next user of this pooled instance starts
				// from a normal state.
				mTimeline.reset();
				setScale(1.f, 1.f);
				setAlpha(1.f);

				removeFromParent();

				setAtlasFrameSet(null);
				PoolManager.POOL_POPPING_SYMBOLS.release(PoppingSymbol.this);
			}
		});
	}

	public void pop()
	{
		mTimeline.start();
	}

	/**
	 * Stops the effect early and runs the same cleanup, so the instance goes back to the pool and
	 * should not be used after this call.
	 */
	public void end()
	{
		mTimeline.end();
		mScaleAnimator.end();
		mAlphaAnimator.end();
		onTimelineComplete(mTimeline);
	}

	private void initTimeline()
	{
		// Growth starts at the 0 mark. Shrinking and fading start at 750 and last DURATION, so
		// they end at 1000, where both animators are ended.
		mTimeline.addAction(new Timeline.Action(0, 0, 1)
		{
			@Override
			public void run()
			{
				mScaleAnimator.setInterpolator(Config.OVER_INTER);
				mScaleAnimator.start(1.f, 1.f, 1.25f, 1.25f);
			}
		});

		mTimeline.addAction(new Timeline.Action(750, 0, 1)
		{
			@Override
			public void run()
			{
				mScaleAnimator.setInterpolator(Config.DEC_INTER);
				mScaleAnimator.start(1.25f, 1.25f, 1.f, 1.f);
				mAlphaAnimator.start(1.f, 0.f);
			}
		});

		mTimeline.addAction(new Timeline.Action(1000, 0, 1)
		{
			@Override
			public void run()
			{
				mScaleAnimator.end();
				mAlphaAnimator.end();
			}
		});
	}
}
