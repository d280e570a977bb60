/*
 * Shows a machine's icon with a share button, taking the machine from the popup data inherited
 * from AbsDialogFragment. Touching the share button opens a SocialUnlockDialogFragment for that
 * machine and its friend count, then dismisses this dialog.
 */
package jp.talveren.casino.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.talveren.casino.dialogs.startup.AbsDialogFragment;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.jackpot.R;

/**
 *
 * Dialog fragment that shows a machine icon and the ability to share with friends
 */
public class SocialMachineDialogFragment extends AbsDialogFragment {

    int mMachineId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs mPopupVO and its data to be set before onCreate; a missing "machine_id" fails on
        // unboxing and a non-Integer value fails the cast.
        mMachineId = (Integer)mPopupVO.mPopupInfo.data.get("machine_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_invite_popup, container, false);

        View btn = view.findViewById(R.id.btn_close);
        btn.setOnClickListener(closeListener);

        ImageView iv = (ImageView)view.findViewById(R.id.icon);
        SkinningHelper.bindIconImage(iv, mMachineId);

        CustomTextView tv = (CustomTextView)view.findViewById(R.id.btn_share);
        tv.setOnTouchListener(new View.OnTouchListener() {  
            @Override     
            public boolean onTouch(View v, MotionEvent event) {
                SocialUnlockDialogFragment.newInstance(MachineVO.get(mMachineId).friends_count, mMachineId).show(getActivity());
                dismissAllowingStateLoss();
                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        
        return view;
    }
}
