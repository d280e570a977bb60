// Stand-in for the com.funzio.pure2D engine: display object interface
package com.funzio.pure2D;

import android.graphics.PointF;
import android.graphics.RectF;

import com.funzio.pure2D.animators.Manipulator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.GLState;

public interface DisplayObject {
    boolean addManipulator(Manipulator m);
    boolean removeManipulator(Manipulator m);
    int removeAllManipulators();
    boolean update(int deltaTime);
    boolean draw(GLState glState);
    PointF getPosition();
    void setPosition(float x, float y);
    void setPosition(PointF p);
    float getX();
    float getY();
    void move(float dx, float dy);
    void moveTo(float x, float y);
    PointF getSize();
    void setSize(float w, float h);
    PointF getOrigin();
    PointF getScale();
    void setScale(float s);
    void setScale(float sx, float sy);
    float getRotation();
    void setRotation(float r);
    float getAlpha();
    void setAlpha(float a);
    GLColor getColor();
    void setColor(GLColor c);
    boolean isVisible();
    void setVisible(boolean v);
    boolean isAlive();
    Container getParent();
    Scene getScene();
    void onAdded(Container parent);
    void onRemoved();
    boolean removeFromParent();
    RectF getBounds();
    Manipulator getManipulator(int index);
    void dispose();
}
