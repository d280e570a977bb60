/*
 * Shows the promo pack popup: it keeps the image, okay button and optional countdown of
 * StaticTimerPopupFragment but uses its own layout and click action. Each view the base classes
 * pass to assignActionToView, the image and the okay button, opens the coin store through the
 * hosting BaseActivity, sends a popup action analytics event and then dismisses.
 */
package jp.talveren.casino.dialogs.startup;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.jackpot.R;

public class PromoPackPopupFragment extends StaticTimerPopupFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_promo_pack, container, false);
    }


    @Override
    protected void assignActionToView(View v) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click can arrive after the fragment has left its activity; without this
                // check getActivity() would give nothing to cast and call.
                if (isAdded()) {
                    //Opens the coin store
                    ((BaseActivity) getActivity()).onClickBuyCoins(v);

                    //Analytics
                    Model model = Model.getInstance();
                    // The popup name is fixed to promo_pack rather than read from the VO, and the
                    // ids come from the Model singleton's login and player data.
                    SlotsAnalytics.send(SlotsAnalytics.newPopupActionEvent()
                            .addParam(POPUP_NAME, "promo_pack")
                            .addParam("action", "click")
                            .addParam(PLAYER_DEVICE_TYPE, Build.MODEL)
                            .addParam(APP_UUID, model.mLoginResultVO.user.app_uuid)
                            .addParam(IPHONE_UDID, model.mLoginResultVO.user.app_uuid)
                            .addParam(SESSION_ID, model.mPlayerVO.session_id), getActivity());

                    // Dismisses after the store is opened; state loss is allowed because the click
                    // can come after the activity has saved its state.
                    dismissAllowingStateLoss();
                }
            }
        });
    }

}
