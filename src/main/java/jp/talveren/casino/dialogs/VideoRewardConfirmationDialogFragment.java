/*
 * Shows the number of coins earned from a video reward in a dialog whose only action is the close
 * button.
 */
package jp.talveren.casino.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

public class VideoRewardConfirmationDialogFragment extends BaseDialogFragment {

    private int mReward;

    public static VideoRewardConfirmationDialogFragment newInstance(int reward) {

        // Returns null for zero or negative rewards, so callers must check before showing.
        if (reward <= 0) {
            return null;
        }

        VideoRewardConfirmationDialogFragment dlg = new VideoRewardConfirmationDialogFragment();
        dlg.mReward = reward;
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_video_reward_confirmation, container, false);
        v.findViewById(R.id.btn_close).setOnClickListener(closeListener);

        CustomTextView coinRewardLabel = (CustomTextView) v.findViewById(R.id.coin_reward_label);
        // The reward is shown as a plain integer, without grouping or unit text.
        coinRewardLabel.setText(Integer.toString(mReward));

        return v;
    }
}
