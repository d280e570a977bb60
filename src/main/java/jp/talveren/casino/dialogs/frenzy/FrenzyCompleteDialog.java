/*
 * Shows the end-of-frenzy result with the coins earned, and offers a Facebook story share through
 * the inherited FbStoryDialog machinery. newInstance stores the payload in the fragment arguments,
 * and onCreate reads it back before onCreateView formats it. Players without a Facebook profile
 * get a share button in place of OK. OK shares with false, closes this dialog and also closes any
 * FrenzyModeDialog found by its tag. Close only dismisses this dialog.
 */
package jp.talveren.casino.dialogs.frenzy;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.model.GraphObject;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.dialogs.social.FbStoryDialog;
import jp.talveren.casino.frenzy.FrenzyPayload;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.sounds.MachineSounds;
import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

public class FrenzyCompleteDialog extends FbStoryDialog {
    private static final String FRENZY_PAYLOAD_KEY = "frenzy_payload_key";
    private FrenzyPayload mPayload;

    public static FrenzyCompleteDialog newInstance(FrenzyPayload payload){
        FrenzyCompleteDialog d = new FrenzyCompleteDialog();

        Bundle args = new Bundle();
        // The payload goes into the arguments Bundle so it can be read again when the fragment is
        // recreated; FrenzyPayload must therefore be Serializable.
        args.putSerializable(FRENZY_PAYLOAD_KEY, payload);
        d.setArguments(args);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With cancelling off, back presses and outside touches do nothing, so the dialog leaves
        // only through its buttons or onSuccess.
        setCancelable(false);
        // This requires creation through newInstance: without arguments, getArguments() is null
        // and this line throws.
        mPayload = (FrenzyPayload)getArguments().getSerializable(FRENZY_PAYLOAD_KEY);
        CasinoSoundManager.getInstance().play(MachineSounds.BIGWIN_MACHINE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dialog_frenzy_mode_over, container, false);

        CustomTextView coinsTv = (CustomTextView) v.findViewById(R.id.tv_coins);

        // This depends on onCreate having already filled mPayload, which it does because onCreate
        // runs before onCreateView.
        coinsTv.setText(Config.formatDecimal(mPayload.coins_earned));

        CustomTextView okBtn = (CustomTextView) v.findViewById(R.id.btn_frenzy_over_ok);
        okBtn.setOnClickListener(mCloseListener);

        // If user has not connected Facebook, show a share button instead of the OK button
        if(Model.getInstance().mFacebookVO == null || Model.getInstance().mFacebookVO.getMe() == null){
            // INVISIBLE rather than GONE keeps the OK button's space in the layout, so the share
            // button can sit in the same spot.
            okBtn.setVisibility(View.INVISIBLE);
            // Add text-view for sharing to Facebook
            CustomTextView tv = (CustomTextView) v.findViewById(R.id.btn_frenzy_over_share);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open up a new story post with FB
                    shareStory(true);
                    // The isAdded check makes it dismiss only while the fragment is still attached
                    // to an activity.
                    if(isAdded()){
                        dismissAllowingStateLoss();
                    }
                }
            });
        }

        CustomButton closeButton = (CustomButton) v.findViewById(R.id.btn_close);
        // Unlike OK, Close neither shares nor closes the frenzy mode dialog.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdded()){
                    dismissAllowingStateLoss();
                }
            }
        });

        return v;
    }


    ////////////////////////////////////////////////////////////
    // UI LISTENER FUNCTIONS
    ////////////////////////////////////////////////////////////
    private android.view.View.OnClickListener mCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isAdded()){
                shareStory(false);
                dismissAllowingStateLoss();

                // Also dismiss the frenzy mode dialog
                Fragment f = getFragmentManager().findFragmentByTag(FrenzyModeDialog.class.getSimpleName());
                if(f != null){
                    ((DialogFragment)f).dismissAllowingStateLoss();
                }
            }
        }
    };

    ////////////////////////////////////////////////////////////
    // FBSTORY DIALOG UI UPDATE LISTENERS
    ////////////////////////////////////////////////////////////
    @Override
    protected void onError() {
    }

    @Override
    protected void onSuccess() {
        // Close the dialog
        if(isAdded()){
            // A successful share closes the dialog, guarded by isAdded because the result may
            // arrive after the fragment has been detached.
            dismissAllowingStateLoss();
        }
    }

    // Ensure that we never enable a share-block for this story
    @Override
    protected String getRewardableStory() {
        return null;
    }

    ////////////////////////////////////////////////////////////
    // FBSTORY DIALOG OVERRIDES
    ////////////////////////////////////////////////////////////
    @Override
    protected int getShareViewId(){
        return 0;
    }

    @Override
    protected GraphObject getGraphObject() {
        // The story object carries a single property, under the key frenzy, and is paired with the
        // action from getGraphAction.
        GraphObject graphObject = GraphObject.Factory.create();
        graphObject.setProperty("frenzy", "574496112614239");
        return graphObject;
    }

    @Override
    protected String getGraphAction(){
        return "hit";
    }


}
