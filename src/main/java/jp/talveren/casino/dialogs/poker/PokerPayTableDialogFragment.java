/*
 * Displays a video-poker pay table in a dialog. newInstance packs the total bet and an ordered
 * payout map into the arguments, and onCreate unpacks them. onCreateView passes the map's keys, in
 * their insertion order, to PokerPayTableArrayAdapter, which renders each row.
 */
package jp.talveren.casino.dialogs.poker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.jackpot.R;

public class PokerPayTableDialogFragment extends BaseDialogFragment {

    private Float mTotalBet;
    private LinkedHashMap<String, Integer> mPayoutData;

    /**
     * These keys are used both to write the arguments and to read them back, so the two sides must
     * stay the same.
     */
    public static String TOTAL_BET = "total_bet";
    public static String PAYOUT = "payout";

    private ListView mPayTableList;
    private Button mCloseButton;

    public static PokerPayTableDialogFragment newInstance (Float totalBet, LinkedHashMap<String, Integer> payoutData) {
        PokerPayTableDialogFragment f = new PokerPayTableDialogFragment();

        Bundle args = new Bundle();

        // putFloat unboxes totalBet, so passing null throws.
        args.putFloat(TOTAL_BET, totalBet);
        args.putSerializable(PAYOUT, payoutData);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args == null) {
            // Without arguments both fields stay null, and onCreateView then shows a list with no
            // adapter.
            return;
        }

        // getFloat returns 0 for a missing key, so once arguments exist mTotalBet is never null.
        mTotalBet = args.getFloat(TOTAL_BET);
        mPayoutData = (LinkedHashMap<String, Integer>)args.getSerializable(PAYOUT);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_poker_paytable, container, false);
        mPayTableList = (ListView)v.findViewById(R.id.paytable_list);
        mCloseButton = (Button)v.findViewById(R.id.btn_close);
        mCloseButton.setOnClickListener(mCloseClickListener);

        // If either value is missing, only the close button works and the list stays empty.
        if (mTotalBet == null || mPayoutData == null) {
            return v;
        }

        List<String> payoutKeys = new ArrayList<String>();

        // Only the keys are used; LinkedHashMap iterates in insertion order, so rows appear in the
        // order the map was built. The amounts themselves are read by the adapter from the machine
        // model.
        for (String key : mPayoutData.keySet()) {
            payoutKeys.add(key);
        }

        // The resource id 0 is never used for layout, because the adapter inflates its own row
        // view.
        mPayTableList.setAdapter(new PokerPayTableArrayAdapter(getActivity(), 0, payoutKeys, mTotalBet));

        return v;
    }

    private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            dismissAllowingStateLoss();
        }
    };
}
