/*
 * Offers two ways to earn coins, a video offer and an offer wall; each button closes this dialog
 * and passes its own code to AddFundsDialogFragment.getOffer with the host activity.
 */
package jp.talveren.casino.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.jackpot.R;

public class EarnCoinsDialogFragment extends BaseDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_earn_coins, container, false);

        // Not cancelable, so back presses and outside taps do not dismiss it; only its buttons
        // close it.
        setCancelable(false);

        View closeBtn = v.findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(closeListener);

        View videoOfferBtn = v.findViewById(R.id.video_offer_btn);
        videoOfferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded() makes sure getActivity() still returns the host activity when the
                // offer is requested, and the dialog is dismissed first.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                    AddFundsDialogFragment.getOffer(getActivity(), 2);
                }
            }
        });

        View offerWallBtn = v.findViewById(R.id.offer_wall_btn);
        offerWallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the video button, passing 1 instead of 2.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                    AddFundsDialogFragment.getOffer(getActivity(), 1);
                }
            }
        });

        return v;
    }
}
