// Stand-in for the com.funzio.pure2D engine: group placing children in the cells of a grid
package com.funzio.pure2D.containers;

import android.graphics.PointF;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.grid.Grid;

public class GridGroup<T extends DisplayObject> extends DisplayGroup {
    protected Grid<T> mGrid;

    public GridGroup(Grid<T> grid) {
        mGrid = grid;
    }

    public Grid<T> getGrid() {
        return mGrid;
    }

    /** Adds the child and moves it to the cell's position (any child already there is removed). */
    public boolean addChildAt(T child, int cellX, int cellY) {
        T old = mGrid.getDataAt(cellX, cellY);
        if (old != null && old != child && old.getParent() == this) {
            removeChild(old);
        }
        int[] at = findCell(child);
        if (at != null) {
            mGrid.setDataAt(at[0], at[1], null);
        }
        mGrid.setDataAt(cellX, cellY, child);
        PointF p = mGrid.cellToPoint(cellX, cellY, new PointF());
        child.setPosition(p.x, p.y);
        return child.getParent() == this || addChild(child);
    }

    private int[] findCell(T child) {
        android.graphics.Point size = mGrid.getSize();
        for (int y = 0; y < size.y; y++) {
            for (int x = 0; x < size.x; x++) {
                if (mGrid.getDataAt(x, y) == child) {
                    return new int[] {x, y};
                }
            }
        }
        return null;
    }

    public T getChildAt(int cellX, int cellY) {
        return mGrid.getDataAt(cellX, cellY);
    }

    @Override
    protected void onRemovedChild(DisplayObject child) {
        @SuppressWarnings("unchecked")
        int[] at = findCell((T) child);
        if (at != null) {
            mGrid.setDataAt(at[0], at[1], null);
        }
    }
}
