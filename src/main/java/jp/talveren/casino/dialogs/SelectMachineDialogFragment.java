/*
 * Shows a non-cancelable dialog that pages through a list of machines, with the header skinned for
 * an optional event. newInstance packs the machine ID list, an optional event and an optional
 * origin into the argument bundle. onCreate reads the list back, and onCreateView reads the event
 * and origin, skins the header, builds the pager adapter and wires the paging buttons. The next
 * and previous buttons move the pager one page at a time. Their visibility is recomputed when the
 * view is built and whenever a scroll settles, so once scrolling stops neither button points past
 * the first or last page. While resumed, a hosting HudActivity has its events button hidden.
 */
package jp.talveren.casino.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.ArrayList;

import jp.talveren.casino.activities.HudActivity;
import jp.talveren.casino.activities.SelectMachineFragmentPagerAdapter;
import jp.talveren.casino.events.EventType;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.jackpot.R;

/**
 *
 * Dialog fragment that allows users to select a machine.
 *
 */
public class SelectMachineDialogFragment extends BaseDialogFragment implements ViewPager.OnPageChangeListener {
    /**
     * Bundle keys shared by newInstance and the lifecycle methods that read the arguments back.
     */
    private static final String MACHINE_LIST_ARG = "machine_list_arg";
    private static final String EVENT_ARG = "event_arg";
    private static final String ORIGIN_ARG = "origin_arg";

    /**
     * Read from the arguments in onCreate and handed to the pager adapter; getIntegerArrayList
     * yields null if no list was stored.
     */
    private ArrayList<Integer> mMachineIds;
    private ViewPager mPager;
    private SelectMachineFragmentPagerAdapter mPagerAdapter;
    private Button mNextPageButton;
    private Button mPrevPageButton;

    /**
     * SelectMachineDialogFragment factory function.
     *
     * @param event - current event for which we are doing this fragment. May be null.
     * @param origin the origin passed on to the machine pages. May be null.
     * @param machineIds ArrayList of machine IDs to display
     * @return a SelectMachineDialogFragment
     */
    public static SelectMachineDialogFragment newInstance(EventVO event, Integer origin, ArrayList<Integer> machineIds) {
        SelectMachineDialogFragment dialog = new SelectMachineDialogFragment();
        Bundle args = new Bundle();

        // The list is stored even when null, but the event and origin are only added when given,
        // so their absence from the bundle marks them as unset.
        args.putIntegerArrayList(MACHINE_LIST_ARG, machineIds);

        if (event != null) {
            args.putSerializable(EVENT_ARG, event);
        }
        if (origin != null) {
            args.putInt(ORIGIN_ARG, origin);
        }

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mMachineIds = args.getIntegerArrayList(MACHINE_LIST_ARG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hide events button while we're open.
        FragmentActivity activity = getActivity();
        // Only a HudActivity host has an events button to hide; other hosts are left as they are.
        if (activity instanceof HudActivity) {
            ((HudActivity)activity).displayEventsButton(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_switch_machines, container, false);

        // got an event?
        Serializable eventData = getArguments().getSerializable(EVENT_ARG);
        // Stays null when no event was stored, and the skinning calls below receive that null too.
        EventVO event = (eventData != null ? (EventVO) eventData : null);

        // Get the origin
        Integer origin = getArguments().getInt(ORIGIN_ARG);

        //Header Left
        ImageView header_left = (ImageView) view.findViewById(R.id.iv_header_left);
        // Each header slice is set whether or not there is an event, so the header is always
        // filled before any event-specific resizing.
        Bitmap left_bm = SkinningHelper.getEventTitleHeaderLeft(header_left, event);
        header_left.setImageBitmap(left_bm);

        //Header Middle
        ImageView header_middle = (ImageView) view.findViewById(R.id.iv_header_middle);
        Bitmap middle_bm = SkinningHelper.getEventTitleHeaderMiddle(header_middle, event);
        header_middle.setImageBitmap(middle_bm);

        //Header Right
        ImageView header_right = (ImageView) view.findViewById(R.id.iv_header_right);
        Bitmap right_bm = SkinningHelper.getEventTitleHeaderRight(header_right, event);
        header_right.setImageBitmap(right_bm);

        if (event != null) {

            // Set title label
            CustomTextView title = (CustomTextView) view.findViewById(R.id.title_label);
            // The uppercased title is kept because its length drives the header width below.
            String titleStr = event.title.toUpperCase();
            title.setText(titleStr);

            // Set title icon
            ImageView title_icon = (ImageView) view.findViewById(R.id.iv_title_icon);
            Bitmap icon = SkinningHelper.getEventResourceBitmap(title_icon, event);
            if (icon != null) {
                title_icon.setImageBitmap(icon);
            }

            // The text style name is "GradientGlow." followed by the style mapped for this event's
            // type.
            title.setTextStyle(getActivity(), "GradientGlow."+EventType.mStyleMapping.get(event.type));
            title_icon.setVisibility(View.VISIBLE);

            // Resize title
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)header_middle.getLayoutParams();
            float resize_char_base = 13.0f;
            // Width scales by (title length + 2) / 13, so an 11-character title keeps the width
            // (13/13 = 1.0) and a 24-character title doubles it (26/13 = 2.0).
            param.width = (int)((float)param.width * (((float)titleStr.length() + 2.0f) / resize_char_base));
            header_middle.setLayoutParams(param);
            // Forces a redraw so the new width takes effect.
            header_middle.invalidate();
        }

        Button close = (Button) view.findViewById(R.id.btn_close);
        close.setOnClickListener(closeListener);

        // The origin came from getInt, which yields 0 when no origin was stored, so the adapter
        // receives 0 rather than null in that case.
        mPagerAdapter = new SelectMachineFragmentPagerAdapter(getChildFragmentManager(), mMachineIds, origin);
        mPager = (ViewPager)view.findViewById(R.id.select_pager);
        mPager.setAdapter(mPagerAdapter);
        // Registering this fragment lets onPageScrollStateChanged keep the paging buttons in step
        // with the pager.
        mPager.setOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();

        mNextPageButton = (Button)view.findViewById(R.id.next_page);
        mPrevPageButton = (Button)view.findViewById(R.id.previous_page);

        mNextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CasinoSoundManager.getInstance().play(11);
                // ViewPager clamps the requested item to the valid page range, so a tap on the
                // last page does not move past it.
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

        // Make sure that the next/previous buttons are shown or hidden properly
        updateNextPreviousButtons();

        // Only closable through the close button
        setCancelable(false);

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Buttons are not updated here; the update waits until the scroll state returns to idle.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Acting only on idle avoids flickering the buttons while a swipe or smooth scroll is
        // still running.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            updateNextPreviousButtons();
        }
    }

    /**
     * With 3 pages, page 0 shows only next, page 1 shows both, and page 2 shows only previous;
     * with 0 pages both are hidden because 0 < -1 and 0 > 0 are false.
     */
    private void updateNextPreviousButtons() {
        int currentPage = mPager.getCurrentItem();
        int numPages = mPagerAdapter.getCount();

        mNextPageButton.setVisibility(currentPage < numPages - 1 ? View.VISIBLE : View.GONE);
        mPrevPageButton.setVisibility(currentPage > 0 ? View.VISIBLE : View.GONE);
    }
}
