/*
 * Takes over the bound pager's OnPageChangeListener and watches its adapter with a
 * DataSetObserver. Page events update mSelectedIndex and the icons. They are also passed on to any
 * listener set on the indicator, which is how other code still hears about page changes.
 */
package jp.talveren.casino.ui.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of icons, one per page of the bound ViewPager, whose adapter must implement
 * IconPagerAdapter. The current page shows the selected icon. The row is rebuilt whenever the
 * pager's adapter reports a change.
 */
public class IconPageIndicator extends LinearLayout implements PageIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the icon drawn as selected; notifyDataSetChanged keeps it within the icon count.
     */
    private int mSelectedIndex;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing, so the observer is never registered twice.
        if (mViewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (mViewPager != null) {
            // The old pager loses its listener and observer so that it no longer moves this
            // indicator.
            mViewPager.setOnPageChangeListener(null);
            mViewPager.getAdapter().unregisterDataSetObserver(mObserver);
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        view.getAdapter().registerDataSetObserver(mObserver);
        // Starts from the pager's current page before the icons are built.
        mSelectedIndex = view.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        // Every rebuild creates new ImageViews, one per page; the cast fails if the adapter is not
        // an IconPagerAdapter.
        int count = ((IconPagerAdapter) mViewPager.getAdapter()).getCount();
        for (int i = 0; i < count; i++) {
            addView(new ImageView(getContext()));
        }
        // Clamps the selection: with 3 pages, an index of 5 becomes 2; with no pages, it becomes
        // 0.
        mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, count - 1));
        updateIcons();
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // The index is set and the icons are redrawn right here, without waiting for the pager's
        // callback.
        mSelectedIndex = item;
        mViewPager.setCurrentItem(item);
        updateIcons();
    }

    private void updateIcons() {
        IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == mSelectedIndex ? adapter.getSelectedIconResId() : adapter.getIconResId());
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Events from the pager reach this listener only through the forwarding methods below.
        mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mSelectedIndex = position;
        updateIcons();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
