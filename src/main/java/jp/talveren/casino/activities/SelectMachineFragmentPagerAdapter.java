/*
 * Splits a list of machine ids into lobby pages of six and serves one SelectMachinePageFragment
 * per page. Each page fragment receives its ids, whether there is only one page, and the panel
 * origin as arguments, then fills up to six MachinePanel slots from them. While resumed it
 * observes the shared events client so the panels' event banners stay current.
 */
package jp.talveren.casino.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.dialogs.ButtonClickedEnumSet;
import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.events.EventsObserver;
import jp.talveren.casino.ui.MachinePanel;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.LightMachineVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.jackpot.R;

public class SelectMachineFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Number of pages, fixed when the adapter is built.
     */
    private final int mCount;

    private ArrayList<Integer> mAllMachineIds;
    private static final int NUM_LOBBY_ITEMS = 6;
    /**
     * View ids of the six panel slots in a page layout, matched by index to the page's machine
     * ids.
     */
    private static final int[] sLobbyItemIds = { R.id.machine_0, R.id.machine_1, R.id.machine_2, R.id.machine_3, R.id.machine_4, R.id.machine_5 };
    private Integer mPanelTypeOrigin;

    public SelectMachineFragmentPagerAdapter(FragmentManager fm, ArrayList<Integer> machineIds, Integer origin) {
        super(fm);
        mAllMachineIds = machineIds;
        if (mAllMachineIds != null) {
            int numMachines = mAllMachineIds.size();
            // Rounds up: 13 machines give 13 / 6 = 2 full pages plus 1 for the remainder, so 3; 12
            // give exactly 2; a null list gives 0.
            int numPages = numMachines / NUM_LOBBY_ITEMS + ((numMachines % NUM_LOBBY_ITEMS) != 0 ? 1 : 0);
            mCount = numPages;
        } else {
            mCount = 0;
        }

        MachinePanel.setBadgeSize(-1, -1); // set badge size to default
        mPanelTypeOrigin = origin;
    }

    @Override
    public Fragment getItem(int position) {
        return new SelectMachinePageFragment(this, position);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    public ArrayList<Integer> getMachineIdsForPage(int page) {
        // A page gets six ids when the list reaches its end, otherwise the remainder. With 8 ids,
        // page 0 needs 6 and gets 6; page 1 needs 12, finds 8 and gets 8 % 6 = 2, namely the ids
        // at 6 and 7. Requires a non-null list.
        int numLobbyItemsInPage = mAllMachineIds.size() >= ((page * NUM_LOBBY_ITEMS) + NUM_LOBBY_ITEMS) ? NUM_LOBBY_ITEMS : mAllMachineIds.size() % NUM_LOBBY_ITEMS;
        ArrayList<Integer> pageMachineIds = new ArrayList<Integer>();

        // The index check keeps a page past the end empty instead of failing.
        for (int i = page * NUM_LOBBY_ITEMS, j = 0; j < numLobbyItemsInPage && i < mAllMachineIds.size(); i++, j++) {
            pageMachineIds.add(mAllMachineIds.get(i));
        }

        return pageMachineIds;
    }

    @SuppressLint("ValidFragment")
    public static class SelectMachinePageFragment extends Fragment implements EventsObserver {
        private final static String PAGE_POSITION_ARG = "PAGE_POSITION_ARG";
        private final static String MACHINE_IDS_ARG = "MACHINE_IDS_ARG";
        private final static String SINGLE_PAGE_ARG = "SINGLE_PAGE_ARG";
        private final static String ORIGIN_ARG = "ORIGIN_ARG";
        /**
         * At most six ids, so indexing sLobbyItemIds by position stays in range.
         */
        private ArrayList<Integer>  mMachineIds;

        /**
         * Used by the framework to re-create the page after a restore; what the page shows comes
         * back from the arguments.
         */
        public SelectMachinePageFragment() {
        }

        /**
         * Builds the arguments from the adapter at creation time, so the no-argument constructor
         * can recover the page after a restore.
         */
        public SelectMachinePageFragment(SelectMachineFragmentPagerAdapter adapter, int page) {
            super();
            Bundle args = new Bundle();
            args.putInt(PAGE_POSITION_ARG, page);
            args.putIntegerArrayList(MACHINE_IDS_ARG, adapter.getMachineIdsForPage(page));
            // True when all machines fit on one page.
            args.putBoolean(SINGLE_PAGE_ARG, adapter.mAllMachineIds.size() <= NUM_LOBBY_ITEMS);
            args.putInt(ORIGIN_ARG, adapter.mPanelTypeOrigin);
            this.setArguments(args);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Read in onCreate, which runs before onCreateView and onResume use the list.
            mMachineIds = this.getArguments().getIntegerArrayList(MACHINE_IDS_ARG);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Banners are brought up to date right away, and later changes arrive through update
            // while the fragment is registered.
            update(Model.getInstance().getEventsClientInterface());
            Model.getInstance().getEventsClientInterface().addObserver(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Paired with the registration in onResume, so the fragment only observes while
            // resumed.
            Model.getInstance().getEventsClientInterface().removeObserver(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.select_machine_page_layout, container, false);
            // A single page hides the side padding views.
            if (getArguments().getBoolean(SINGLE_PAGE_ARG)) {
                v.findViewById(R.id.left_padding).setVisibility(View.GONE);
                v.findViewById(R.id.right_padding).setVisibility(View.GONE);
            }
            for (int i = 0; i < mMachineIds.size(); i++) {
                MachinePanel machine_panel = (MachinePanel) v.findViewById(sLobbyItemIds[i]);
                machine_panel.initView(mMachineIds.get(i), getArguments().getInt(ORIGIN_ARG), this);
            }
            ((BaseActivity) getActivity()).getButtonClickedEnumSet().unset(ButtonClickedEnumSet.ButtonClicked.LOBBY_BTN);

            return v;
        }

        /**
         * Reloads each panel's machine state, then refreshes the event banners; with no view only
         * the banner update runs, and it returns at once.
         */
        public void refreshPanels() {
            View v = getView();
            if (v != null) {
                for (int i = 0; i < mMachineIds.size(); i++) {
                    MachinePanel machine_panel = (MachinePanel) v.findViewById(sLobbyItemIds[i]);
                    machine_panel.refreshMachineState();
                }
            }

            update(Model.getInstance().getEventsClientInterface());
        }

        @Override
        public void update(EventsClientInterface eventsClient) {
            View v = getView();
            // Without a view, before it is created or after it is destroyed, there is nothing to
            // update.
            if (v == null) {
                return;
            }
            for (int i = 0; i < mMachineIds.size(); i++) {
                MachinePanel machine_panel = (MachinePanel) v.findViewById(sLobbyItemIds[i]);
                // Banners are set only for a known machine whose MACHINE_TYPE_MAP entry is 1 and
                // that is active, limited or social; other panels keep what they have.
                LightMachineVO machine = MachineVO.getLightData(mMachineIds.get(i));

                // avoid null pointer exception on backend config data error.
                if (machine != null && MachineVO.MACHINE_TYPE_MAP.get(machine.id) == 1 && (machine.isActive() || machine.isLimited() || machine.isSocial())) {
                    List<EventVO> machine_events = eventsClient.getAllEventsForMachine(mMachineIds.get(i));
                    machine_panel.configureEventBanners(machine_events);
                }
            }
        }

    }
}
