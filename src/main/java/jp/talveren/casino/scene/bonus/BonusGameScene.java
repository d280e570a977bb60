/*
 * Base scene for one bonus game. It holds the game's data and bet parameters, the chosen win
 * bucket and a game-over flag. Calling start makes the texture manager load assets, and the
 * manager calls onLoadTextures back. That callback fits the camera, adds the background and tells
 * the listener the scene is ready. setWinBucket must run before getWinValue. doGameOver sets the
 * flag and hands the listener a 0/1 list built from the result items. Touches are reported as
 * handled only until the game is over.
 */
package jp.talveren.casino.scene.bonus;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.Camera;
import com.funzio.pure2D.Scene;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureManager;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextOptions;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.AnimationScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class BonusGameScene extends BaseScene implements Animator.AnimatorListener, AnimationScene {
    protected static final String TAG = BonusGameScene.class.getSimpleName();

    public final BonusGameParamsVO mBonusGameParams;

    public final BonusGameVO mBonusGameVO;
    public BonusGameTextureManager mTextureManager;

    protected PointF mTouchPoint;
    protected final Listener mListener;

    protected ArrayList<Integer> mWinBucket;
    public int[] mWinIndices;
    private boolean mGameOver;

    // UI
    protected Sprite mBackground;

    public interface Listener extends Scene.Listener {
        void onSceneReady();

        void onGameOver(List<Integer> results);
    }

    public BonusGameScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParams, Listener listener) {
        // init rand
        BonusGameConfig.RANDOM.setSeed(System.currentTimeMillis());

        mTouchPoint = new PointF();

        mBonusGameVO = bonusGameVO;
        mBonusGameParams = bonusGameParams;
        mListener = listener;
        setListener(listener);

        setRenderContinueously(true);
    }

    /**
     * set the win bucket for this scene
     *
     * @param bucketIndex
     */
    public void setWinBucket(int bucketIndex) {
        Log.v(TAG, "setWinBucket(" + bucketIndex + ")");

        // The indices here are unshuffled: a bucket of 4 gives [0, 1, 2, 3].
        mWinBucket = mBonusGameVO.win_buckets.get(bucketIndex);
        mWinIndices = new int[mWinBucket.size()];
        for (int i = 0; i < mWinIndices.length; i++) {
            mWinIndices[i] = i;
        }
    }

    /**
     * set the win bucket for this scene
     *
     * @param bucketIndex
     * @param size size of the shuffled bucket
     */
    public void setWinBucket(int bucketIndex, int size) {
        Log.v(TAG, "setWinBucket(" + bucketIndex + "," + size + ")");

        mWinBucket = mBonusGameVO.win_buckets.get(bucketIndex);

        // make a shuffled list of ELEMENT INDICES
        mWinIndices = new int[size];
        // This is an inside-out shuffle of the values i % bucketSize, so a size larger than the
        // bucket repeats values. For a bucket of 3 and size 5, the array is some permutation of
        // 0,1,2,0,1. An empty bucket with size above 0 fails on the modulo by zero.
        int offset = mWinBucket.size();
        for (int i = 0; i < mWinIndices.length; i++) {
            int val = i % offset;

            if (i > 0) {
                // nextInt(i + 1) picks from 0 to i, so an element may stay in place.
                int index = BonusGameConfig.RANDOM.nextInt(i + 1);
                // With i = 1 and index 0, the array [0] becomes [1, 0]: the old value moves up and
                // the new one takes its slot.
                mWinIndices[i] = mWinIndices[index];
                mWinIndices[index] = val;
            } else {
                mWinIndices[i] = val;
            }
        }
    }

    public float getWinValue(int index) {
        // The index is into the bucket, typically taken from mWinIndices.
        float valf = mWinBucket.get(index);

        // is multiply?
        if (mBonusGameVO.is_bet_multiply > 0) {
            // A bucket value of 5 with a line bet of 2 yields 10 when the multiply flag is
            // positive.
            valf *= mBonusGameParams.line_bet_amount;
        }

        return valf;
    }

    public void doGameOver(ResultItem[] items) {
        // The flag is set before the listener runs, so touches stop being reported as handled even
        // while the listener handles game over.
        mGameOver = true;
        if (mListener != null) {
            mListener.onGameOver(createResults(items));
        }
    }

    public void flagGameOver() {
        // This sets the same flag but sends no results to the listener.
        mGameOver = true;
    }

    public boolean isGameOver() {
        return mGameOver;
    }

    protected List<Integer> createResults(ResultItem[] items) {
        List<Integer> ret = new ArrayList<Integer>();
        // The list has one 0 per item. Each non-negative result index then gets a 1, so three
        // items with indices 2, -1, 0 give [1, 0, 1]. An index of items.length or more throws.
        for (int n = 0; n < items.length; n++) {
            ret.add(0);
        }

        for (int n = 0; n < items.length; n++) {
            int index = items[n].getResultIndex();
            if (index >= 0) {
                ret.set(index, 1);
            }
        }

        return ret;
    }

    @Override
    protected TextureManager createDefaultTextureManager() {
        // The manager is kept in a field because this scene and BonusGameClip reach atlases and
        // textures through it.
        mTextureManager = new BonusGameTextureManager(this, mStage.getResources());

        return mTextureManager;
    }

    protected void onLoadTextures() {
        // fit the camera height to the background
        PointF size = mTextureManager.mBackgroundTexture.getSize();

        // The camera takes the background's height and the display's aspect ratio. A 1024×768
        // background on a 1920×1080 display gives a ratio of about 0.711, a camera of about
        // 1365×768, centred at (512, 384).
        float ratio = size.y / Config.DISPLAY_SIZE.y;
        PointF camSize = new PointF(Config.DISPLAY_SIZE.x * ratio, size.y);
        Camera cam = new Camera(camSize);
        cam.moveTo(size.x / 2, size.y / 2);

        setCamera(cam);

        // children
        createChildren();

        // let listener know
        if (mListener != null) {
            mListener.onSceneReady();
        }
    }

    public void start() {
        // Loading may finish later. Children exist only after the manager calls onLoadTextures.
        mTextureManager.loadTextures();
    }

    protected void createChildren() {
        // init the background
        mBackground = new Sprite();
        mBackground.setTexture(mTextureManager.mBackgroundTexture);
        mBackground.setAlive(false);
        addChild(mBackground);
    }

    public TextFloatie createFloatie(String text, TextOptions options) {
        // floatie
        TextFloatie textObj = new TextFloatie();
        // With the scene as its animation listener, subclasses receive the floatie's events
        // through onAnimationUpdate and onAnimationEnd.
        textObj.setListener(this);
        addChild(textObj);
        textObj.setText(text, options, true);

        return textObj;
    }

    @Override
    public void onAnimationUpdate(Animator manipulator, float percent) {
        // override this
    }

    @Override
    public void onAnimationEnd(Animator manipulator) {
        // override this
    }

    @Override
    public Texture getAssetTexture(String atlasName) {
        return mTextureManager.getAssetTexture(atlasName);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !mGameOver;
    }

    /**
     * Convert a point from the screen to global coordinates instead of creating a new one every time
     *
     * @param screenX
     * @param screenY
     * @return global position of the point
     */
    protected PointF getGlobalPoint(float screenX, float screenY) {
        // This returns the same shared point each time, so the next call overwrites it. A caller
        // that keeps the value must copy it.
        screenToGlobal(screenX, screenY, mTouchPoint);
        return mTouchPoint;
    }
}
