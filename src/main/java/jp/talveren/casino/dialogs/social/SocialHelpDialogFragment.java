/*
 * Shows help images in a swipeable pager inside a dialog that only its close and back-to-game
 * buttons can dismiss. The static path list is the single source for both the page count and each
 * page's image: the adapter creates one HelpPageFragment per index, and that page binds the image
 * at its index. The previous and next buttons are hidden whenever the list has fewer than two
 * entries, which is the case with its single entry.
 */
package jp.talveren.casino.dialogs.social;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.helpers.UrlBitmapRetriever;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.jackpot.R;

/**
 * A dialog that shows the help images
 */
public class SocialHelpDialogFragment extends BaseDialogFragment implements ViewPager.OnPageChangeListener {

    /**
     * Shared by the adapter and every page; pager position i shows entry i, and the list size is
     * the page count.
     */
    private static ArrayList<String> sHelpPageImagePaths = new ArrayList<String>();

    static {
        sHelpPageImagePaths.add("UI/SpecialEvents/Tournaments/Help/info_1");
    }

    private ViewPager mPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_social_hub_help, container, false);

        // set the close button
        (v.findViewById(R.id.btn_close)).setOnClickListener(closeListener);

        // Uses the child fragment manager because the pages are nested inside this dialog
        // fragment.
        HelpPageAdapter helpPageAdapter = new HelpPageAdapter(getChildFragmentManager());

        // get the pager and bind to the help images
        mPager = ((ViewPager) v.findViewById(R.id.help_view_pager));
        mPager.setAdapter(helpPageAdapter);
        mPager.setOnPageChangeListener(this);
        helpPageAdapter.notifyDataSetChanged();

        // do not show pager navigation buttons if there is only one page
        if (sHelpPageImagePaths.size() < 2) {
            v.findViewById(R.id.previous_page_btn).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.next_page_btn).setVisibility(View.INVISIBLE);
        } else {
            // bind navigation buttons for the help paging
            ((Button) v.findViewById(R.id.next_page_btn)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CasinoSoundManager.getInstance().play(11);
                    // ViewPager clamps the target index to the valid page range, so pressing next
                    // on the last page stays where it is.
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                }
            });
            ((Button) v.findViewById(R.id.previous_page_btn)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CasinoSoundManager.getInstance().play(11);
                    // Likewise, pressing previous on the first page clamps to page 0.
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
                }
            });
        }

        // set the back to game button
        (v.findViewById(R.id.backtogame_btn)).setOnClickListener(closeListener);

        // Turns off dismissal by the back key and by touches outside the dialog.
        setCancelable(false);

        return v;
    }

    /**************************************** Page change listener methods ***************************************/
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**************************************** HelpPage Fragment *******************************************/
    @SuppressLint("ValidFragment")
    public static class HelpPageFragment extends Fragment {
        private static final String PAGE_INDEX_ARG = "page_index_arg";

        /**
         * Overwritten from the arguments in onCreateView, so the value passed to the constructor
         * is not the one relied on after a restore.
         */
        public int mPageIndex;

        /**
         * Used by the framework to re-create the page after a restore; the index comes back from
         * the arguments.
         */
        public HelpPageFragment() {
        }

        /**
         * Stores the index in the arguments as well as the field, since only the arguments survive
         * re-creation through the empty constructor.
         */
        public HelpPageFragment(int pageIndex) {
            mPageIndex = pageIndex;
            Bundle args = new Bundle();
            args.putInt(PAGE_INDEX_ARG, pageIndex);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mPageIndex = getArguments().getInt(PAGE_INDEX_ARG);
            View v = inflater.inflate(R.layout.help_page_layout, container, false);

            // The index must be a valid position in sHelpPageImagePaths; indexes from the adapter
            // are always below getCount, which is the list size.
            ImageView infopage = (ImageView) v.findViewById(R.id.help_iv);

            // Bind the image of the help page
            BitmapBindingHelper.bindBitmap(infopage, new UrlBitmapRetriever(sHelpPageImagePaths.get(mPageIndex), true));

            return v;
        }
    }

    /**************************************** HelpPage Pager Adapter Class *******************************************/
    private class HelpPageAdapter extends FragmentPagerAdapter {

        public HelpPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position, so each index builds its page once per fragment manager.
            return new HelpPageFragment(i);
        }

        @Override
        public int getCount() {
            return sHelpPageImagePaths.size();
        }

    }
}
