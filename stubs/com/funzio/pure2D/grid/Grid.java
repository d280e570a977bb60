// Stand-in for the com.funzio.pure2D engine: grid of cells holding data
package com.funzio.pure2D.grid;

import android.graphics.Point;
import android.graphics.PointF;

public interface Grid<T> {
    Point getSize();
    void setSize(int width, int height);
    void setCellSize(float width, float height);
    T getDataAt(int x, int y);
    boolean setDataAt(int x, int y, T data);
    Point pointToCell(PointF point, Point cell);
    PointF cellToPoint(int x, int y, PointF point);
}
