// Stand-in for the com.funzio.pure2D engine: rectangular grid; cell (x, y) has its centre at ((x + .5) w, (y + .5) h)
package com.funzio.pure2D.grid;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.HashMap;

public class RectGrid<T> implements Grid<T> {
    protected final Point mSize = new Point();
    protected final PointF mCellSize = new PointF(1, 1);
    protected final HashMap<Long, T> mData = new HashMap<Long, T>();

    public RectGrid(int width, int height) {
        mSize.set(width, height);
    }

    public Point getSize() { return mSize; }
    public void setSize(int width, int height) { mSize.set(width, height); }
    public void setCellSize(float width, float height) { mCellSize.set(width, height); }

    private static long key(int x, int y) {
        return ((long) x << 32) | (y & 0xffffffffL);
    }

    public T getDataAt(int x, int y) {
        return mData.get(key(x, y));
    }

    public boolean setDataAt(int x, int y, T data) {
        if (x < 0 || y < 0 || x >= mSize.x || y >= mSize.y) {
            return false;
        }
        if (data == null) {
            mData.remove(key(x, y));
        } else {
            mData.put(key(x, y), data);
        }
        return true;
    }

    public Point pointToCell(PointF point, Point cell) {
        if (cell == null) {
            cell = new Point();
        }
        cell.set((int) Math.floor(point.x / mCellSize.x), (int) Math.floor(point.y / mCellSize.y));
        return cell;
    }

    public PointF cellToPoint(int x, int y, PointF point) {
        if (point == null) {
            point = new PointF();
        }
        point.set((x + 0.5f) * mCellSize.x, (y + 0.5f) * mCellSize.y);
        return point;
    }
}
