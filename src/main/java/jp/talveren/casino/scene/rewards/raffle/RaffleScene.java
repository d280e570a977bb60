/*
 * Plays a raffle animation. The constructor fixes five ball numbers from a shuffled 1 to 9.
 * startMachine builds the scene layers and, after 1000, starts the machine and schedules two ball
 * sequences. Each sequence is a Runnable that queues itself again. Its index is shared with its
 * animation listener, so one ball moves at a time and the next is queued only when the previous
 * ball's animator ends. Small balls line up inside the machine's container and large balls line up
 * beside the case. When the last large ball lands, the RaffleListener is notified. Textures are
 * cached per resource id and per text, so a repeated number reuses one texture.
 */
package jp.talveren.casino.scene.rewards.raffle;

import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.animation.BounceInterpolator;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.ParallelAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.effects.sparks.SparkGroup;
import com.funzio.pure2D.effects.sparks.TriangleSpark;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextOptions;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.dialogs.probability.SoundHelper;
import jp.talveren.jackpot.R;

public class RaffleScene extends BaseScene {

	private static final int DELAY = 1000;
	private static final int RESULT_DELAY = 2500;

	/**
	 * Spark colors for the winning ball: opaque yellow and a fully transparent yellow-orange.
	 */
	private static final GLColor SPARK_COLOR1 = new GLColor(1f, 1f, 0f, 1f);
	private static final GLColor SPARK_COLOR2 = new GLColor(1f, 0.9f, 0f, 0f);

	private Sprite mBackground;
	private RaffleMachine mMachine;
	private Sprite mMen;
	private Sprite mBallCase;

	private boolean mIsWon;
	/**
	 * Five ball numbers shown in order; when mIsWon the last entry is the picked number, otherwise
	 * none of them equals it.
	 */
	private final int[] mSelectedNumber;
	private final List<Integer> mNumbers;
	private RaffleListener mRaffleListener;

	// texture caches
	private final TextureOptions mTextureOptions;
	/**
	 * Drawable textures keyed by resource id, filled on first request by getDrawableTexture.
	 */
	private final SparseArray<Texture> mDrawableTextures;
	private final HashMap<String, Texture> mTextTextures;
	/**
	 * Machine position as fractions of the display size, so 0.08 of a 1080-wide display puts it at
	 * x 86.4.
	 */
	private final PointF mMachineOffsetRatio;

	// Text Options
	private final TextOptions mTextOptions;

	public RaffleScene(int pickedNum, boolean isWon) {
		super();

		if (SoundHelper.getInstance() != null) {
			SoundHelper.getInstance().playMusic();

		}

		setColor(super.getColor());

		// texture option
		mTextureOptions = TextureOptions.getDefault();
		mDrawableTextures = new SparseArray<Texture>();
		mTextTextures = new HashMap<String, Texture>();
		mMachineOffsetRatio = new PointF(0.08f, 0f);

		// Text Options
		mTextOptions = TextOptions.getDefault();
		mTextOptions.inTextPaint.setColor(Config.RESOURCES.getColor(R.color.dark_blue));
		mTextOptions.inTextPaint.setTextSize(48f);
		mTextOptions.inTextPaint.setTypeface(Typeface.create("Helvetica Rounded LT Black", Typeface.BOLD));

		mIsWon = isWon;

		mSelectedNumber = new int[5];
		// Arrays.asList gives a fixed-size list backed by the array, which still lets
		// Collections.shuffle reorder it in place.
		mNumbers = Arrays.asList(new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 });

		Collections.shuffle(mNumbers);

		// When won, only four random numbers are drawn because slot 4 is reserved for pickedNum.
		final int randomSize = isWon ? 4 : 5;
		// n walks the shuffled list and skips pickedNum once, so no random slot repeats it; e.g.
		// shuffled 3,7,1,... with pickedNum 7 gives 3, then skips 7 and takes 1. At most six
		// entries are read, within the nine available.
		for (int i = 0, n = 0; i < randomSize; i++) {

			if (mNumbers.get(n) == pickedNum) {
				n++;
			}
			mSelectedNumber[i] = mNumbers.get(n++);
		}

		if (isWon) {
			mSelectedNumber[4] = pickedNum;
		}
	}

	/**
	 * Builds the static layers first; only the runnable queued for 1000 later starts the machine
	 * and begins the ball sequences.
	 */
	public void startMachine() {

		addBackground();
		addSparks();
		addMachine();
		addMen();
		addCase();

		queueEvent(new Runnable() {

			@Override
			public void run() {
				mMachine.start();
				addBalls();
			}
		}, 1000);
	}

	/**
	 * Size is the texture size scaled by Config.SCREEN_SCALE and shrunk to 85%, e.g. a 200x100
	 * texture at scale 1.5 becomes 255x127.5.
	 */
	public Sprite createSprite(int resId) {
		final Sprite sprite = new Sprite();
		final Texture texture = getDrawableTexture(resId);
		sprite.setSizeToTexture(false);
		sprite.setTexture(texture);

		sprite.setSize(texture.getSize().x * Config.SCREEN_SCALE.x * 0.85f, texture.getSize().y * Config.SCREEN_SCALE.y * 0.85f);

		return sprite;
	}

	private void addBackground() {
		mBackground = new Sprite();
		mBackground.setTexture(getDrawableTexture(R.drawable.probability_sale_anim_bg));
		mBackground.setSize(Config.DISPLAY_SIZE.x, Config.DISPLAY_SIZE.y);
		mBackground.setAlive(true);
		addChild(mBackground);
	}

	/**
	 * Both lights share one anchor point; the first is pre-rotated by 10 and the second runs its
	 * rotation reversed.
	 */
	private void addSparks() {

		// two rotating search lights
		final SearchLight sl1 = new SearchLight(30, 100, false);
		sl1.setRotation(10);
		sl1.setColor(GLColor.WHITE);
		sl1.setSize(Config.DISPLAY_SIZE.x, Config.DISPLAY_SIZE.y);
		sl1.setPosition(Config.DISPLAY_SIZE.x * 0.2f, -Config.DISPLAY_SIZE.y * 0.3f);
		addChild(sl1);

		final SearchLight sl2 = new SearchLight(30, 100, true);
		sl2.setColor(GLColor.WHITE);
		sl2.setSize(Config.DISPLAY_SIZE.x, Config.DISPLAY_SIZE.y);
		sl2.setPosition(Config.DISPLAY_SIZE.x * 0.2f, -Config.DISPLAY_SIZE.y * 0.3f);
		addChild(sl2);
	}

	private void addMachine() {
		mMachine = new RaffleMachine(Config.DISPLAY_SIZE.x * mMachineOffsetRatio.x,
				Config.DISPLAY_SIZE.y * mMachineOffsetRatio.y, this);
		addChild(mMachine);
	}

	private void addMen() {
		mMen = createSprite(R.drawable.raffle_men);
		mMen.setAlive(true);
		mMen.setPosition(Config.DISPLAY_SIZE.x * 0.6f, 0f);
		addChild(mMen);
	}

	private void addCase() {
		mBallCase = createSprite(R.drawable.probability_sale_case);
		mBallCase.setAlive(true);
		mBallCase.setPosition(Config.DISPLAY_SIZE.x * 0.58f, Config.DISPLAY_SIZE.y * 0.74f);
		addChild(mBallCase);
	}

	/**
	 * Both ball sequences start together 2500 after the machine starts; each task requeues itself
	 * after its current ball lands.
	 */
	private void addBalls() {
		queueEvent(new AddBallTask(), 2500);
		queueEvent(new AddSmallBallTask(), 2500);
	}

	/**
	 * Small balls inside the machine; the same instance is requeued, so mIndex carries across
	 * runs.
	 */
	private class AddSmallBallTask implements Runnable {

		private int mIndex = 0;

		@Override
		public void run() {
			// get ball positions 
			final float x = mMachine.getTable().getSize().x - mMachine.getBallRadius() * 20;
			final float y = mMachine.getPosition().y + mMachine.getTable().getSize().y * 0.75f;

			final Ball ball = new Ball(mSelectedNumber[mIndex], x, y, mMachine.getBallRadius() * 2, false,
			        RaffleScene.this);

			// Targets step left by one ball width per index from the table's right edge, e.g.
			// table width 600 and ball width 40 give 560, 520, 480.
			final float dx = mMachine.getTable().getSize().x - ball.getSize().x * (mIndex + 1);

			ball.initializeAnimator(dx, y, mIndex);

			// Incremented before the listener runs, so onAnimationEnd sees the index of the next
			// ball.
			mIndex++;
			ball.setAnimatorListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationUpdate(Animator animator, float percent) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {

					// queue the next ball until all are shown
					if (mIndex < mSelectedNumber.length) {
						// mIndex already points at the next ball here, so this tests whether the
						// next one is the last; after the fifth ball the sequence simply stops.
						if (mIsWon && mIndex == mSelectedNumber.length - 1) {
							// delay before the winning ball
							queueEvent(AddSmallBallTask.this, 1500);
						}
						else {
							// add back to event
							queueEvent(AddSmallBallTask.this);
						}
					}
				}
			});
			// Added to the machine's container rather than the scene, so its position is relative
			// to that container.
			mMachine.getContainer().addChild(ball);
			// move
			ball.move();
		}
	}

	private class AddBallTask implements Runnable {

		private int mIndex = 0;

		@Override
		public void run() {
			// Only the last ball of a won raffle gets sparks.
			final boolean isWon = mIsWon && mIndex == mSelectedNumber.length - 1;
			// get ball positions 
			final float x = mBallCase.getPosition().x + mBallCase.getSize().y * 0.25f;
			final float y = mBallCase.getPosition().y + mBallCase.getSize().y * 0.5f;

			// Diameter is half the case height.
			final Ball ball = new Ball(mSelectedNumber[mIndex], x, y, mBallCase.getSize().y * 0.5f, isWon,
			        RaffleScene.this);

			// Targets step left from 82% of the case width, e.g. case at x 500 with width 300 and
			// ball width 50 give 746, 696, 646.
			final float dx = mBallCase.getPosition().x + mBallCase.getSize().x * 0.82f - ball.getSize().x * mIndex;

			ball.initializeAnimator(dx, y, mIndex);

			mIndex++;
			ball.setAnimatorListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationUpdate(Animator animator, float percent) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {

					// queue the next ball, or notify the end after the last one
					if (mIndex < mSelectedNumber.length) {

						if (mIsWon && mIndex == mSelectedNumber.length - 1) {
							// delay before the winning ball
							queueEvent(AddBallTask.this, 1500);
						}
						else {
							queueEvent(AddBallTask.this);
						}

					}
					else if (mRaffleListener != null) {
						mRaffleListener.onRaffleEnd();
					}

				}
			});

			RaffleScene.this.addChild(ball);
			ball.move();

			if (SoundHelper.getInstance() != null) {
				SoundHelper.getInstance().playBallSound();
			}
		}
	}

	/**
	 * Ball with its origin at the center, an optional spark burst, a background sprite and a
	 * centered number; initializeAnimator must run before setAnimatorListener or move.
	 */
	private static class Ball extends DisplayGroup {

		private ParallelAnimator mAnimator;
		private RotateAnimator mRotateAnimator;
		private MoveAnimator mMoveAnimator;
		private SparkGroup mSparkGroup;

		private Ball(int num, float x, float y, float size, boolean winning, RaffleScene scene) {

			setPosition(x, y);
			setSize(size, size);
			setOriginAtCenter();

			// addSpark 
			if (winning) {
				// Added before the background, so the sparks are the group's first child.
				addSpark();
			}

			// add background
			final Sprite bg = scene.createSprite(R.drawable.probability_sale_win_ball);
			bg.setSize(size, size);
			addChild(bg);

			// addText
			final Sprite text = new Sprite();
			text.setTexture(scene.getTextTexture(Integer.toString(num)));
			text.setSize(size * 0.5f, size * 0.5f);
			// The digit 1 is shifted further left, by 0.65 of the text width instead of 0.5.
			if (1 == num) {
				text.setPosition(size * 0.5f - text.getSize().x * 0.65f, size * 0.5f - text.getSize().y * 0.5f);
			}
			else {
				text.setPosition(size * 0.5f - text.getSize().x * 0.5f, size * 0.5f - text.getSize().y * 0.5f);
			}
			addChild(text);
		}

		public void initializeAnimator(float dx, float dy, int index) {

			mAnimator = new ParallelAnimator();

			mMoveAnimator = new MoveAnimator(new BounceInterpolator());
			mMoveAnimator.setValues(getPosition().x, getPosition().y, dx, dy);
			// Earlier indexes travel longer: index 0 moves for 2000, index 4 for 800.
			mMoveAnimator.setDuration((5 - index) * 300 + 500);

			mAnimator.add(mMoveAnimator);

			mRotateAnimator = new RotateAnimator(null);
			mRotateAnimator.setDuration((5 - index) * 100 + 100);
			// Integer division: indexes 0 and 1 spin to 720, 2 and 3 to 360, and index 4 gets 0,
			// so it does not rotate.
			mRotateAnimator.setValues(0, (5 - index) / 2 * 360);
			mRotateAnimator.setReversed(true);
			mAnimator.add(mRotateAnimator);

			addManipulator(mAnimator);
		}

		public void setAnimatorListener(Animator.AnimatorListener listener) {
			// Ignored if initializeAnimator has not run yet.
			if (mAnimator != null) {
				mAnimator.setListener(listener);
			}
		}

		public void move() {
			mAnimator.start();
		}

		public void addSpark() {
			// Spark area is 1.5 times the ball width, truncated to int.
			final int size = (int) (getSize().x * 1.5);
			mSparkGroup = new SparkGroup(TriangleSpark.class, 20, size - 50, size, size / 4, size / 4 + 10, SPARK_COLOR1, SPARK_COLOR2,
			        SPARK_COLOR2);
			// Centered on the ball.
			mSparkGroup.setPosition(getSize().x * 0.5f, getSize().y * 0.5f);
			addChild(mSparkGroup);
		}
	}

	/**
	 * Returns null for a null id; otherwise creates the texture once through the scene's texture
	 * manager and reuses it for later calls with the same id.
	 */
	public Texture getDrawableTexture(Integer resId) {
		Texture texture;
		if (resId == null) {
			texture = null;
		}
		else {
			texture = mDrawableTextures.get(resId);
			if (texture == null) {
				texture = mTextureManager.createDrawableTexture(resId, mTextureOptions);
				mDrawableTextures.put(resId, texture);
			}
		}
		return texture;
	}

	/**
	 * Null or empty text yields null; each distinct string is rendered once with mTextOptions and
	 * then reused, so the nine digits need at most nine textures.
	 */
	public Texture getTextTexture(String text) {
		Texture texture;
		if (TextUtils.isEmpty(text)) {
			texture = null;
		}
		else {
			texture = mTextTextures.get(text);
			if (texture == null) {
				texture = mTextureManager.createTextTexture(text, mTextOptions);
				mTextTextures.put(text, texture);
			}
		}
		return texture;
	}

	public void setRaffleListener(RaffleListener raffleListener) {
		mRaffleListener = raffleListener;
	}

}
