/*
 * Lays out a row of BlockCells on a rectangular grid and handles hit testing and horizontal
 * sliding for the row. getBlockCellIndexAt turns a local point into a column index. getBlockCellAt
 * reads the cell at that column in grid row 0. moveTo slides the whole row to a new x over 2000 ms
 * while keeping its current y. When that move finishes, the row tells its listener.
 */
package jp.talveren.casino.scene.bonus.eightbit;

import android.graphics.Point;
import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.containers.GridGroup;
import com.funzio.pure2D.grid.RectGrid;

import jp.talveren.casino.scene.bonus.BonusGameConfig;

/**
 * A row of {@link BlockCell}s laid out on a grid.
 */
public class BlockRow extends GridGroup<BlockCell> implements Animator.AnimatorListener {

    public interface Listener {
        void onBlockRowFinishedMoving(BlockRow row);
    }

    Listener mListener;
    MoveAnimator mMoveAnimator = new MoveAnimator(BonusGameConfig.LIN_INTER);
    /**
     * Reused by every hit test, so getBlockCellIndexAt allocates no new Point per call.
     */
    private Point mReuseCell;

    public BlockRow(RectGrid<BlockCell> grid) {
        super(grid);
        mMoveAnimator.setListener(this);
        mReuseCell = new Point();
        addManipulator(mMoveAnimator);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Only the column (x) of the grid cell is returned. The row is ignored because this group uses
     * a single row.
     */
    public int getBlockCellIndexAt(PointF localPos) {
        getGrid().pointToCell(localPos, mReuseCell);
        return mReuseCell.x;
    }

    public BlockCell getBlockCellAt(int index) {
        return getChildAt(index, 0);
    }

    public void moveTo(float x) {
        mMoveAnimator.setDuration(2000);
        mMoveAnimator.start(x, mPosition.y);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only the end of this row's own move animator triggers the callback, and only when a
        // listener is set.
        if (animator == mMoveAnimator && mListener != null) {
            mListener.onBlockRowFinishedMoving(this);
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float normalized) {
    }
}
