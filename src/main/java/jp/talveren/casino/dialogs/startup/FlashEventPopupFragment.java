/*
 * Shows a flash event pop-up with title, subtitle and an optional countdown. The countdown source
 * is built in onCreate from the pop-up's remaining seconds and attached to the countdown view in
 * onActivityCreated. The background image carries the inherited touch action.
 */
package jp.talveren.casino.dialogs.startup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.jackpot.R;

public class FlashEventPopupFragment extends AbsDialogFragment {
    private RefreshableTextView mCountdownText;
    private TimeRemainingTextSource mCountDownSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ( mPopupVO != null && mPopupVO.mPopupInfo != null ) {
            // Seconds become milliseconds, e.g. 90 s gives 90000.
            mCountDownSource = new TimeRemainingTextSource(mPopupVO.mPopupInfo.time_remaining_in_secs * 1000);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        // Adds nothing to the saved state.
        super.onSaveInstanceState(instanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();

        ImageView bgIv = (ImageView) v.findViewById(R.id.bg_iv);
        // The whole background image triggers the configured touch action.
        assignActionToView(bgIv);

        // Without popup info no source exists and the countdown view keeps its layout visibility.
        if ( mCountDownSource != null ) {
            mCountdownText = (RefreshableTextView) v.findViewById(R.id.countdown_timer);
            mCountdownText.setVisibility(View.VISIBLE);
            mCountdownText.setTextSource(mCountDownSource);
            mCountdownText.restartRefreshing();
            // Text refreshes once every 1000 ms.
            mCountdownText.setPeriod(1000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_flash_event, container, false);
        TextView tv = (TextView) v.findViewById(R.id.tv_title);
        // Title is read during view creation, so mPopupVO must have been supplied.
        tv.setText(mPopupVO.title);
        if (mPopupVO.subtitle != null) {
            TextView tv1 = (TextView) v.findViewById(R.id.tv_subtitle);
            tv1.setText(mPopupVO.subtitle);
        }

        ImageView iv = (ImageView) v.findViewById(R.id.btn_close);
        iv.setOnClickListener(closeListener);
        return v;
    }
}
