/*
 * Keeps BaseDialogFragments on a stack so that only the top one is on screen, and shows a blocking
 * relaunch alert when Model flags an invalid session. setActivity must supply the current activity
 * first, because showing, retries and alerts all go through that weakly held reference. show
 * pushes dialogs and closes the current top, then lets the lifecycle callbacks do the rest:
 * onDialogDismiss shows whatever is on top next, and onDialogResume clears the waiting flag once
 * the requested class resumes. While a WaitDialog is active, show retries every 500 ms on the UI
 * thread.
 */
package jp.talveren.casino.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.MainActivity;

public class StackDialogManager implements BaseDialogFragment.LifecycleListener {
	private static final String TAG = StackDialogManager.class.getSimpleName();
	private static StackDialogManager sStackDialogManager = null;
	/**
	 * Held weakly so the manager does not keep a finished activity alive.
	 */
	private WeakReference<FragmentActivity> mActivity;
	/**
	 * True from the moment show hands over until onDialogResume sees a dialog of class
	 * mDialogToShow. While it is true and the stack is not empty, further show calls are dropped.
	 */
	private boolean mWaitingForDialogShow;
	private String mDialogToShow;
	private Stack<BaseDialogFragment> mDialogStack;
	private AlertDialog mAlertDialog; 
	
	private StackDialogManager() {
		// Singleton pattern 
	}
	
	/**
	 * Creates the single instance on first use, with an empty stack and no pending dialog or
	 * alert.
	 */
	public static StackDialogManager get() {
		if (sStackDialogManager == null) {
			sStackDialogManager = new StackDialogManager();
			if (sStackDialogManager.mDialogStack != null) {
				sStackDialogManager.mDialogStack.clear();
			} else {
				sStackDialogManager.mDialogStack = new Stack<BaseDialogFragment>();
			}
			sStackDialogManager.mDialogToShow = "";
			sStackDialogManager.mWaitingForDialogShow = false;
			sStackDialogManager.mAlertDialog = null;
		}
		return sStackDialogManager;
	}
	
	public void setActivity(FragmentActivity activity) {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		
		// The change is detected by identity; a cleared reference also counts as a change.
		boolean activityChanged = mActivity == null || mActivity.get() == null || mActivity.get() != activity;
		
		mActivity = new WeakReference<FragmentActivity>(activity);
		
		if (activityChanged) {
			// Switching activities drops the dialog stack, because the queued fragments were shown
			// against the old activity.
			closeAllDialogs();
		}
		if(Model.getInstance().mInvalidSession)
		{
			// The alert is dismissed above and shown again here, so it moves to the new activity
			// while the session stays invalid.
			showInvalidSessionAlert();
		}
	}
	
	public void showInvalidSessionAlert() {
		
		// Do not show if the activity is null
		if (mActivity == null || mActivity.get() == null || !(mActivity.get() instanceof BaseActivity) ||
			Model.getInstance().mInvalidSession == false) {
			return;
		}

		Log.e("Session", "Invalid session detected");
		
		// Any queued dialogs are cleared before the alert appears.
		closeAllDialogs();

		if (mAlertDialog == null) {
			
			// Show an android dialog and move the user to the main activity
			final BaseActivity activity = (BaseActivity) mActivity.get();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

			// Relaunch clears the invalid flag and starts MainActivity with
			// FLAG_ACTIVITY_CLEAR_TOP. It then finishes the current activity; since the alert is
			// not cancelable, this is the only way out of it.
			alertDialogBuilder.setPositiveButton("Relaunch", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mAlertDialog = null;
					Model.getInstance().mInvalidSession = false;
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			});
			
			
			TextView customTitleView = new TextView(activity);
			customTitleView.setText("Attention");
			customTitleView.setPadding(10, 10, 10, 10);
			customTitleView.setGravity(Gravity.CENTER);
			customTitleView.setTextColor(Color.WHITE);
			
			customTitleView.setTextSize(25);
			alertDialogBuilder.setCustomTitle(customTitleView);

			alertDialogBuilder.setMessage("You've been logged out. Please relaunch the game.");
			alertDialogBuilder.setCancelable(false);

			mAlertDialog = alertDialogBuilder.create();

			mAlertDialog.show();
			
			// Defined style of alert message on the alert dialog
			TextView messageView = (TextView) mAlertDialog.findViewById(android.R.id.message);
			messageView.setGravity(Gravity.CENTER);
		}
	}

	public void show(final List<BaseDialogFragment> dialogs) {

		if (dialogs == null || dialogs.size() == 0) {
			return;
		}

		// In this overload the wait check comes before the alert check; the single-dialog overload
		// checks in the opposite order.
		if (WaitDialog.isActive()) {
			Log.d(TAG, "Wait dialog is active.");
			if (mActivity != null && mActivity.get() != null) {

				new Timer().schedule( 
				        new TimerTask() {
				            @Override
				            public void run() {
								Log.d(TAG, "checking on wait dialog status");
								FragmentActivity activity = mActivity.get();
								if (activity == null) {
									return;
								}
								activity.runOnUiThread(new Runnable() {
									public void run() {
										show(dialogs);
									}
								});
				            }
				        }, 
				        500 
				);
			} 
		} else if (mAlertDialog != null) {
			closeAllDialogs();
		} else {

			BaseDialogFragment topDialog = null;
			// The last dialog in the list becomes the new top, because the dialogs are pushed in
			// list order.
			BaseDialogFragment newTopdialog = dialogs.get(dialogs.size() - 1);
			
			// try-catch block to check if Stack has items.
			try {
				topDialog = mDialogStack.peek();
				// If we are waiting on a dialog, don't do anything
				// Otherwise, request focus, need to close the dialog
				// THEN show the one we really want to see
				if (mWaitingForDialogShow) {
					return;
				} else if (topDialog.getClass().getName().equals(newTopdialog.getClass().getName()) ) {
					return;
				}
				
			} catch (EmptyStackException e) {
			}

			for (int i=0; i<dialogs.size(); i++) {
				BaseDialogFragment dialog = dialogs.get(i);
				dialog.addLifecycleListener(this);
				mDialogStack.push(dialog);
			}
		
			// The old top stays on the stack below the new dialogs. Closing it makes
			// onDialogDismiss show the new top, and the old one resurfaces once the new ones are
			// dismissed.
			if (topDialog != null) {
				topDialog.closeListener.onClick(null);
			} else {
				newTopdialog.show(mActivity.get());
			}
			mWaitingForDialogShow = true;
			mDialogToShow = newTopdialog.getClass().getName();
		}

	}
	
	public void show(final BaseDialogFragment dialog) {
	
		if (dialog == null) {
			return;
		}
		
		if (mAlertDialog != null) {
			closeAllDialogs();
		} else if (WaitDialog.isActive()) {
			Log.d(TAG, "Wait dialog is active.");
			if (mActivity != null && mActivity.get() != null) {

				new Timer().schedule( 
				        new TimerTask() {
				            @Override
				            public void run() {
								Log.d(TAG, "checking on wait dialog status");
								FragmentActivity activity = mActivity.get();
								if (activity == null) {
									return;
								}
								activity.runOnUiThread(new Runnable() {
									public void run() {
										show(dialog);
									}
								});
				            }
				        }, 
				        500 
				);
			} 
		} else {

			BaseDialogFragment topDialog = null;
			
			// try-catch block to check if Stack has items.
			try {
				topDialog = mDialogStack.peek();
				// If we are waiting on a dialog, don't do anything
				// Otherwise, request focus, need to close the dialog
				// THEN show the one we really want to see
				if (mWaitingForDialogShow) {
					return;
				} else if (topDialog.getClass().getName().equals(dialog.getClass().getName()) ) {
					return;
				}
				
			} catch (EmptyStackException e) {
			}

			// The manager listens to the pushed dialog so that its resume and dismiss events drive
			// the stack.
			dialog.addLifecycleListener(this);
			mDialogStack.push(dialog);
		
			if (topDialog != null) {
				topDialog.closeListener.onClick(null);
			} else {
				dialog.show(mActivity.get());
			}
			mWaitingForDialogShow = true;
			mDialogToShow = dialog.getClass().getName();
		}
	}
	
	public boolean isDialogOnStack(BaseDialogFragment dialog) {
		// This matches by equals on the fragment instance, not by class.
		return mDialogStack.contains(dialog);
	}
	
	public void closeAllDialogs() {
		mWaitingForDialogShow = false;
		mDialogToShow = "";

		// try-catch block to check if Stack has items.
		try {
			// Only the top dialog is kept and then closed. When its dismissal reaches
			// onDialogDismiss, that dialog is popped and, with the stack now empty, nothing else
			// is shown.
			BaseDialogFragment topDialog = mDialogStack.pop();
			mDialogStack.clear();
			mDialogStack.push(topDialog);
			topDialog.closeListener.onClick(null);
			
			((BaseActivity)mActivity.get()).getDialogManager().closeAllDialogs();
		} catch (NullPointerException e) {
			// Catch a NullPointerException just in case the activity is null
		} catch (EmptyStackException e) {
		}
	}
	
	public void onDialogCreated(BaseDialogFragment dialog) {
	}
	
	public void onDialogResume(BaseDialogFragment dialog) {
		if (dialog.getClass().getName().equals(mDialogToShow)) {
			mWaitingForDialogShow = false;
		} 
	}
	 
	public void onDialogDismiss(BaseDialogFragment dialog) {
		// When the dismissed dialog is the top, it is popped and the next one is shown. When it is
		// a lower dialog closed by show, the new top is shown instead. An empty stack ends in
		// EmptyStackException, which is caught, and nothing is shown.
		dialog.removeLifecycleListener(this);
		// Find out if we need to pop the next dialog
		// try-catch block to check if Stack has items.
		try {
			BaseDialogFragment topDialog = mDialogStack.peek();
			if (topDialog == dialog) {
				mDialogStack.pop();
				topDialog = mDialogStack.peek();
			}
			topDialog.addLifecycleListener(this);
			topDialog.show(mActivity.get());
		} catch (EmptyStackException e) {
		}
	}
	
	public void onDialogDestroyed(BaseDialogFragment dialog) {
	}
	
}
