/*
 * Runs the tower bonus game: ROWS dimmed rows of animals are stacked in a scrolling container, and
 * the player picks one animal in the highlighted row at a time. The constructor shuffles the
 * bucket's result indices row by row. createChildren then builds the atlases, rows and animators,
 * and onTouchEvent passes a hit inside the current row to Row.onTouch on the event queue. The row
 * reports back through onTouchProcessed, which either ends the game with collected results or
 * scrolls to the next row, while onAnimationEnd chains the scroll, scale and colour animations.
 * mBlockInput shuts out touches from a pick until the next row has finished scaling up, or until
 * undoTouch after a miss.
 */
package jp.talveren.casino.scene.bonus.tinga;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.funzio.pure2D.BaseDisplayObject;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ColorAnimator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.atlas.ImageSequenceAtlas;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;

import java.util.Set;

import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ParticleGroup;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.TingaTowerAssetsVO;
import jp.talveren.casino.vo.bonusGames.TingaTowerAudioVO;
import jp.talveren.jackpot.R;

public class TingaTowerScene extends BonusGameScene implements Row.RowListener {
    public final TingaTowerConfig mConfig;
    public final TingaTowerAssetsVO mAssets;

    private ScaleAnimator mScaleUpAnimator;
    private ScaleAnimator mScaleDownAnimator;
    private MoveAnimator mScrollAnimator;
    private ColorAnimator mDimAnimator;
    private ColorAnimator mUndimAnimator;
    /**
     * Starts true so touches are ignored until createChildren finishes.
     */
    private boolean mBlockInput = true;
    /**
     * Index of the row accepting picks; scroll() advances it before its animations end, so
     * onAnimationEnd already sees the new row.
     */
    private int mCurrentRow = 0;
    public DisplayGroup mContainer;
    private Row[] mRows;
    private Texture mSmokeTexture;
    private ParticleGroup mParticleGroup;
    private ImageSequenceAtlas[] mMajorAtlases;

    public TingaTowerScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParamsVO, Listener listener) {
        super(bonusGameVO, bonusGameParamsVO, listener);
        mAssets = (TingaTowerAssetsVO) bonusGameVO.getPayload().getAssets();
        mConfig = new TingaTowerConfig(mBonusGameVO.getMachineVO().isTablet());

        // find the win index
        setTowerWinBucket(bonusGameParamsVO.bucket_id, TingaTowerConfig.ROWS, TingaTowerConfig.COLUMNS);
    }

    private void setTowerWinBucket(int bucket_id, int rows, int columns) {
        // get the bucket from our bonus game params
        mWinBucket = mBonusGameVO.win_buckets.get(bucket_id);

        // Only logged; slots past the end of a smaller bucket are filled with -1 below.
        if (rows * columns > mWinBucket.size()) {
            Log.w("TingaScene", "There are more items requested than are in the win bucket");
        }

        // make our win indices
        mWinIndices = new int[Math.max(mWinBucket.size(), rows * columns)];
        // Each row owns slots offset to offset + columns - 1 and gets a random order of its own
        // indices by an inside-out Fisher–Yates shuffle: slot i takes the value of a random slot
        // from 0 to i, and that slot then receives offset + i.
        for (int r = 0; r < rows; r++) {
            // place index of a legit value at this position
            int offset = r * columns;
            mWinIndices[offset] = offset < mWinBucket.size() ? offset : -1;

            // now pick some random spots to shuffle out
            for (int i = 1; i < columns; i++) {
                // skip off the last few elements of the rows
                if (offset + i >= mWinBucket.size()) {
                    // For example, with a bucket of 23 and a 5x5 grid, row 4 shuffles 20, 21 and
                    // 22 among its first three slots, and its last two slots get -1.
                    mWinIndices[offset + i] = -1;
                } else {
                    int randomRow = BonusGameConfig.RANDOM.nextInt(i+1);
                    mWinIndices[offset + i] = mWinIndices[offset + randomRow];
                    mWinIndices[offset + randomRow] = offset + i;
                }
            }
        }
    }

    /**
     * A slot past the end of a short bucket carries -1 and pays nothing, so Row shows it as a
     * losing pick instead of reading outside the bucket.
     */
    @Override
    public float getWinValue(int index) {
        return index < 0 ? 0f : super.getWinValue(index);
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        mBackground.setColor(mConfig.COLOR_BACKGROUND);

        mContainer = new DisplayGroup();

        // scaling animators
        mScaleUpAnimator = new ScaleAnimator(BonusGameConfig.BOUNCE_INTER);
        mScaleUpAnimator.setDuration(mConfig.SCALE_DURATION);
        mScaleUpAnimator.setValues(1.0f, 1.0f, TingaTowerConfig.ROW_SCALE, TingaTowerConfig.ROW_SCALE);
        mScaleUpAnimator.setListener(this);
        mScaleDownAnimator = new ScaleAnimator(BonusGameConfig.DEC_INTER);
        mScaleDownAnimator.setDuration(mConfig.SCROLL_DURATION);
        mScaleDownAnimator.setValues(TingaTowerConfig.ROW_SCALE, TingaTowerConfig.ROW_SCALE, 1.0f, 1.0f);
        mScaleDownAnimator.setListener(this);
        // scrolling animator
        mScrollAnimator = new MoveAnimator(BonusGameConfig.DEC_INTER);
        mScrollAnimator.setDuration(mConfig.SCROLL_DURATION);
        mScrollAnimator.setListener(this);
        // The container starts at the camera position, and every scroll moves it relative to
        // wherever it currently is.
        mContainer.setPosition(getCamera().getPosition());

        // dim effect animators
        mUndimAnimator = new ColorAnimator(BonusGameConfig.BOUNCE_INTER);
        mUndimAnimator.setDuration(mConfig.SCALE_DURATION);
        mUndimAnimator.setValues(mConfig.COLOR_DIM, GLColor.WHITE);
        mDimAnimator = new ColorAnimator(BonusGameConfig.DEC_INTER);
        mDimAnimator.setDuration(mConfig.SCROLL_DURATION);
        mDimAnimator.setValues(GLColor.WHITE, mConfig.COLOR_DIM);

        TextureOptions textureOptions = TextureOptions.getDefault();
        textureOptions.inMipmaps = 1;
        mSmokeTexture = getTextureManager().createDrawableTexture(R.drawable.smoke_small, textureOptions);
        mParticleGroup = new ParticleGroup(this, mSmokeTexture);
        mParticleGroup.setNumParticles(15);

        // make our atlas objects
        SlotMachineVO machine = mBonusGameVO.getMachineVO();
        // Takes up to COLUMNS keys of the majors map, skipping bonus, wild and scatter, in the
        // set's iteration order; fewer qualifying symbols give fewer atlases.
        Set<String> majors = machine.symbols.majors.keySet();
        String[] majorSymbols = new String[TingaTowerConfig.COLUMNS];
        int index = 0;
        for (String major : majors) {
            if (!major.equalsIgnoreCase("bonus") &&
                !major.equalsIgnoreCase("wild") &&
                !major.equalsIgnoreCase("scatter")) {
                majorSymbols[index++] = major;
            }
            if (index >= TingaTowerConfig.COLUMNS) {
                break;
            }
        }

        // Sized to the symbols actually found, and animalAtlas wraps around this array.
        mMajorAtlases = new ImageSequenceAtlas[index];

        for (int i = 0; i < index; i++) {
            mMajorAtlases[i] = new ImageSequenceAtlas(mGLState);
            mMajorAtlases[i].loadDir(mBonusGameVO.getMachineVO().getMajorSymbolsPath("majors/" + majorSymbols[i]), textureOptions);
        }

        mRows = new Row[TingaTowerConfig.ROWS];
        // Rows are built from last to first and added in that order, so row 0 is the container's
        // last child; onAnimationEnd re-adds each new current row to make it the last child in
        // turn.
        for (int i = TingaTowerConfig.ROWS - 1; i >= 0; --i) {
            mRows[i] = new Row(this, animalAtlas(i).getMasterFrameSet(), getRowWinIndices(i));
            // Bounds are computed here so onTouchEvent can hit-test the row, and auto-update keeps
            // them current while the row is scaled.
            mRows[i].updateBounds();
            mRows[i].setAutoUpdateBounds(true);
            mRows[i].setAlphaTestEnabled(true);
            // Row i is offset by i row heights on y, and each scroll shifts the container by one
            // row height.
            mRows[i].setPosition(0f, mConfig.mRowHeight * i);
            mRows[i].setColor(mConfig.COLOR_DIM);
            mContainer.addChild(mRows[i]);
        }

        // highlight the first row
        mRows[0].setScale(TingaTowerConfig.ROW_SCALE);
        mRows[0].setColor(GLColor.WHITE);

        // add the scroll animator
        mContainer.updateBounds();
        mContainer.addManipulator(mScrollAnimator);

        addChild(mContainer);
        // Input opens only after all rows exist.
        mBlockInput = false;
    }

    private void scroll() {
        // shrink the current row
        mRows[mCurrentRow].addManipulator(mScaleDownAnimator);
        // dim this row
        mRows[mCurrentRow].addManipulator(mDimAnimator);

        // scroll up
        mScrollAnimator.start(mContainer.getX(), mContainer.getY() - mConfig.mRowHeight);
        // start the scale down animator
        mScaleDownAnimator.start();
        mDimAnimator.start();

        // Incremented now, before the animations finish, so onAnimationEnd applies scale-up and
        // undim to the new row.
        mCurrentRow++;
    }

    private Atlas animalAtlas(int i) {
        // Rows cycle through the loaded atlases; with 3 atlases, rows 0 to 4 use atlases 0, 1, 2,
        // 0, 1.
        return mMajorAtlases[i % mMajorAtlases.length];
    }

    // return result IDs for this row
    private int[] getRowWinIndices(int row) {
        int[] ids = new int[TingaTowerConfig.COLUMNS];

        for (int i = 0; i < TingaTowerConfig.COLUMNS; i++) {
            // Copies this row's slice of the shuffled indices, for example slots 10 to 14 for row
            // 2.
            ids[i] = mWinIndices[row * TingaTowerConfig.COLUMNS + i];
        }

        return ids;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // if we are blocking input return
        if (isGameOver() || mBlockInput) {
            return false;
        }

        // Only an ACTION_DOWN inside the current row's bounds counts, and the point is first
        // converted to scene coordinates.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final PointF global = getGlobalPoint(event.getX(), event.getY());

            if (mRows[mCurrentRow].getBounds().contains(global.x, global.y)) {
                // The Runnable reads mCurrentRow when it runs; setting mBlockInput right after
                // keeps further touches out, and the row only advances after onTouchProcessed.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRows[mCurrentRow].onTouch(global, mCurrentRow);
                        mParticleGroup.addParticles(global);
                    }
                });
                mBlockInput = true;
            }
        }

        // Returns true for every event while input is open, whether or not it was handled.
        return true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // For the scroll animator the target is the container; the other branches treat it as a
        // row.
        BaseDisplayObject target = (BaseDisplayObject) animator.getTarget();
        if (animator == mScrollAnimator) {
            // start the scale up animator
            mRows[mCurrentRow].addManipulator(mScaleUpAnimator);
            // brighten this row
            mRows[mCurrentRow].addManipulator(mUndimAnimator);
            // swap row z-depth
            mContainer.removeChild(mRows[mCurrentRow]);
            mContainer.addChild(mRows[mCurrentRow]);

            mScaleUpAnimator.start();
            mUndimAnimator.start();
        } else if (animator == mScaleUpAnimator) {
            target.removeManipulator(mScaleUpAnimator);
            target.removeManipulator(mUndimAnimator);
            // Clears the tint left by the undim animator and reopens input, which ends a normal
            // pick cycle.
            target.setColor(null);
            mBlockInput = false;
        } else if (animator == mScaleDownAnimator) {
            target.removeManipulator(mScaleDownAnimator);
            target.removeManipulator(mDimAnimator);
            // After the dim animator is removed, COLOR_DIM is set explicitly so the row keeps the
            // dimmed colour.
            target.setColor(mConfig.COLOR_DIM);
        }
    }

    @Override
    public void onTouchProcessed(boolean gameOver) {
        // The game ends on a zero-value pick or after any pick in the last row.
        if (gameOver || mCurrentRow == TingaTowerConfig.ROWS - 1) {
            //  game over
            ResultItem[] results = new ResultItem[TingaTowerConfig.ROWS * TingaTowerConfig.COLUMNS];

            int index = 0;
            for (int i = 0; i < TingaTowerConfig.ROWS; i++) {
                Row row = mRows[i];
                for (Row.Animal a : row.mAnimals) {
                    if (i > mCurrentRow) {
                        a.setResultIndex(-1);
                    }
                    results[index++] = a;
                }
            }

            doGameOver(results);
        } else {
            // Input stays blocked through the scroll until the next row's scale-up ends.
            CasinoSoundManager.getInstance().play(TingaTowerAudioVO.SCROLL_UP);
            scroll();
        }
    }

    @Override
    public void undoTouch() {
        // Called by Row.onTouch when the touch fell inside the row's bounds but on no animal, for
        // example in a gap between columns.
        mBlockInput = false;
    }
}
