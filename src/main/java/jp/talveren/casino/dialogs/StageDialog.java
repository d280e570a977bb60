/*
 * Dialog that forwards every touch event to the special scatter fragment set in mFragment.
 */
package jp.talveren.casino.dialogs;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import jp.talveren.casino.dialogs.specialscatter.SpecialScatterDialogFragment;

public class StageDialog extends BaseDialog {

	public SpecialScatterDialogFragment mFragment;
	public StageDialog(FragmentActivity activity, int theme) {
		super(activity, theme);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mFragment.onTouchEvent(event);
	}

}
