package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

/**
 * Footer indicating the amount of free spins left during the Free Spin Feature.
 */
public class FreeSpinFooterFragment extends BaseDialogFragment {
    /**
     * Static, so the count is shared by all footer instances and outlives any one of them;
     * newInstance overwrites it.
     */
    private static int sSpinsLeft;
    private CustomTextView mSpinsLeftTv;
    

    /**
     * Creates a FreeSpinFooterFragment with the amount of spins left in the free spin feature.
     * 
     * @param startSpins
     *            Number of free spins left at the start.
     * 
     * @return The new instance of FreeSpinFooterFragment.
     */
    public static FreeSpinFooterFragment newInstance(final int startSpins) {
        final FreeSpinFooterFragment dialog = new FreeSpinFooterFragment();
        sSpinsLeft = startSpins;

        return dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_INPUT lets touches pass through to the slot screen beneath the footer.
        setCancelable(true);
        setStyle(STYLE_NO_INPUT, R.style.TransparentDialog_FreeSpin);
    }
    

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    	int layout = R.layout.dialog_free_spin_footer;
    	
        final View v = inflater.inflate(layout, container, false);
        mSpinsLeftTv = (CustomTextView) v.findViewById(R.id.free_spins_left_tv);
        mSpinsLeftTv.setText(String.valueOf(sSpinsLeft));
        
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        
    	Activity a = getActivity(); 
    	if (a instanceof SlotActivity) {
    		((SlotActivity)a).getAssetHelper().skinFreeSpinFooterFragment(this);
    	}
    }
    
    public void setFreeSpinText(int numFreeSpins){
    	// The count is stored even before the view exists, so onCreateView shows the latest value.
    	sSpinsLeft = numFreeSpins;

    	if(null != mSpinsLeftTv) {
    		mSpinsLeftTv.setText(String.valueOf(sSpinsLeft));
    	}
    }

}
