package jp.talveren.casino.dialogs.startup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import jp.talveren.casino.Model;
import jp.talveren.casino.analytics.SlotsAnalytics;

/**
 * A popup image that redirects to another app.
 * It requires data to be filled.
 * The data is expected to have the "uri" to open, plus the popup name and destination game for analytics.
 * 
 * 
 */

public class XPromoPopupFragment extends StaticImagePopupFragment {
    /**
     * Clicking opens the "uri" from the popup data with ACTION_VIEW, logs the click and closes the
     * popup.
     */
    @Override
    protected void assignActionToView(final View v) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    // The data must hold a String "uri". A missing key would make the parse or the
                    // URI toString below fail.
                    Uri uri = Uri.parse((String) mPopupVO.data.get("uri"));

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);

                    // If no app can handle the URI, startActivity throws; analytics and the
                    // dismissal after it still run.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no handler for this URI on the device
                    }

                    //analytics
                    Model model = Model.getInstance();
                    // The popup name and destination game come from the data and may be null when
                    // those keys are absent.
                    SlotsAnalytics.send(SlotsAnalytics.newPopupActionEvent()
                            .addParam(POPUP_NAME, mPopupVO.data.get("popup_name"))
                            .addParam(POPUP_LINK, uri.toString())
                            .addParam(ACTION, "click")
                            .addParam(DESTINATION_GAME, mPopupVO.data.get("destination_game"))
                            .addParam(PLAYER_DEVICE_TYPE, Build.MODEL)
                            .addParam(APP_UUID, model.mLoginResultVO.user.app_uuid)
                            .addParam(IPHONE_UDID, model.mLoginResultVO.user.app_uuid)
                            .addParam(SESSION_ID, model.mPlayerVO.session_id), getActivity());

                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
