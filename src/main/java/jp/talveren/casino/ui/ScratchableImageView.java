package jp.talveren.casino.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.EventObject;

import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.jackpot.R;

public class ScratchableImageView extends ImageView {

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mThickTexturePaint;
	private Paint mThinTexturePaint;
	private Paint mCenterPaint;
	private final float optimizationConstant = 0.75f;
	private static final int NUM_CELLS = 9;
	private final int mHitDetectorXNum = NUM_CELLS;
	private final int mHitDetectorYNum = NUM_CELLS;
	private static final int NUM_COLS = 3;
	private static final int NUM_ROWS = 3;
	private final float mNumInBox = NUM_CELLS; // floating point equivalent of mHitDetectorXNum and mHitDetectorYNum
	
	// this is the number of points allowed in each string of "finger hits"
	private final int mNumSteps = 2;
	private int mScratchableResId;
	
	// stores previous x and y values to interpolate finger movement
	private float prevX = 0;
	private float prevY = 0;
	private float x = 0;
	private float y = 0;
	private int radius = 0;

	// rectangles covered by the latest "finger hit"
	private ArrayList<Rect> mStrokeRects;
	
	// the object that handles a grid of hits
	private ArrayList<SimpleHitToggleView> mHitDetectors;
	
	// the listener notified when scratching is done
	private ScratcherDoneListener mListener;
	// a list of the blocks that have been fully cleared off
	private ArrayList<Boolean> mIsDoneArray;
	
	public interface ScratcherDoneListener {
		public void handleScratcherDoneEvent(ScratcherDoneEvent evt);
	}
	
	public class ScratcherDoneEvent extends EventObject {
		private static final long serialVersionUID = 1L;
		public ScratcherDoneEvent(Object source) {
			super(source);
		}
	}
	
	public ScratchableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPaintPalette();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ScratchableImageView, defStyle, 0);
		
		mScratchableResId = a.getResourceId(0, -1);
		
		a.recycle();
	}
	
	public ScratchableImageView(Context context) {
		this (context, null);
	}
	
	public ScratchableImageView(Context context, AttributeSet attrs) {
		this (context, attrs, 0);
	}
	
	public void reset() {
		Bitmap bm = setupScratcherSurface();
		setupHitDetection(bm);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			// A zero coordinate means no previous touch point, set on ACTION_UP; a touch exactly
			// on the x or y axis edge is therefore also skipped.
			if (prevX != 0 && prevY != 0)
				drawScratch(canvas);
			canvas.drawBitmap(mBitmap, 0, 0, null);
			super.onDraw(canvas);
		}
	}
	
	@SuppressLint("FloatMath")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP) {
			prevY = 0;
			prevX = 0;
			y = 0;
			x = 0;
		} else {
			prevX = x;
			prevY = y;
			x = event.getX();
			y = event.getY();
			// Fixed scratch width in pixels; strokes and hit rectangles both scale from it.
			radius = 30;
			invalidate();
			// Checked on every down and move event, so the done event fires again on each later
			// event once all blocks are done.
			boolean allTouched = calculateIsDone();
			if (allTouched) {
				fireDoneEvent();
			}
		}
		return true;
	}
	
	private void setupHitDetection(Bitmap bm) {
		// setup hit detection
		if (mHitDetectors == null) {
			mHitDetectors = new ArrayList<SimpleHitToggleView>();
			for (int i = 0; i < mHitDetectorYNum; i++)
			for (int j = 0; j < mHitDetectorXNum; j++) {
				// Integer division drops the remainder, so a strip along the right and bottom
				// edges belongs to no cell; for example, a width of 100 gives cells 11 wide
				// covering 0 to 99.
				int l = j * ( bm.getWidth() / mHitDetectorXNum );
				int t = i * ( bm.getHeight() / mHitDetectorYNum );
				int r = l + ( bm.getWidth() / mHitDetectorXNum );
				int b = t + ( bm.getHeight() / mHitDetectorYNum );
				SimpleHitToggleView hitDetector = new SimpleHitToggleView(new Rect(l, t, r, b));
				mHitDetectors.add(hitDetector);
			}
		} else {
			for(SimpleHitToggleView button : mHitDetectors) {
				button.isHit = false;
			}
		}
		
		// this is where the array of whether or not each hit detection square gets filled out
		// or resets itself
		if (mIsDoneArray == null) {
			// fill the is done array
			mIsDoneArray = new ArrayList<Boolean>();
			for (int i = 0; i < NUM_CELLS; i++) {
				mIsDoneArray.add(false);
			}
		} else {
			// Sets each entry back to false while keeping the list size at NUM_CELLS.
			for (int i = 0; i < mIsDoneArray.size(); i++) {
				mIsDoneArray.remove(i);
				mIsDoneArray.add(i, false);
			}
		}
	}
	
	private Bitmap setupScratcherSurface() {
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams(); 
		// Uses the layout params' width and height directly, so they must be fixed pixel sizes,
		// not MATCH_PARENT or WRAP_CONTENT.
		int width = layoutParams.width;
		int height = layoutParams.height;
		Bitmap srcBitmap = BitmapHelper.getSubSampledBitmap(getResources(), mScratchableResId, width, height);
		// The mutable bitmap is created once; on reset the same bitmap is repainted from the
		// source image.
		if (mBitmap == null) {
			mBitmap =  Bitmap.createScaledBitmap(srcBitmap, width, height, false);
		}

		if (mCanvas == null) {
			mCanvas = new Canvas();			
		}
		Bitmap unmutableBitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, false);
		// The source is recycled only after the unmutable copy has been made from it.
		srcBitmap.recycle();
		mCanvas.setBitmap(mBitmap);
		mCanvas.drawBitmap(unmutableBitmap, 0, 0, null);
		// don't forget to recycle your bitmaps!
		unmutableBitmap.recycle();
		return mBitmap;
	}



	private void setPaintPalette() {
		// used to draw over original image in the center of the "finger move"
		// rectangles.
		// the SRC porterduff mode with a transparent color is used in order to
		// clear out (replace by transparent alpha values) without having to
		// loop through the image surface to set each pixel color alpha value.
		mCenterPaint = new Paint();
		// SRC with zero alpha replaces pixels with transparent ones instead of blending, which is
		// what erases the cover.
		mCenterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		mCenterPaint.setColor(Color.BLACK);
		mCenterPaint.setAlpha(0);
		mCenterPaint.setStyle(Paint.Style.STROKE);
		mCenterPaint.setStrokeWidth(15);
		mCenterPaint.setStrokeCap(Paint.Cap.SQUARE);
	
		// used for edges
		mThinTexturePaint = new Paint();
		mThinTexturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		mThinTexturePaint.setColor(Color.BLACK);
		mThinTexturePaint.setAlpha(0);
		mThinTexturePaint.setStyle(Paint.Style.STROKE);
		mThinTexturePaint.setStrokeWidth(5);
		mThinTexturePaint.setStrokeCap(Paint.Cap.SQUARE);

		mThickTexturePaint = new Paint();
		mThickTexturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		mThickTexturePaint.setColor(Color.BLACK);
		mThickTexturePaint.setAlpha(0);
		mThickTexturePaint.setStyle(Paint.Style.STROKE);
		mThickTexturePaint.setStrokeWidth(8);
		mThickTexturePaint.setStrokeCap(Paint.Cap.SQUARE);
	
	}
	
    @SuppressLint("FloatMath")
    private void drawScratch(Canvas canvas) {

    	// This section draws the initial image with square "finger move" texture
    	// consider precalculating this array of numbers and passing them somehow
    	float angle = (float) (Math.atan2(y - prevY, x - prevX) + (Math.PI / 2));
    	float cosOfPerpAngle = FloatMath.cos(angle) * radius;
    	float sinOfPerpAngle = FloatMath.sin(angle) * radius;
    	float vx = cosOfPerpAngle / 2;
    	float vy = sinOfPerpAngle / 2;
    	
    	Path texturedPath = new Path();
    	
    	// draws inner lines, half the radius away
    	texturedPath.moveTo(prevX + vx, prevY + vy);
    	texturedPath.lineTo(x + vx, y + vy);
    	mCanvas.drawPath(texturedPath, mThickTexturePaint);
    	// Each pass redraws the cover bitmap onto the view canvas after erasing.
    	canvas.drawBitmap(mBitmap, 0, 0, null);
    	
    	texturedPath.moveTo(prevX - vx, prevY - vy);
    	texturedPath.lineTo(x - vx, y - vy);
    	mCanvas.drawPath(texturedPath, mThickTexturePaint);
    	canvas.drawBitmap(mBitmap, 0, 0, null);

    	// Scales the offset from half to three quarters of the radius.
    	vx *= 1.5f;
    	vy *= 1.5f;
    	
    	// draws middle lines, three quarters of the radius away
    	texturedPath.moveTo(prevX + vx, prevY + vy);
    	texturedPath.lineTo(x + vx, y + vy);
    	mCanvas.drawPath(texturedPath, mThinTexturePaint);
    	canvas.drawBitmap(mBitmap, 0, 0, null);

    	texturedPath.moveTo(prevX - vx, prevY - vy);
    	texturedPath.lineTo(x - vx, y - vy);
    	mCanvas.drawPath(texturedPath, mThinTexturePaint);	
    	canvas.drawBitmap(mBitmap, 0, 0, null);

    	// draws outer lines, a full radius away
    	texturedPath.moveTo(prevX + cosOfPerpAngle, prevY + sinOfPerpAngle);
    	texturedPath.lineTo(x + cosOfPerpAngle, y + sinOfPerpAngle);
    	mCanvas.drawPath(texturedPath, mThinTexturePaint);
    	canvas.drawBitmap(mBitmap, 0, 0, null);

    	texturedPath.moveTo(prevX - cosOfPerpAngle, prevY - sinOfPerpAngle);
    	texturedPath.lineTo(x - cosOfPerpAngle, y - sinOfPerpAngle);
    	mCanvas.drawPath(texturedPath, mThinTexturePaint);	
    	canvas.drawBitmap(mBitmap, 0, 0, null);
    	texturedPath.close();
    	
    	// this did the center fill
    	Path path = new Path();
    	path.moveTo(prevX, prevY);
    	path.lineTo(x, y);
    	mCanvas.drawPath(path, mCenterPaint);
    	path.close();
    	
	}
    
    private void registerStrokeForHitCalculation() {
    	// clear mStrokeRects from old values
		mStrokeRects = new ArrayList<Rect>();
	    // The stroke is sampled at mNumSteps points from the current point back toward the
	    // previous one; with 2 steps, at the current point and halfway back.
	    int dX = (prevX != 0 && prevY != 0) ? ((int)x - (int)prevX) : 0;
	    int dY = (prevX != 0 && prevY != 0) ? ((int)y - (int)prevY) : 0;

	    for (int i = 0; i < mNumSteps; i++) {
            // Each sample is a square radius wide, centred on the sample point.
            Rect strokeRect = new Rect(
            		(int) x - dX * i / mNumSteps - radius / 2,
            		(int) y - dY * i / mNumSteps - radius / 2,
            		(int) x - dX * i / mNumSteps + radius / 2,
            		(int) y - dY * i / mNumSteps + radius / 2);
	    	mStrokeRects.add(strokeRect);
	    }
    }
    
    /*
     * A method for determining if all "scratchable" surface has been touched.  Over the course of
     * this method, mIsDoneArray is populated and continues to get populated.
     */
    private boolean calculateIsDone() {
		registerStrokeForHitCalculation();
		boolean isDone = true;
		int numInLoop = NUM_CELLS;
		for (int i = 0; i < numInLoop; i++) {
			if (!mIsDoneArray.get(i)) {
				float ratio = calculateHitRatioForBlock(i);
				// A block counts as done once more than 90% of its cells are hit, i.e. all 9
				// cells; 8 of 9 is about 0.89.
				if (ratio > 0.9) {
					mIsDoneArray.set(i, true);
				} else { isDone = false; }
			}
		}
		return isDone;
    }
    /**
     * calculateHitRatioForBlock
     * 
     * Returns a float value out of 1 of the area in the given block
     * that has been "touched"
     * @param blockNumber Block number referenced from upper left corner 0,0 at right
     */
    private float calculateHitRatioForBlock(int blockNumber) {
		// determine block area
    	// get lower bound
    	int lowerYbound = (blockNumber / NUM_COLS ) * NUM_ROWS;
    	// get upper bound
    	int upperYbound = ((blockNumber / NUM_COLS ) + 1) * NUM_ROWS;
    	int lowerXbound = (blockNumber % NUM_COLS ) * NUM_COLS;
    	int upperXbound = ( (blockNumber % NUM_COLS ) + 1) * NUM_COLS;
    	
    	// for each "unit" in the block
    	// variable for counting number of hit "units"
		int hitNumber = 0;
		
		// calculating each unit in the block
		for (int k = lowerYbound; k < upperYbound; k++)
		for (int j = lowerXbound; j < upperXbound; j++) {
			// Row-major index into the 81 cell list built in setupHitDetection.
			int index = k * mHitDetectorXNum + j;
	    	SimpleHitToggleView hitDetector = mHitDetectors.get(index);
			// if not hit yet, test against each stroke rectangle
	    	for (Rect strokeRect : mStrokeRects) {
	    		hitDetector.attemptHit(strokeRect);
	    	}
			if (hitDetector.isHit) { hitNumber++; }
	    }
		// return the ratio of boxes hit versus total, saved in hitNumber
    	return hitNumber / mNumInBox;
    }
    
	@Override
	protected void onAttachedToWindow() {
        super.onAttachedToWindow();

	    if (!isInEditMode()) {
			// Setup needs layout params, which are present only once the view is attached.
			Bitmap bm = setupScratcherSurface();
			setupHitDetection(bm);
	    }
	}
	
	public synchronized void addListener(ScratcherDoneListener listener) {
		Log.d("ScratchableImageView", "Listener set");
		mListener = listener;
	}
	
	public synchronized void removeListener(ScratcherDoneListener listener) {
		Log.d("ScratchableImageView", "Listener unset");
		// Clears the listener whatever argument is given.
		mListener = null;
	}
	
	private synchronized void fireDoneEvent() {
		Log.d("ScratchableImageView", "Done event fired");
		if (mListener != null) {
			ScratcherDoneEvent doneEvent = new ScratcherDoneEvent(this);
			mListener.handleScratcherDoneEvent(doneEvent);
		}
	}
}
