package jp.talveren.casino.ui.viewpagerindicator;

public interface IconPagerAdapter {
    /**
     * Get the icon resource representing a page.
     */
    int getIconResId();

    /**
     * Get the icon resource representing a selected page.
     */
    int getSelectedIconResId();

    // From PagerAdapter
    int getCount();
}
