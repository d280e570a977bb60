package jp.talveren.casino.activities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import jp.talveren.casino.activities.LobbyPanelsFragment;
import jp.talveren.casino.ui.MachinePanel;
import jp.talveren.casino.ui.viewpagerindicator.IconPagerAdapter;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.jackpot.R;

/**
 * The LobbyFragmentPagerAdapter is the PagerAdapter used by the ViewPager within the main lobby. All
 * items it returns are LobbyPanelsFragments representing up to six machines per page.
 */
public class LobbyFragmentPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    // THE NUMBER OF MACHINE PANELS PER LOBBY PAGE
    private static final int NUM_LOBBY_ITEMS = 6;

    // THIS FRAGMENT PAGER ADAPTER KEEPS CACHED REFERENCES TO ALL OF THE PANELS IT HAS CREATED
    private SparseArray<WeakReference<Fragment>> mWeakPageCache =
            new SparseArray<WeakReference<Fragment>>();

    // THIS ARRAY KEEPS TRACK OF THE STATES OF EACH PAGE FRAGMENT WHETHER THEY ARE STILL ALIVE
    // OR DESTROYED WILL BE USED FOR UPDATING MACHINE PANELS THAT ARE ONLY CURRENTLY VISIBLE
    private SparseBooleanArray mPageLife = new SparseBooleanArray();

    /**
     * Page count is fixed when the adapter is built; a later change to the active machine list
     * needs a new adapter.
     */
    private final int mCount;

    /**
     * The LobbyFragmentPagerAdapter is the PagerAdapter used by the ViewPager within the main
     * lobby.
     *
     * @param fm
     */
    public LobbyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);

        // CALCULATE HOW MANY PAGES ARE REQUIRED
        int numMachines = MachineVO.SORTED_ACTIVE_MACHINES.size();
        // Ceiling division: 13 machines give 2 full pages plus 1 partial, so 3 pages; 12 give
        // exactly 2; 0 machines give 0 pages.
        int numPages = (numMachines / NUM_LOBBY_ITEMS) + ((numMachines % NUM_LOBBY_ITEMS == 0) ? 0
                : 1);

        this.mCount = numPages;

        // RESET THIS TO RECALCULATE THE SIZE OF THE BADGES
        MachinePanel.setBadgeSize(-1, -1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Only a weak reference is kept, so the fragment may already be gone; both the cache entry
        // and its referent are checked before use.
        WeakReference<Fragment> cachedPage = this.mWeakPageCache.get(position);

        // RECYCLE ANY MACHINE VIEWS THIS FRAGMENT CURRENTLY REFERENCES
        if (cachedPage != null) {
            LobbyPanelsFragment lobbyPageFragment = (LobbyPanelsFragment) cachedPage.get();

            if (lobbyPageFragment != null) {
                lobbyPageFragment.recyclePanels();
            }
        }

        // Marks the page as not live so refreshPages skips it while its fragment may still linger
        // in the cache.
        this.mPageLife.put(position, false);

        super.destroyItem(container, position, object);

    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Marked live before the superclass call, which may reuse an existing fragment rather than
        // calling getItem.
        this.mPageLife.put(position, true);
        return super.instantiateItem(container, position);
    }

    /**
     * Iterates through all pages in the ViewPager and calls their recycle method to release ALL
     * machine panels it currently references.
     */
    public void recycle(int currentPage, boolean forceRecycleCurrentPage) {
        // The current page is kept unless forced or the memory availability coefficient is 0.6 or
        // lower, in which case it is recycled too.
        for (int i = 0; i < this.mCount; i++) {
            // IF WE ARE NOT PROCESSING THE FRAGMENT THAT THE USER IS CURRENTLY VIEWING
            if (this.mWeakPageCache.get(i) != null && this.mWeakPageCache.get(i).get() != null
                    && (i != currentPage || forceRecycleCurrentPage || !(BitmapHelper
                            .getScalingCoefficients().MEMORY_AVAILABILITY_COEFFICIENT > 0.6F))) {

                LobbyPanelsFragment pageFragment = (LobbyPanelsFragment) this.mWeakPageCache.get(i)
                        .get();
                pageFragment.recyclePanels();
            }

        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
     */
    @Override
    public Fragment getItem(int position) {

        // A full page holds 6; the last partial page holds size % 6. With 13 machines, page 2
        // needs 18 > 13, so it gets 13 % 6 = 1 machine.
        int numLobbyItemsInPage = (MachineVO.SORTED_ACTIVE_MACHINES.size() >= (position
                * NUM_LOBBY_ITEMS + NUM_LOBBY_ITEMS)) ? NUM_LOBBY_ITEMS : MachineVO.SORTED_ACTIVE_MACHINES
                .size() % NUM_LOBBY_ITEMS;

        int[] machineIds = new int[numLobbyItemsInPage];

        int machineIndex = position * NUM_LOBBY_ITEMS;

        // fill the machine slot ids for the lobby fragment
        for (int i = 0; i < numLobbyItemsInPage && machineIndex < MachineVO.SORTED_ACTIVE_MACHINES
                .size(); i++, machineIndex++) {
            machineIds[i] = MachineVO.SORTED_ACTIVE_MACHINES.get(machineIndex).id;
        }

        // Create fragment passing slot_machine_id's
        Fragment fragment = LobbyPanelsFragment.newInstance(machineIds, (position > 0),
                (position + 1 == mCount) ? false : true);

        // Cached so recycle and refreshPages can reach the fragment later without holding it
        // alive.
        this.mWeakPageCache.put(position, new WeakReference<Fragment>(fragment));

        return fragment;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return this.mCount;
    }

    public void refreshPages() {

        for (int i = 0; i < this.mCount; i++) {
            // Only pages that are instantiated and not destroyed are refreshed; an unseen position
            // reads as false.
            if (this.mPageLife.get(i) && this.mWeakPageCache.get(i) != null
                    && this.mWeakPageCache.get(i).get() != null) {
                LobbyPanelsFragment pageFragment = (LobbyPanelsFragment) this.mWeakPageCache.get(i)
                        .get();
                pageFragment.refreshPanels();
            }
        }
    }

    /**
     * Method used by the IconPagerAdapter to use our image resources for the page indicators
     */
    @Override
    public int getIconResId() {
        // The "on" drawable is returned for the unselected icon and "off" for the selected one;
        // the two are swapped relative to their names.
        return R.drawable.lobby_page_indicator_on;
    }

    /**
     * Method used by the IconPagerAdapter to use our image resources for the selected page
     * indicator
     */
    @Override
    public int getSelectedIconResId() {
        return R.drawable.lobby_page_indicator_off;
    }

}
