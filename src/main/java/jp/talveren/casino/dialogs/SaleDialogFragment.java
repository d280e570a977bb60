/*
 * Offers a coin sale in a non-cancelable dialog whose only exits are the close button and a buy
 * button that opens the add-funds dialog. newInstance packs discount, texts and the sale event
 * into the arguments, onCreate reads them back, and onCreateView fills the text views and wires
 * the countdown to the event's timer. Buy clicks are reported through sendAnalyticsEvent before
 * this dialog is replaced.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.talveren.casino.Model;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.jackpot.R;

/**
 * Dialog shown when the user has a coin sale.
 * 
 * Usage: call newInstance() to create a new instance of this dialog. <br>
 * call show() to display the dialog.
 */
public class SaleDialogFragment extends BaseDialogFragment {

    /**
     * Bundle keys written by newInstance and read in onCreate; the event goes in as a
     * Serializable, so the cast in onCreate depends on the same key.
     */
    private static final String KEY_DISCOUNT = "dis";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUBTITLE = "sub";
    private static final String KEY_MESSAGE = "msg";
    private static final String KEY_EVENT = "event";

    private int mDiscountPercentage;
    private CustomTextView mBodyTextView;
    private CustomTextView mTitleTextView;
    private CustomTextView mSubTitleTextView;
    private RefreshableTextView mSaleCountdownText;
    private TimeRemainingTextSource mSaleTimeRemainingTextSource;
    private EventVO mEvent;
    private String mTitle;
    private String mSubtitle;
    private String mMessage;

    /**
     * Returns an instance of this dialog.
     * 
     * @param discountPercentage
     *            -- The sale percentage discount.
     * @return A new SaleDialogFragment.
     */
    public static SaleDialogFragment newInstance(int discountPercentage, String title, String subtitle, String message, EventVO event) {
        SaleDialogFragment dialog = new SaleDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_DISCOUNT, discountPercentage);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_SUBTITLE, subtitle);
        args.putString(KEY_MESSAGE, message);
        args.putSerializable(KEY_EVENT, event);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mDiscountPercentage = args.getInt(KEY_DISCOUNT);
        mTitle = args.getString(KEY_TITLE);
        mSubtitle = args.getString(KEY_SUBTITLE);
        mMessage = args.getString(KEY_MESSAGE);
        mEvent = (EventVO) args.getSerializable(KEY_EVENT);
        // Back presses and outside touches do not dismiss it; only the two buttons wired below
        // close it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_sale, container, false);

        Button close = (Button) v.findViewById(R.id.btn_close);
        CustomTextView buyNow = (CustomTextView) v.findViewById(R.id.btn_buy_now);

        close.setOnClickListener(closeListener);
        buyNow.setOnClickListener(new View.OnClickListener() {
        	
            @Override
			public void onClick(View v) {
            	// The sale dialog is dismissed before the add-funds dialog is shown on the same
            	// activity; with no activity the click only plays the sound.
            	Activity activity = getActivity();
            	CasinoSoundManager.getInstance().play(0);
            	if (activity != null) {
	            	sendAnalyticsEvent("action click");
	            	dismissAllowingStateLoss();
	            	AddFundsDialogFragment.newInstance(false).show(activity); 
            	}
			} 
        });

        mTitleTextView = (CustomTextView) v.findViewById(R.id.title);
        mSubTitleTextView = (CustomTextView) v.findViewById(R.id.subtitle);
        mBodyTextView = (CustomTextView) v.findViewById(R.id.sale_text);

        // Custom texts are used only when all three are non-null; otherwise the discount fills the
        // resource formats, so a discount of 30 is inserted into both sale_title and sale_text.
        if (mTitle == null || mSubtitle == null || mMessage == null) {
            mTitleTextView.setText(String.format(getString(R.string.sale_title), mDiscountPercentage));
            mSubTitleTextView.setText(getString(R.string.sale_subtitle));
            mBodyTextView.setText(String.format(getString(R.string.sale_text), mDiscountPercentage));
        } else {
            mTitleTextView.setText(mTitle);
            mSubTitleTextView.setText(mSubtitle);
            mBodyTextView.setText(mMessage);
        }

        mSaleCountdownText = (RefreshableTextView) v.findViewById(R.id.sale_countdown_timer);

        // With an event, the countdown reads the events timer for that event's id; without one, a
        // time source is built from the commerce manager's remaining sale time in milliseconds and
        // kept in mSaleTimeRemainingTextSource.
        if (mEvent == null) {
            Log.d("SaleDialogFragment", "There should be an event, but none found!");
            mSaleTimeRemainingTextSource = new TimeRemainingTextSource(CommerceProductManager.getSaleRemainingTimeInMS());
        } else {
            Log.d("SaleDialogFragment", "Found coin sale event!");

            mSaleCountdownText.setTextSource(Model.getInstance().getEventsClientInterface().getEventTimerTextSource(mEvent.id));
        }

        // The refresh period of 1000 is set in both branches.
        mSaleCountdownText.setPeriod(1000);

        return v;
    }

    @Override
    protected void sendAnalyticsEvent(String detail) {
    	// Nothing is sent once the fragment is detached, because the entry source is derived from
    	// the activity.
    	Activity activity = getActivity();
        if(activity != null) {
	        SlotsAnalytics.send(
                    SlotsAnalytics.newUIEvent()
                        .setSubclass("sale")
                        .setEntrySource(SlotsAnalytics.getSourceFor(activity))
                        .setEventDetail(detail),
	                activity);
        }
    }
}
