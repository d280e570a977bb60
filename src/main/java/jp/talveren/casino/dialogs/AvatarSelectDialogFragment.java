package jp.talveren.casino.dialogs;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.AvatarPanel;
import jp.talveren.casino.ui.viewpagerindicator.IconPageIndicator;
import jp.talveren.casino.ui.viewpagerindicator.IconPagerAdapter;
import jp.talveren.casino.ui.viewpagerindicator.PageIndicator;
import jp.talveren.casino.vo.AvatarVO;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

/**
 * This is the Avatar select dialog class that handles the display of the set of avatars the user
 * can choose from.
 * 
 */
@SuppressLint("ValidFragment")
public class AvatarSelectDialogFragment extends BaseDialogFragment implements
        ViewPager.OnPageChangeListener, AvatarPanel.AvatarPanelListener {
    /** The maximum number of avatar panels to have per page. */
    private static final int AVATARS_PER_PAGE = 6;
    /** An array of all the layout ids for the avatar panels on each page. */
    private static final int[] sAvatarPanelIds = {
            R.id.avatar_0, R.id.avatar_1, R.id.avatar_2, R.id.avatar_3, R.id.avatar_4, R.id.avatar_5
    };
    private PageIndicator mIndicator;
    private Button mNextPageButton;
    private Button mPrevPageButton;
    /** The list of avatars that should be displayed for this user. */
    private ArrayList<AvatarVO> mAvatars;
    /** The adapter that manages the individual pages for this dialog. */
    private AvatarSelectPageAdapter mPageAdapter;
    /** The viewpager that flips between pages. */
    private ViewPager mPager;
    /**
     * boolean flag to make sure that we don't send two million messages to the backend to change
     * our avatar. Only make a call to update the default avatar if we aren't changing an avatar
     * already.
     */
    private boolean mIsChangingAvatar;

    /**
     * Expects the return value to be a map holding "purchased_avatar_ids" as a list of integers.
     * If the key is absent, the stored list becomes null.
     */
    CommandCompleteListener<CommandResponse> mGetAvatarsComplete = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
            if (response.mReturnValue != null) {
                Object obj = ((LinkedHashMap<String, Object>)response.mReturnValue)
                        .get("purchased_avatar_ids");
                Model.getInstance().mPurchasedAvatarIds = (ArrayList<Integer>)obj;
            }
            // Runs on success and on error, so the pages are always built once the request
            // finishes.
            initialize();
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String errorMsg) {
            if (CasinoApplication.getInstance() != null) {
                Toast.makeText(CasinoApplication.getInstance(),
                        "There was an error getting your purchased avatars", Toast.LENGTH_LONG)
                        .show();
            }
            Model model = Model.getInstance();
            // Keeps a list from an earlier load and otherwise falls back to empty, so
            // addCommerceItems can call contains without a null check.
            if (model != null && model.mPurchasedAvatarIds == null) {
                model.mPurchasedAvatarIds = new ArrayList<Integer>();
            }
            initialize();
        }
    };

    CommandCompleteListener<CommandResponse> mChangeAvatarComplete = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
            updateAvatarComplete();
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String errorMsg) {
            // allow the user to try again
            mIsChangingAvatar = false;
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "There was an error setting your default avatar",
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Must run only once per view. mAvatars is not cleared here, so a second call would add every
     * avatar again.
     */
    public void initialize() {
        // Purchased avatars come first, then free ones. This order fixes their page positions.
        addCommerceItems();
        addFreeItems();

        mPager.setAdapter(mPageAdapter);
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(this);
        mPageAdapter.notifyDataSetChanged();

        updateNextPreviousButtons();
    }

    /**
     * Adds all purchased avatars that can be changed to. Only purchased avatars will show up here.
     */
    private void addCommerceItems() {
        CommerceProductManager manager = CommerceProductManager.getInstance();
        Model gameModel = Model.getInstance();
        if (manager == null || gameModel == null) {
            return;
        }
        List<CommerceProductVO> products = manager.getAvatars();
        if (products != null) {
            for (CommerceProductVO product : products) {
                // Skips products with no matching avatar. A purchased-ids list that is null here
                // would throw.
                AvatarVO avatarVO = AvatarVO.get(product.target_id);
                // only add avatars that we have purchased[can equip] and aren't free
                if (avatarVO != null && !avatarVO.is_free
                        && gameModel.mPurchasedAvatarIds.contains(avatarVO.id)) {
                    avatarVO.setWasBought(true);
                    avatarVO.setLocalizedPrice(product.getLocalizedPriceString());
                    mAvatars.add(avatarVO);
                }
            }
        }
    }

    /**
     * Adds all free avatars that can be changed to. Only free avatars will show up here.
     */
    private void addFreeItems() {
        Model model = Model.getInstance();
        if (model == null || model.mLoginResultVO == null
                || model.mLoginResultVO.client_static_data == null) {
            return;
        }
        // Reads every row of the avatar table and keeps only free ones, so each avatar appears
        // once across both lists. Free avatars are excluded from the commerce pass.
        Cursor all_avatars_cursor = Model.getDbManager().getAllDataForTable("avatar");
        if (all_avatars_cursor.moveToFirst()) {
            do {
                AvatarVO avatar = new AvatarVO(all_avatars_cursor);
                if (avatar.is_free) {
                    mAvatars.add(avatar);
                }
            } while (all_avatars_cursor.moveToNext());
        }
        all_avatars_cursor.close();
    }

    /**
     * Creates and sends the command to get all of the purchased avatars.
     */
    private void getPurchasedAvatars() {
        // The response arrives through mGetAvatarsComplete, which calls initialize.
        SlotCommand cmd = new SlotCommand("profile.profile", "get_all_avatar", mGetAvatarsComplete);
        CasinoApplication.getInstance().getCommandExecutor().send(cmd);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_avatar_select, container, false);

        // Reset on each new view so a previous view's pending request cannot block selection.
        mIsChangingAvatar = false;

        v.findViewById(R.id.btn_close).setOnClickListener(closeListener);

        mAvatars = new ArrayList<AvatarVO>();

        // Uses the child manager because the pages are nested inside this dialog's view.
        mPageAdapter = new AvatarSelectPageAdapter(getChildFragmentManager());

        mPager = (ViewPager)v.findViewById(R.id.select_pager);
        mIndicator = (IconPageIndicator)v.findViewById(R.id.page_indicator);

        mNextPageButton = (Button)v.findViewById(R.id.next_page);
        mPrevPageButton = (Button)v.findViewById(R.id.previous_page);
        mNextPageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CasinoSoundManager.getInstance().play(11);
                // Moves one page forward. The arrow visibility is refreshed once the scroll
                // settles to idle.
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            }
        });
        mPrevPageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CasinoSoundManager.getInstance().play(11);
                mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
            }
        });
        // calls initialize
        getPurchasedAvatars();

        setCancelable(false);
        return v;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            updateNextPreviousButtons();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    private void updateNextPreviousButtons() {
        int current = mPager.getCurrentItem();
        int max = mPageAdapter.getCount();
        // The arrows are hidden at the ends. With 0 or 1 page both are gone.
        mNextPageButton.setVisibility(current < (max - 1) ? View.VISIBLE : View.GONE);
        mPrevPageButton.setVisibility(current > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Non-static inner fragment with a constructor argument, so the system cannot recreate it. It
     * reads the outer mAvatars directly.
     */
    @SuppressLint("ValidFragment")
    private class AvatarSelectPage extends Fragment {
        private int mPageNum;
        private int mAvatarStartIndex;
        private int mAvatarsOnPage;

        public AvatarSelectPage(int pageNum) {
            mPageNum = pageNum;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.select_avatar_page_layout, container, false);

            // Determine which avatars are on this page.
            mAvatarStartIndex = mPageNum * AVATARS_PER_PAGE;
            // Taking the minimum keeps the last page partial, for example 14 avatars on page 2
            // gives min(14-12, 6) = 2. Panels past that count are left unset.
            mAvatarsOnPage = Math.min(mAvatars.size() - mAvatarStartIndex, AVATARS_PER_PAGE);

            for (int i = 0; i < mAvatarsOnPage; i++) {
                AvatarVO avatarVO = mAvatars.get(mAvatarStartIndex + i);

                // Get the panel that corresponds to this avatar and display this avatar within
                // the panel.
                AvatarPanel panelView = (AvatarPanel)v.findViewById(sAvatarPanelIds[i]);
                panelView.setupWithAvatar(AvatarSelectDialogFragment.this, avatarVO);
            }
            return v;
        }
    }

    private class AvatarSelectPageAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public AvatarSelectPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new AvatarSelectPage(position);
        }

        @Override
        public int getCount() {
            // Zero index so subtract 1
            int lastIndex = Math.max(mAvatars.size() - 1, 0);
            // Get the total number of pages for all the avatars.
            int pageCount = (lastIndex / AVATARS_PER_PAGE) + 1;
            return pageCount;
        }

        @Override
        public int getIconResId() {
            return R.drawable.lobby_page_indicator_on;
        }

        @Override
        public int getSelectedIconResId() {
            return R.drawable.lobby_page_indicator_off;
        }
    }

    @Override
    public void updateAvatar(int id) {
        // Drops taps while a save is pending. The guard is cleared on error or after the dialog
        // closes.
        if (!mIsChangingAvatar) {
            mIsChangingAvatar = true;
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(Integer.valueOf(id));

            SlotCommand cmd = new SlotCommand("profile.profile", "save_avatar_id",
                    mChangeAvatarComplete, params);
            CasinoApplication.getInstance().getCommandExecutor().send(cmd);

        }
    }

    /**
     * UI updates need to be done on the UI thread
     */
    public void updateAvatarComplete() {
        // Requires the fragment to still be attached, because getActivity() would be null after
        // detach.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mIsChangingAvatar = false;
                // Closing on success means the user picks only once per opening.
                closeListener.onClick(null);
            }
        });
    }
}
