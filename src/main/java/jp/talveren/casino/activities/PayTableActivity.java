/*
 * Shows a paged pay table for the current machine in a window sized to Config.DISPLAY_SIZE.
 * onCreate inflates the layout from getLayout, builds a ViewPager backed by
 * PayTableFragmentPagerAdapter, ties the prev and next buttons to the page position, then calls
 * skinDialog. Subclasses replace getLayout and skinDialog to change the layout and theming. When
 * Model holds no machine the activity finishes at once, leaving the pager and skinning helper
 * null.
 */
package jp.talveren.casino.activities;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.adapters.PayTableFragmentPagerAdapter;
import jp.talveren.casino.helpers.ThemeSkinningHelper;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.jackpot.R;

public class PayTableActivity extends BaseActivity {
    protected View                        mView;
    protected PayTableFragmentPagerAdapter mPagerAdapter;
    protected ViewPager                   mPager;
    protected ThemeSkinningHelper         mSkinningHelper;

    protected int getLayout() {
        return R.layout.dialog_paytable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Config.DISPLAY_SIZE.x, Config.DISPLAY_SIZE.y);
        mView = getLayoutInflater().inflate(getLayout(), null);
        setContentView(mView, params);

        if (Model.getInstance().mMachineVO != null) {
            mSkinningHelper = new ThemeSkinningHelper(Model.getInstance().mMachineVO);
            final Button prev = (Button) mView.findViewById(R.id.btn_prev);
            final Button next = (Button) mView.findViewById(R.id.btn_next);
            // The pager opens on page 0, so there is no earlier page to go back to.
            prev.setEnabled(false);
            mPager = (ViewPager) findViewById(R.id.paytable_pager);
            // The pager's layout height is handed to the adapter as the height limit for each
            // page.
            mPagerAdapter = new PayTableFragmentPagerAdapter(getSupportFragmentManager(), mPager.getLayoutParams().height);
            mPager.setAdapter(mPagerAdapter);
            mPagerAdapter.notifyDataSetChanged();

            final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // With three pages, position 0 disables prev and enables next, position 1
                    // enables both, and position 2 enables prev and disables next.
                    if (position > 0) {
                        prev.setEnabled(true);
                    } else {
                        prev.setEnabled(false);
                    }

                    if (position < mPager.getAdapter().getCount() - 1) {
                        next.setEnabled(true);
                    } else {
                        next.setEnabled(false);
                    }
                }
            };

            mPager.setOnPageChangeListener(pageChangeListener);
            // Hardware volume keys adjust the music stream while this screen is shown.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Runs last, so the pager and buttons already exist when a subclass skins them.
            skinDialog();

        } else {
            finish();
        }
    }

    protected void skinDialog() {
        mSkinningHelper.skinPayTableActivity(this);
    }

    public void onClickBackToGame(View view) {
        // finish() below plays its own sound as well, so this path plays two.
        CasinoSoundManager.getInstance().play(0);
        finish();
    }

    public void onClickPrevPage(View view) {
        CasinoSoundManager.getInstance().play(11);
        // Moves one page with a smooth scroll; the page listener then updates the button states.
        mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
    }

    public void onClickNextPage(View view) {
        CasinoSoundManager.getInstance().play(11);
        mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays after the base finish on every exit path, including the one taken in onCreate when
        // no machine is loaded.
        CasinoSoundManager.getInstance().play(13);
    }

    /**
     * PayTableFragment pages call this to skin their image; it is null when onCreate found no
     * machine.
     */
    public ThemeSkinningHelper getSkinningHelper() {
        return mSkinningHelper;
    }
}
