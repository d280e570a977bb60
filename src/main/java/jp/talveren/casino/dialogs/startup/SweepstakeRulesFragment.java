/*
 * Shows sweepstakes rules as clickable HTML text, in its own layout, on top of the base image
 * popup. The text is the footnote field of the popup VO's data, converted with the app's object
 * mapper. When the footnote is null or empty, a bundled string resource is used. Analytics events
 * use a fixed subclass name instead of the image path.
 */
package jp.talveren.casino.dialogs.startup;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

/**
 * A popup image that displays sweepstakes rules.
 *
 */

public class SweepstakeRulesFragment extends StaticImagePopupFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sweepstakes_login, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The object mapper copies the matching field from the VO's data into RulesInfo.
        RulesInfo rules = CasinoApplication.getInstance().getObjectMapper().convertValue(mPopupVO.data, RulesInfo.class);
        // put the link on the layout and make it clickable
        TextView tv = (TextView) getView().findViewById(R.id.tv_link);
        String rulesText;
        // Example: a footnote of "" falls through to the bundled rules string, the same as a
        // missing footnote.
        if(rules.footnote != null && !"".equals(rules.footnote)){
            rulesText = rules.footnote;
        }else {
            Log.d("sw_rules", "backup");
            rulesText = getString(R.string.sweepstakes_rules);
        }
        tv.setText(Html.fromHtml(rulesText));
        // Without LinkMovementMethod, the links produced by Html.fromHtml would show but could not
        // be tapped.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void sendAnalyticsEvent(final String detail) {
        final Activity activity = getActivity();
        if (activity != null) {
            SlotsAnalytics.send(SlotsAnalytics.newUIEvent()
                                              .setSubclass("sweepstake_rules")
                                              .setEntrySource(SlotsAnalytics.getSourceFor(activity))
                                              .setEventDetail(detail), activity);
        }
    }

    /**
     * Target type for convertValue; only the footnote field is read from the data.
     */
    private static class RulesInfo {
        public String footnote;
    }

}
