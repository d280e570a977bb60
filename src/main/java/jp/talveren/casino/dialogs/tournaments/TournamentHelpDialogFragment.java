/*
 * Shows tournament help as a pager of image pages, one for each path in the static
 * sHelpPageImagePaths list. HelpPageAdapter creates a HelpPageFragment for each index, and each
 * page binds the image at its path. The previous and next buttons play a sound and move the pager
 * by one page; with fewer than two paths they are hidden instead. The close and back-to-game
 * buttons both dismiss the dialog through the base class's close listener.
 */
package jp.talveren.casino.dialogs.tournaments;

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

public class TournamentHelpDialogFragment extends BaseDialogFragment implements ViewPager.OnPageChangeListener {
    private ViewPager mPager;
    /**
     * Filled once by the static block and shared by the adapter and every page; list order is page
     * order, and it holds one path.
     */
    private static ArrayList<String> sHelpPageImagePaths;

    static{
        sHelpPageImagePaths = new ArrayList<String>();
        sHelpPageImagePaths.add("UI/SpecialEvents/Tournaments/Help/info_1");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_tournament_help, container, false);

        // Set listener on close buttons.
        v.findViewById(R.id.btn_close).setOnClickListener(closeListener);

        // The child fragment manager is used because the pages are fragments nested inside this
        // dialog fragment.
        HelpPageAdapter adapter = new HelpPageAdapter(getChildFragmentManager());
        mPager = (ViewPager) v.findViewById(R.id.help_view_pager);
        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(this);
        adapter.notifyDataSetChanged();

        // With fewer than two pages, the buttons are made invisible rather than gone, so they
        // still keep their space in the layout.
        if(sHelpPageImagePaths.size() < 2){
            v.findViewById(R.id.previous_page_btn).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.next_page_btn).setVisibility(View.INVISIBLE);
        } else {
            ((Button) v.findViewById(R.id.next_page_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CasinoSoundManager.getInstance().play(11);
                    // ViewPager clamps the requested index to its page range, so pressing next on
                    // the last page stays on that page.
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                }
            });

            ((Button) v.findViewById(R.id.previous_page_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CasinoSoundManager.getInstance().play(11);
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
                }
            });
        }

        ((Button) v.findViewById(R.id.backtogame_btn)).setOnClickListener(closeListener);

        // Make non-cancelable.
        setCancelable(false);
        return v;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The page count follows the static path list, and each index maps to the path at the same
     * position.
     */
    private class HelpPageAdapter extends FragmentPagerAdapter {
        public HelpPageAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Uses the constructor that also stores the index in the fragment's arguments.
            return new HelpPageFragment(index);
        }

        @Override
        public int getCount() {
            return sHelpPageImagePaths.size();
        }
    }

    /**
     * The framework rebuilds the page from saved state through the empty constructor, and the
     * index comes back from the arguments.
     */
    @SuppressLint("ValidFragment")
    public static class HelpPageFragment extends Fragment {
        private static final String PAGE_INDEX_ARG = "page_index_arg";

        /**
         * Set by the index constructor and read again from the arguments in onCreateView.
         */
        public int mPageIndex;

        public HelpPageFragment(){
        }

        public HelpPageFragment(int index){
            mPageIndex = index;
            Bundle args = new Bundle();
            args.putInt(PAGE_INDEX_ARG, index);
            setArguments(args);
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            // Reading the index from the arguments lets a page rebuilt through the empty
            // constructor still find its image.
            mPageIndex = getArguments().getInt(PAGE_INDEX_ARG);
            View v = inflater.inflate(R.layout.help_page_layout, container, false);

            ImageView infopage = (ImageView) v.findViewById(R.id.help_iv);
            BitmapBindingHelper.bindBitmap(infopage, new UrlBitmapRetriever(sHelpPageImagePaths.get(mPageIndex), true));

            return v;
        }
    }
}
