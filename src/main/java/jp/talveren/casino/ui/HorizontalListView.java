/*
 * Keeps one child per adapter item; populate rebuilds them from scratch whenever mDataChanged is
 * set. Scrolling moves the view's own scrollX between 0 and mMaxScrollX. A GestureDetector fed
 * from dispatchTouchEvent turns drags into scrollTo, flings into the Scroller that computeScroll
 * advances, and taps into performItemClick. mDragging decides which taps count as clicks and when
 * touches are intercepted.
 */
package jp.talveren.casino.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's items out left to right and scrolls them sideways by drag and
 * fling. All items are built and laid out at once (the lists shown are short), and are rebuilt when
 * the adapter reports a change. A tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by the observer; onMeasure or onLayout then rebuilds the children and clears it.
     */
    private boolean mDataChanged;
    private int mMaxScrollX;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    /**
     * True from the start of a drag, or from a down that stopped a running fling, until the next
     * down. onSingleTapUp and onInterceptTouchEvent read it.
     */
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // This way, the tap that stops a fling does not also click an item.
            mDragging = !mScroller.isFinished();
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A mostly vertical move before any drag has begun is left to a vertical parent; once
            // dragging, every move scrolls.
            if (!mDragging && Math.abs(distanceX) < Math.abs(distanceY)) {
                return false;
            }
            mDragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            scrollTo(clamp(getScrollX() + (int) distanceX), 0);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a leftward fling has negative velocity but must raise
            // scrollX. The Scroller's range keeps the fling within 0 to mMaxScrollX.
            mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
            postInvalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mDragging || mAdapter == null) {
                return false;
            }
            // Adding scrollX turns the touch point into content coordinates, where children are
            // laid out. The child index equals the adapter position because populate adds children
            // in adapter order.
            int x = (int) e.getX() + getScrollX();
            int y = (int) e.getY();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                    return performItemClick(child, i, mAdapter.getItemId(i));
                }
            }
            return false;
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, mGestureListener);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so the item at this position starts at the left edge, as far as the content allows.
     */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // Example: an item at left 410 with left padding 10 asks for scrollX 400, which clamp
            // cuts to mMaxScrollX if the content ends sooner. Positions are child indices, so this
            // has an effect only after layout.
            scrollTo(clamp(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }

    private void populate() {
        mDataChanged = false;
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Every child is created fresh with no convertView, so nothing is recycled between
            // rebuilds.
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
    }

    private int measureItems(int heightMeasureSpec) {
        int padV = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is enforced exactly; a wrap or match width is measured unbounded, so
            // the item takes its natural width.
            int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(w, getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        return maxHeight + padV;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            populate();
        }
        int height = Math.max(measureItems(heightMeasureSpec), getSuggestedMinimumHeight());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            populate();
            measureItems(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: children ending at x 510, with right padding 10, in a view 300 wide give a max
        // scroll of 220. Content narrower than the view gives 0.
        mMaxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        scrollTo(clamp(getScrollX()), 0);
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, mMaxScrollX));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGesture.onTouchEvent(ev);
        // The detector sees every event, including ones a child consumes. Returning true keeps
        // this view receiving the rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag is under way, the rest of the gesture is taken from the children, which
        // receive a cancel.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
