/*
 * Adds a visible okay button to the image popup and, when the VO's display_timer is positive, a
 * countdown refreshed every second. onCreate builds the countdown text source after the base class
 * has checked the image, and onActivityCreated attaches it to the countdown_timer view. Both steps
 * test the same display_timer flag, so the source exists whenever the view uses it. The remaining
 * time comes from end_date measured against server time, or from time_remaining_in_secs when no
 * end date is given.
 */
package jp.talveren.casino.dialogs.startup;

import android.os.Bundle;
import android.view.View;

import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

/**
 * A static popup image with a timer.
 * The timer text view is displayed in {@link #onActivityCreated}.
 * The ok button is in the same layout.
 * 
 * 
 */
public class StaticTimerPopupFragment extends StaticImagePopupFragment {
    private long mEndDateMillis;
    private TimeRemainingTextSource mCountDownSource;
    private RefreshableTextView mCountdownText;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mPopupVO.display_timer > 0) {
            if(mPopupVO.end_date != null) {
                // Example: an end date of 10:00:00 with server time 09:58:30 gives 90000 ms
                // remaining.
                mEndDateMillis = mPopupVO.end_date.getTime();
                //The remaining time is measured against the server time, not the device clock.
                mCountDownSource = new TimeRemainingTextSource(
                        mEndDateMillis - CasinoApplication.
                        getInstance().
                        getTimeUtil().
                        getServerCurrentTimeMS());
            } else {
                // Seconds are converted to milliseconds, so 90 seconds gives 90000.
                mCountDownSource = new TimeRemainingTextSource(mPopupVO.mPopupInfo.time_remaining_in_secs * 1000);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        super.onSaveInstanceState(instanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View v = getView();

        // The layout must contain an okay_button; it is looked up and cast with no null check, and
        // it gets the same click action as the image.
        CustomButton bt = (CustomButton) v.findViewById(R.id.okay_button);
        bt.setVisibility(View.VISIBLE);
        assignActionToView(bt);

        if (mPopupVO.display_timer > 0) {
            // Only looked up when the timer is on, so the timer view is needed only in that case.
            mCountdownText = (RefreshableTextView) v.findViewById(R.id.countdown_timer);
            mCountdownText.setVisibility(View.VISIBLE);
            mCountdownText.setTextSource(mCountDownSource);
            mCountdownText.restartRefreshing();
            // The text source is asked for new text once every 1000 ms.
            mCountdownText.setPeriod(1000L);
        }
    }
}
