/*
 * Shows a dialog that lists the selectable servers as radio options. On confirmation it stores the
 * chosen server and SSL choice in Config and asks the GameStarter to request server time. The
 * constructor fills four parallel lists in one fixed order, so a single index picks the same
 * server's name, URL and ad IDs in each. onCreateView builds one option view per name,
 * selectOption keeps exactly one radio checked, and the okay button reads the current index before
 * it clears the lists and dismisses the dialog.
 */
package jp.talveren.casino.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.jackpot.R;

/**
 * The fragment takes a constructor argument, which the ValidFragment lint check flags; this
 * suppression silences that warning.
 */
@SuppressLint("ValidFragment")
public class SSLServerPicker extends BaseDialogFragment {


    /**
     * All four lists are indexed by server position, so adding a server means appending to every
     * list at the same position.
     */
    private final List<String> SERVER_NAMES = new ArrayList<String>();
    private final List<String> SERVER_URL_STRINGS = new ArrayList<String>();
    private final List<String> ADCOLONY_STRINGS = new ArrayList<String>();
    private final List<String> AARKI_STRINGS = new ArrayList<String>();
    private final GameStarter GAME_STARTER;
    private ArrayList<View> mOptionViews;
    /**
     * Index into the lists of the currently checked server; it is reset to 0 each time the view is
     * built.
     */
    private int      mSelectedIndex;


    /**
     * Inflates one row for a server index, fills in its name and URL, and wires its click to
     * selectOption with that captured index.
     */
    private class ServerOptionMaker {
        public View getView(final int index) {
            final View option = ((LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE ))
                                        .inflate( R.layout.server_picker_option, null, false );
            ((TextView) option.findViewById(R.id.server_name)).setText( SERVER_NAMES.get(index) );
            ((TextView) option.findViewById(R.id.server_url)).setText( SERVER_URL_STRINGS.get(index) );
            option.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick(final View v) {
                    selectOption(index);
                }
            });

            // Only the row at mSelectedIndex starts checked; because onCreateView sets the index
            // to 0 first, the first server (PROD) is the default.
            if (index == mSelectedIndex) {
                ((RadioButton) option.findViewById(R.id.radio)).setChecked(true);
            }

            return option;
        }
    }

    /**
     * Callback invoked once the okay button has saved the chosen server.
     */
    public interface GameStarter {
        public void getServerTimeRequest();
    }

    public SSLServerPicker(final GameStarter g) {
        GAME_STARTER = g;
        final Resources RESOURCES = Config.RESOURCES;
        SERVER_NAMES.add(RESOURCES.getString(R.string.PROD_NAME));
        SERVER_NAMES.add(RESOURCES.getString(R.string.ST1_NAME));
        SERVER_NAMES.add(RESOURCES.getString(R.string.QA2_NAME));
        SERVER_NAMES.add(RESOURCES.getString(R.string.QA3_NAME));
        SERVER_NAMES.add(RESOURCES.getString(R.string.QA4_NAME));
        SERVER_NAMES.add(RESOURCES.getString(R.string.QA6_NAME));
        SERVER_NAMES.add(RESOURCES.getString(R.string.QA7_NAME));
        SERVER_NAMES.add(RESOURCES.getString(R.string.ELB1_NAME));
        SERVER_NAMES.add(RESOURCES.getString(R.string.ELB5_NAME));
        SERVER_NAMES.add(RESOURCES.getString(R.string.LOCAL_NAME));

        SERVER_URL_STRINGS.add(RESOURCES.getString(R.string.PROD_URL));
        SERVER_URL_STRINGS.add(RESOURCES.getString(R.string.ST1_URL));
        SERVER_URL_STRINGS.add(RESOURCES.getString(R.string.QA2_URL));
        SERVER_URL_STRINGS.add(RESOURCES.getString(R.string.QA3_URL));
        SERVER_URL_STRINGS.add(RESOURCES.getString(R.string.QA4_URL));
        SERVER_URL_STRINGS.add(RESOURCES.getString(R.string.QA6_URL));
        SERVER_URL_STRINGS.add(RESOURCES.getString(R.string.QA7_URL));
        SERVER_URL_STRINGS.add(RESOURCES.getString(R.string.ELB1_URL));
        SERVER_URL_STRINGS.add(RESOURCES.getString(R.string.ELB5_URL));
        SERVER_URL_STRINGS.add(RESOURCES.getString(R.string.LOCAL_SERVER_URL));

        // These IDs follow the same order as the names; the last three positions reuse the qa1
        // IDs.
        ADCOLONY_STRINGS.add(RESOURCES.getString(R.string.adcolony_video_zone_id_prod));
        ADCOLONY_STRINGS.add(RESOURCES.getString(R.string.adcolony_video_zone_id_qa1));
        ADCOLONY_STRINGS.add(RESOURCES.getString(R.string.adcolony_video_zone_id_qa2));
        ADCOLONY_STRINGS.add(RESOURCES.getString(R.string.adcolony_video_zone_id_qa3));
        ADCOLONY_STRINGS.add(RESOURCES.getString(R.string.adcolony_video_zone_id_qa4));
        ADCOLONY_STRINGS.add(RESOURCES.getString(R.string.adcolony_video_zone_id_qa6));
        ADCOLONY_STRINGS.add(RESOURCES.getString(R.string.adcolony_video_zone_id_qa7));
        ADCOLONY_STRINGS.add(RESOURCES.getString(R.string.adcolony_video_zone_id_qa1));
        ADCOLONY_STRINGS.add(RESOURCES.getString(R.string.adcolony_video_zone_id_qa1));
        ADCOLONY_STRINGS.add(RESOURCES.getString(R.string.adcolony_video_zone_id_qa1));

        AARKI_STRINGS.add(RESOURCES.getString(R.string.aarki_placement_id_prod));
        AARKI_STRINGS.add(RESOURCES.getString(R.string.aarki_placement_id_qa1));
        AARKI_STRINGS.add(RESOURCES.getString(R.string.aarki_placement_id_qa2));
        AARKI_STRINGS.add(RESOURCES.getString(R.string.aarki_placement_id_qa3));
        AARKI_STRINGS.add(RESOURCES.getString(R.string.aarki_placement_id_qa4));
        AARKI_STRINGS.add(RESOURCES.getString(R.string.aarki_placement_id_qa6));
        AARKI_STRINGS.add(RESOURCES.getString(R.string.aarki_placement_id_qa7));
        AARKI_STRINGS.add(RESOURCES.getString(R.string.aarki_placement_id_qa1));
        AARKI_STRINGS.add(RESOURCES.getString(R.string.aarki_placement_id_qa1));
        AARKI_STRINGS.add(RESOURCES.getString(R.string.aarki_placement_id_qa1));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate( R.layout.dialog_server_picker, container, false );

        // Resetting here means a rebuilt view always starts with the first server selected,
        // whatever was chosen earlier.
        mSelectedIndex = 0;
        mOptionViews = new ArrayList<View>();

        final LinearLayout server_layout = (LinearLayout) v.findViewById(R.id.servers);
        final ServerOptionMaker maker = new ServerOptionMaker();
        for (int i = 0; i < SERVER_NAMES.size(); i++ ) {
            final View option = maker.getView(i);
            mOptionViews.add(option);
            server_layout.addView(option);
        }

        final ToggleButton ssl_toggle = (ToggleButton) v.findViewById(R.id.ssl_toggle);

        v.findViewById(R.id.btn_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The name and URL are read before the lists are cleared below; reversing that
                // order would make get fail on the emptied lists.
                final String selectedName = SERVER_NAMES.get(mSelectedIndex);
                final String selectedServerUrlString = SERVER_URL_STRINGS.get(mSelectedIndex);
                final boolean selectedHttps = ssl_toggle.isChecked();
                // The toggle's checked state at this moment becomes the https flag.
                Config.setServerUrl(selectedName, selectedServerUrlString, selectedHttps);
                // This runs after Config.setServerUrl, so the chosen server is stored before the
                // GameStarter is notified.
                GAME_STARTER.getServerTimeRequest();
                SERVER_NAMES.clear();
                SERVER_URL_STRINGS.clear();
                ADCOLONY_STRINGS.clear();
                AARKI_STRINGS.clear();
                dismissAllowingStateLoss();
            }
        });

        // With cancelling disabled, back presses and outside taps do not close the dialog; the
        // only dismissal in this class is the okay button.
        setCancelable(false);
        return v;
    }

    private void selectOption(final int index) {
        mSelectedIndex = index;
        // Checks the clicked row and unchecks every other row, keeping a single choice even though
        // the radios sit in separately inflated views.
        for (int i = 0; i < mOptionViews.size(); i++ ) {
            final RadioButton radio = (RadioButton) mOptionViews.get(i).findViewById(R.id.radio);
            radio.setChecked( i == index );
        }
    }
}
