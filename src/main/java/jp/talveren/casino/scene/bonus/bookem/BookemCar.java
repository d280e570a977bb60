/*
 * Runs a car sprite back and forth across a row until it is told to stop, then makes one last run
 * to its end position. initialize sets the bounds and starts the first crossing. The end of each
 * crossing starts another in a random direction, until flagDone dims the car. After that, the next
 * end triggers finish's run from the left bound to mEnd. When that run ends, the car reports to
 * its BookemScene and stops, and it brightens again only if it was chosen.
 */
package jp.talveren.casino.scene.bonus.bookem;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.Animator.AnimatorListener;
import com.funzio.pure2D.animators.ColorAnimator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.shapes.Clip;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.ResultItem;

public class BookemCar extends Clip implements ResultItem, AnimatorListener {
    
    private float mCarScale;
    private float mLeft;
    private float mRight;
    private float mEnd;
    
    private boolean mDone;
    private boolean mFinished;
    private boolean mChosen;
    
    private int mResultIndex;
    
    private MoveAnimator mMoveAnimator = new MoveAnimator(null);
    private ColorAnimator mColorAnimator;
    
    private static final int FADE_DURATION = 1000;
    
    public BookemCar() {
        mMoveAnimator.setListener(this);
        addManipulator(mMoveAnimator);
        
        mColorAnimator = new ColorAnimator(null);
        mColorAnimator.setDuration(FADE_DURATION);
        addManipulator(mColorAnimator);

        setAutoUpdateBounds(true);
    }
    
    @Override
    public void onAdded(Container inParent) {
        super.onAdded(inParent);
        
        // Assumes the scene is a BookemScene, whose car animation supplies the frames when the car
        // is added.
        BookemScene scene = (BookemScene) getScene();
        setAtlasFrameSet(scene.getCarAnimation());
        setOriginAtCenter();
    }
    
    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int inIndex) {
        mResultIndex = inIndex;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only the move animator has this listener, so each call marks the end of a run. The flags
        // are checked in order: finished, then done, otherwise keep looping.
        if (mFinished) {
            ((BookemScene) mScene).onCarFinished(this);
            stop();
            
            if (mChosen) {
                mColorAnimator.start(.4f, .4f, .4f, 1f, 1f, 1f, 1f, 1f);
            }
            
        } else if (mDone) {
            finish();
            
        } else {
            start();
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
    }

    public void initialize(float leftX, float rightX, float y) {
        // Reads the current width, so the size must already be set. The bounds sit half a width
        // beyond the given edges: leftX 0, rightX 1000 and width 200 give -100 and 1100.
        float halfWidth = mSize.x / 2;
        mLeft = leftX - halfWidth;
        mRight = rightX + halfWidth;
        setPosition(mLeft, y);
        
        start();
    }
    
    public void flagDone() {
        mDone = true;
        mColorAnimator.start(1f, 1f, 1f, 1f, .4f, .4f, .4f, 1f);
    }
    
    public void choose() {
        mChosen = true;
    }
    
    public boolean isChosen() {
        return mChosen;
    }
    
    public void setCarScale(float scale) {
        mCarScale = scale;
    }
    
    public void setCarEnd(float end) {
        mEnd = end;
    }

    private void start() {
        float y = mPosition.y;
        
        boolean left = Config.RANDOM.nextBoolean();
        
        mMoveAnimator.setDuration(BookemConfig.randomCarDuration());
        // Moving left runs from mRight to mLeft with a negative x scale that mirrors the sprite.
        mMoveAnimator.start(left ? mRight : mLeft, y, left ? mLeft : mRight, y);
        
        setScale(left ? -mCarScale : mCarScale, mCarScale);
    }
    
    private void finish() {
        mFinished = true;
        float y = mPosition.y;
        
        mMoveAnimator.setDuration(BookemConfig.randomCarDuration());
        // The final run always starts at the left bound and faces right, whichever side the last
        // crossing ended on.
        mMoveAnimator.start(mLeft, y, mEnd, y);
        
        setScale(mCarScale, mCarScale);
    }
}
