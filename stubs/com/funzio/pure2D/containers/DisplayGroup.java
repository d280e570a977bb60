// Stand-in for the com.funzio.pure2D engine: display object holding ordered children
package com.funzio.pure2D.containers;

import android.view.MotionEvent;

import com.funzio.pure2D.BaseDisplayObject;
import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.Scene;
import com.funzio.pure2D.gl.gl10.GLState;
import com.funzio.pure2D.ui.UIObject;

import java.util.ArrayList;

public class DisplayGroup extends BaseDisplayObject implements Container, UIObject {
    protected static final String TAG = DisplayGroup.class.getSimpleName();
    protected final ArrayList<DisplayObject> mChildren = new ArrayList<DisplayObject>();
    protected int mNumChildren;
    protected boolean mTouchable = true;
    protected boolean mClippingEnabled;
    protected boolean mCacheEnabled;

    public DisplayGroup() {
        super();
    }

    @Override
    public boolean update(int deltaTime) {
        super.update(deltaTime);
        for (DisplayObject child : new ArrayList<DisplayObject>(mChildren)) {
            if (child.getParent() == this && child.isAlive()) {
                child.update(deltaTime);
            }
        }
        return true;
    }

    @Override
    public boolean draw(GLState glState) {
        if (!mVisible) {
            return false;
        }
        return drawChildren(glState);
    }

    protected boolean drawChildren(GLState glState) {
        for (DisplayObject child : new ArrayList<DisplayObject>(mChildren)) {
            if (child.isVisible()) {
                child.draw(glState);
            }
        }
        return true;
    }

    public boolean addChild(DisplayObject child) {
        return addChild(child, mNumChildren);
    }

    public boolean addChild(DisplayObject child, int index) {
        if (!insert(mChildren, child, index)) {
            return false;
        }
        mNumChildren = mChildren.size();
        child.onAdded(this);
        onAddedChild(child);
        return true;
    }

    public boolean removeChild(DisplayObject child) {
        int index = mChildren.indexOf(child);
        return index >= 0 && removeChild(index);
    }

    public boolean removeChild(int index) {
        if (index < 0 || index >= mNumChildren) {
            return false;
        }
        DisplayObject child = mChildren.remove(index);
        mNumChildren = mChildren.size();
        child.onRemoved();
        onRemovedChild(child);
        return true;
    }

    public void removeAllChildren() {
        while (mNumChildren > 0) {
            removeChild(mNumChildren - 1);
        }
    }

    protected void onAddedChild(DisplayObject child) {
    }

    protected void onRemovedChild(DisplayObject child) {
    }

    public DisplayObject getChildAt(int index) {
        return index >= 0 && index < mNumChildren ? mChildren.get(index) : null;
    }

    public boolean swapChildren(DisplayObject a, DisplayObject b) {
        return swap(mChildren, a, b);
    }

    public int getNumChildren() {
        return mNumChildren;
    }

    public int getNumGrandChildren() {
        return countGrandChildren(mChildren);
    }

    @Override
    public void onAddedToScene(Scene scene) {
        super.onAddedToScene(scene);
        for (DisplayObject child : new ArrayList<DisplayObject>(mChildren)) {
            if (child instanceof BaseDisplayObject) {
                ((BaseDisplayObject) child).onAddedToScene(scene);
            }
        }
    }

    /**
     * Only stores the flag here, and drawChildren never reads it, while Pure2D's DisplayGroup
     * clips drawing of the children to the group's bounds when it is set.
     */
    public void setClippingEnabled(boolean value) { mClippingEnabled = value; }
    /**
     * Only stores the flag here, whereas Pure2D's DisplayGroup draws the children once into a
     * cached texture and then reuses it.
     */
    public void setCacheEnabled(boolean value) { mCacheEnabled = value; }

    public void setTouchable(boolean touchable) { mTouchable = touchable; }

    public boolean isTouchable() { return mTouchable; }

    /** Hands a touch to the touchable children, top-most first. */
    public boolean onTouchEvent(MotionEvent event) {
        return touch(mChildren, event);
    }

    @Override
    public void dispose() {
        super.dispose();
        for (DisplayObject child : new ArrayList<DisplayObject>(mChildren)) {
            child.dispose();
        }
    }

    // ***** the child list, shared with BaseScene ***** //

    /** Puts child at index of the list, taking it from its old parent; false if it is in the list or the index is off. */
    public static boolean insert(ArrayList<DisplayObject> children, DisplayObject child, int index) {
        if (child == null || index < 0 || index > children.size() || children.contains(child)) {
            return false;
        }
        if (child.getParent() != null) {
            child.getParent().removeChild(child);
        }
        children.add(index, child);
        return true;
    }

    public static boolean swap(ArrayList<DisplayObject> children, DisplayObject a, DisplayObject b) {
        int ia = children.indexOf(a), ib = children.indexOf(b);
        if (ia < 0 || ib < 0) {
            return false;
        }
        children.set(ia, b);
        children.set(ib, a);
        return true;
    }

    public static int countGrandChildren(ArrayList<DisplayObject> children) {
        int n = children.size();
        for (DisplayObject child : children) {
            if (child instanceof Container) {
                n += ((Container) child).getNumGrandChildren();
            }
        }
        return n;
    }

    /** Hands a touch to the touchable children, top-most first. */
    public static boolean touch(ArrayList<DisplayObject> children, MotionEvent event) {
        ArrayList<DisplayObject> list = new ArrayList<DisplayObject>(children);
        for (int i = list.size() - 1; i >= 0; i--) {
            DisplayObject child = list.get(i);
            if (child.isVisible() && child instanceof UIObject && ((UIObject) child).isTouchable()
                    && ((UIObject) child).onTouchEvent(event)) {
                return true;
            }
        }
        return false;
    }
}
