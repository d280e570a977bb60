/*
 * Shows the result once the free-spin feature ends. newInstance packs the coins won, the spin
 * count and a gray-button flag into the arguments, and onCreate reads them back. onCreateView
 * picks a themed layout, and onResume fills in the numbers and lets the slot skin restyle the
 * view. On dismissal the coin total is reported to a hosting SlotActivity. The okay button id,
 * graph object, action and story name are supplied to the FbStoryDialog base through the
 * overrides, and both its success and error callbacks end in the dialog being dismissed.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.model.GraphObject;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.dialogs.social.FbStoryDialog;
import jp.talveren.casino.helpers.ThemeSkinningHelper;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.jackpot.R;

/**
 * Indicates the amount of coins won when all of the free spins have been played and the Free Spin
 * Feature is over.
 */
public class FreeSpinDialogFragment extends FbStoryDialog {
    private float mCoinsWon;
    private int mFreeSpins;
    private boolean mGrayButton;
    private CustomTextView mOkButton;
    public final static String COINS_WON = "COINS_WON";
    public final static String FREE_SPINS = "FREE_SPINS";
    public final static String GRAY_BUTTON = "GRAY_BUTTON";


    /**
     * Creates a FreeSpinDialogFragment with the given argument. The layout in the Dialog changes if
     * the player won coins or not.
     * 
     * @param coinsWon
     *            Number of coins won. No coins are shown if this parameter is zero.
     * @param freeSpins
     *             Number of free spins won.
     * @param grayButton
     *            Whether the close button is colored gray
     * 
     * @return The new instance of FreeSpinDialogFragment.
     */
    public static FreeSpinDialogFragment newInstance(final float coinsWon, final int freeSpins, final boolean grayButton) {
        final FreeSpinDialogFragment dialog = new FreeSpinDialogFragment();

        // The values go into the arguments bundle rather than straight into fields, so they
        // survive the system recreating the fragment; onCreate reads them back.
        final Bundle args = new Bundle();
        args.putFloat(COINS_WON, coinsWon);
        args.putInt(FREE_SPINS, freeSpins);
        args.putBoolean(GRAY_BUTTON, grayButton);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        mCoinsWon = args.getFloat(COINS_WON);
        mFreeSpins = args.getInt(FREE_SPINS);
        mGrayButton = args.getBoolean(GRAY_BUTTON);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    	// The default layout is kept unless the host is a SlotActivity. In that case the
    	// activity's skinning helper supplies the free-spin layout. Without a helper, one is built
    	// from the model's current machine, cast to SlotMachineVO. If there is no current machine
    	// either, the default layout is used.
    	int layout = R.layout.dialog_free_spins;
    	Activity activity = getActivity();
        if (activity instanceof SlotActivity) {
        	ThemeSkinningHelper skinningHelper =((SlotActivity)activity).getAssetHelper();
        	if (null != skinningHelper) {
        		layout = skinningHelper.getFreeSpinLayout();
        	} else {
    	        if (null != Model.getInstance().mMachineVO) {
    	            final ThemeSkinningHelper assets = new ThemeSkinningHelper((SlotMachineVO)Model.getInstance().mMachineVO);
    	            layout = assets.getFreeSpinLayout();
    	        } else {
    	        	layout = R.layout.dialog_free_spins;
    	        }
    		}
        }
    	
        final View v = inflater.inflate(layout, container, false);
        mOkButton = ((CustomTextView) v.findViewById(R.id.btn_okay));
        
        if (mGrayButton) {
            mOkButton.setBackgroundResource(R.drawable.btn_gray_okay);
        } 
        
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        final View v = getView();

        final Activity activity = getActivity();
        // A zero win skips both setText calls, so the layout's own text stays; for example,
        // mCoinsWon of 0 leaves the coin and spin views untouched. Because this runs on every
        // resume, the texts are set again each time.
        final boolean hasCoinsWon = mCoinsWon != 0;

        if (hasCoinsWon) {
        	
	        final TextView coins_won = (TextView) v.findViewById(R.id.coins_won_tv);
	        coins_won.setText(( Config.formatDecimal(mCoinsWon)));
	        
	        final TextView free_spins = (TextView) v.findViewById(R.id.free_spins_tv);
	        free_spins.setText(String.valueOf(mFreeSpins));
        }
        
    	if (activity instanceof SlotActivity) {
    		final ThemeSkinningHelper skinningHelper = ((SlotActivity)activity).getAssetHelper();
    		if (null != skinningHelper) {
    			skinningHelper.skinScatterWinDialog(v, hasCoinsWon);
    		}
    	}

    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        final Activity activity = getActivity();
        // Tells the slot activity that the feature is over, passing the coin total; any other host
        // gets no callback.
        if(activity != null && activity instanceof SlotActivity) {
            ((SlotActivity) activity).onFreeSpinDialogClosed(mCoinsWon);
        }
    }

    @Override
    protected void onError() {
        // A failed share is handled like a successful one, so the dialog still closes.
        onSuccess();
    }

    @Override
    protected void onSuccess() {
        final Activity activity = getActivity();
        if (activity != null) {
            // Posting through runOnUiThread makes the dismissal run on the main thread whichever
            // thread calls onSuccess. dismissAllowingStateLoss avoids an exception if the activity
            // state was already saved.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    @Override
    protected int getShareViewId() {
        return R.id.btn_okay;
    }

    @Override
    protected GraphObject getGraphObject() {
        final GraphObject graphObject = GraphObject.Factory.create();
        graphObject.setProperty("scatter", "YOUR_SCATTER_OBJECT_ID");
        return graphObject;
    }

    @Override
    protected String getGraphAction() {
        return "complete";
    }

    @Override
    protected String getRewardableStory() {
        return "finish_scatter";
    }
}
