/*
 * Fills one poker pay-table row per hand key: the hand name is looked up as the string resource
 * named poker_ plus the key, and the amount is that hand's multiplier from the current machine
 * model times the total bet.
 */
package jp.talveren.casino.dialogs.poker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.vo.poker.VideoPokerVO;
import jp.talveren.jackpot.R;

public class PokerPayTableArrayAdapter extends ArrayAdapter<String>{

    private float mTotalBet;

    public PokerPayTableArrayAdapter (Context context, int textViewResourceId, List<String> objects, Float totalBet) {
        super(context, textViewResourceId, objects);
        // The Float is unboxed here, so a null totalBet throws.
        this.mTotalBet = totalBet;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent){
        // The context must be an Activity because of this cast, and a fresh row is inflated on
        // every call because convertView is never reused.
        View v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.list_item_poker_paytable, parent, false);

        TextView paytableTitle = ((TextView)v.findViewById(R.id.paytable_title));
        TextView paytableText = ((TextView)v.findViewById(R.id.paytable_text));

        String payoutKey = getItem(position);
        // getIdentifier returns 0 when no such string exists, and getString then throws.
        int resId = getContext().getResources().getIdentifier("poker_" + payoutKey, "string", getContext().getApplicationContext().getPackageName());

        paytableTitle.setText(getContext().getResources().getString(resId));

        VideoPokerVO pokerVO = (VideoPokerVO)Model.getInstance().mMachineVO;
        // The multiplier comes from the global machine model, not from the dialog's map. The bet
        // is truncated to int first: a multiplier of 9 with a bet of 2.5 gives 9*2 = 18.
        int payout = pokerVO.payout.get(payoutKey)*(int)mTotalBet;
        paytableText.setText(Integer.toString(payout));

        return v;
    }
}
