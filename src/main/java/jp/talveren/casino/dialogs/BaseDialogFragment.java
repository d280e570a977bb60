/*
 * Base class for the casino's dialog fragments: it applies a frameless transparent style, shows
 * dialogs through the host BaseActivity's DialogManager, and passes lifecycle events to registered
 * listeners. LifecycleListener callbacks run at the end of onCreate, onResume, onDismiss and
 * onDestroy, after the framework's own handling. On dismissal, OnDismissListener callbacks run
 * after the lifecycle ones, a sound plays unless disabled, and a SlotActivity host is told that a
 * dialog closed. A ViewFlipper in mViewFlipper can be switched between a loading child and a
 * content child.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FixedDialogFragment;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.jackpot.R;

public class BaseDialogFragment extends FixedDialogFragment {

    /**
     * Stored for callers through setAlwaysOnTop and getAlwaysOnTop, false unless changed.
     */
    protected boolean mAlwaysOnTop = false;
    /**
     * When true, which is the default, onDismiss plays sound 13; setPlaySoundOnDismiss changes it.
     */
    protected boolean mPlaySound = true;
    protected ViewFlipper mViewFlipper;
    /**
     * Priority exposed through getPriority and setPriority, 100 unless changed.
     */
    protected int mPriority = 100;

    // Loading view
    protected static final int FLIPPER_LOADING = 0;
    /**
     * Child indexes in mViewFlipper: index 0 is the loading view and index 1 the content, so a
     * layout must add its children in that order.
     */
    protected static final int FLIPPER_CONTENT = 1;

    /**
     * Shared handler for close buttons; the isAdded check skips the dismiss once the fragment is
     * detached, and dismissAllowingStateLoss lets it close even after the activity has saved its
     * state.
     */
    public View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           if (isAdded()) {
                sendAnalyticsEvent("close click");
                dismissAllowingStateLoss();
           }
        }
    };

    /**
     * Listeners.
     */
    protected List<OnDismissListener> mDismissListeners = new CopyOnWriteArrayList<OnDismissListener>();
    /**
     * Copy-on-write lists let a callback add or remove listeners while a loop below runs, since
     * each loop walks a snapshot of the list.
     */
    protected List<LifecycleListener> mLifecycleListeners = new CopyOnWriteArrayList<LifecycleListener>();

    public static interface OnDismissListener {
        public void onDismissDialog(BaseDialogFragment dialog);
    }

    /**
     * A listener already in the list is skipped, so registering it twice does not double its
     * callback.
     */
    public void addDismissListener(OnDismissListener listener) {
        if (!mDismissListeners.contains(listener)) {
            mDismissListeners.add(listener);
        }
    }

    /**
     * Add dialog lifecycle listener (parallelable call by diff thread)
     */
    public void addLifecycleListener(LifecycleListener listener) {
        if (!mLifecycleListeners.contains(listener)) {
            mLifecycleListeners.add(listener);
        }
    }

    /**
     * Remove dialog lifecycle listener if exists
     */
    public void removeLifecycleListener(LifecycleListener listener) {
        // Removing a listener that was never added does nothing.
        if (mLifecycleListeners != null && mLifecycleListeners.contains(listener)) {
            mLifecycleListeners.remove(listener);
        }
    }

    /**
     * Dialog lifecycle listener, which callback will call right after the corresponding callback of
     * the final real dialogfragment class is called, at the end of each function
     */
    public static interface LifecycleListener {

        public abstract void onDialogCreated(BaseDialogFragment dialog);

        public abstract void onDialogResume(BaseDialogFragment dialog);

        public abstract void onDialogDismiss(BaseDialogFragment dialog);

        public abstract void onDialogDestroyed(BaseDialogFragment dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // The style must be set before the dialog is built, because onCreateDialog passes
        // getTheme(), which then returns TransparentDialog, into BaseDialog.
        setStyle(STYLE_NO_FRAME, R.style.TransparentDialog);

        // Listeners hear of creation only after the framework's onCreate has run.
        if (mLifecycleListeners != null) {
            for (LifecycleListener listener : mLifecycleListeners) {
                listener.onDialogCreated(this);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseDialog dialog = new BaseDialog(getActivity(), getTheme());
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so coming back from the background counts as another display.
        sendAnalyticsEvent("display");

        if (mLifecycleListeners != null) {
            for (LifecycleListener listener : mLifecycleListeners) {
                listener.onDialogResume(this);
            }
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        if (mPlaySound) {
            CasinoSoundManager.getInstance().play(13);
        }

        if (mLifecycleListeners != null) {
            for (LifecycleListener listener : mLifecycleListeners) {
                listener.onDialogDismiss(this);
            }
        }

        // Dismiss listeners run only after every lifecycle listener has had onDialogDismiss.
        for (OnDismissListener dismissListener : mDismissListeners) {
            dismissListener.onDismissDialog(this);
        }

		// Only a SlotActivity host gets the closed notice; any other host gets no callback here.
		if (activity != null && activity instanceof SlotActivity) {
            ((SlotActivity)activity).onDialogClosed();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismiss listeners are dropped on destroy, while lifecycle listeners stay registered and
        // still receive onDialogDestroyed.
        if (mDismissListeners != null) {
            mDismissListeners.clear();
        }

        if (mLifecycleListeners != null) {
            for (LifecycleListener listener : mLifecycleListeners) {
                listener.onDialogDestroyed(this);
            }
        }

    }

    /**
     * Does nothing unless the activity is a BaseActivity; with an invalid session it shows the
     * invalid-session alert instead of this dialog, and a null DialogManager drops the request.
     */
    public void show(Activity activity) {
        if (activity == null || !(activity instanceof BaseActivity))
            return;

        if (Model.getInstance().mInvalidSession) {
            StackDialogManager.get().showInvalidSessionAlert();
        } else {
            DialogManager dm = ((BaseActivity) activity).getDialogManager();
            if (dm != null) {
                dm.show(this);
            }
        }
    }

    /**
     * Same checks as show(Activity), except that an invalid session returns without showing any
     * alert.
     */
    public void show(Activity activity, String tag) {
        if (activity == null || !(activity instanceof BaseActivity))
            return;
        
        if (Model.getInstance().mInvalidSession)
            return;

        DialogManager dm = ((BaseActivity) activity).getDialogManager();
        if (dm != null) {
            dm.show(this, tag);
        }
    }

    /**
     * Set whether to play sound when this dialog is dismissed.
     */
    protected void setPlaySoundOnDismiss(boolean play) {
        mPlaySound = play;
    }

    /**
     * Send analytics event
     */
    protected void sendAnalyticsEvent(String detail) {

    }

    public void setAlwaysOnTop(boolean alwaysOnTop) {
        mAlwaysOnTop = alwaysOnTop;
    }

    public boolean getAlwaysOnTop() {
        return mAlwaysOnTop;
    }

    /**
     * Return the dialog manager for this fragment.
     */
    public DialogManager getDialogManager() {
        // Null when the fragment is detached or the host is not a BaseActivity, so callers must
        // check the result.
        Activity activity = getActivity();
        return activity != null && activity instanceof BaseActivity ? ((BaseActivity)getActivity()).getDialogManager() : null;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }
    
    /* Show Loading View */
    protected void showLoadingView(boolean isLoading) {
        // mViewFlipper must be assigned first, otherwise setDisplayedChild throws
        // NullPointerException.
        if (isLoading) {
            mViewFlipper.setDisplayedChild(FLIPPER_LOADING);
        } else {
            mViewFlipper.setDisplayedChild(FLIPPER_CONTENT);
        }
    }

}
