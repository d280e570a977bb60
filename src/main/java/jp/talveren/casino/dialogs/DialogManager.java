/*
 * Decides when dialog fragments reach the screen and keeps a priority queue for those that must
 * wait. show() sends each dialog either to queue(), while suspended or while WaitDialog reports
 * active, or to doShowDialog(), which queues it again unless it is always-on-top or outranks every
 * dialog already showing. Shown dialogs are kept in mDialogs, and the manager registers itself as
 * their lifecycle listener, so a dismissal removes the dialog and calls displayDialogs() to drain
 * the queue. suspend() and resume() bracket periods when nothing may be shown; destroy() drops the
 * FragmentManager, after which show() only logs and returns false.
 */
package jp.talveren.casino.dialogs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Priority-based dialog manager. Queues dialogs while suspended, while the wait dialog is active
 * or while a dialog of equal or higher priority is showing.
 */
public class DialogManager implements BaseDialogFragment.LifecycleListener {

    /**
     * hasPriority compares with >=, so a new dialog needs a strictly higher value than every
     * showing dialog: a HIGH (150) dialog opens over a DEFAULT (100) one, but a second DEFAULT one
     * waits.
     */
    public static final int HIGH_PRIORITY = 150;
    public static final int DEFAULT_PRIORITY = 100;
    public static final int LOW_PRIORITY = 50;

    private static final String LOG_TAG = DialogManager.class.getSimpleName();
    /**
     * Waiting dialogs ordered by DialogInfo.compareTo, so poll() returns the highest priority
     * first; PriorityBlockingQueue gives no fixed order among equal priorities.
     */
    private final PriorityBlockingQueue<DialogInfo> mQueue;
    /**
     * Dialogs committed by doShowDialog and not yet dismissed; the copy-on-write set lets
     * hasPriority and dismissAllDialogs iterate a snapshot while listener callbacks remove
     * entries.
     */
    private final Set<BaseDialogFragment> mDialogs;
    private FragmentManager mFragmentManager;
    private boolean mSuspended;
    private BaseDialogFragment.OnDismissListener mOnDismissListener;
    private String mTag;

    public DialogManager(FragmentManager fragManager, String tag) {
        mFragmentManager = fragManager;
        mQueue = new PriorityBlockingQueue<DialogInfo>();
        mDialogs = new CopyOnWriteArraySet<BaseDialogFragment>();
        mTag = tag;
    }

    public boolean isShowing() {return mDialogs.size() > 0;}

    public void suspend() {
        Log.d(getLogTag(), "suspend. ");
        mSuspended = true;
    }

    public void resume() {
        Log.d(getLogTag(), "resume. ");
        mSuspended = false;
        displayDialogs();
    }

    /**
     * After this mFragmentManager is null, so each later show() logs and returns false without
     * queuing.
     */
    public void destroy() {
        Log.d(getLogTag(), "destroy.");
        mFragmentManager = null;
        if (mQueue != null) {mQueue.clear();}
        if (mDialogs != null) {mDialogs.clear();}
    }

    /**
     * The set is cleared here after dismissing, so isShowing() turns false at once rather than
     * waiting for dismissal callbacks.
     */
    public void dismissAllDialogs() {
        if (mDialogs != null) {
            for (BaseDialogFragment dialog: mDialogs) {
                if (dialog != null) {dialog.dismissAllowingStateLoss();}
            }
            mDialogs.clear();
        }
    }

    /**
     * The queue is cleared first so no queued dialog is left for displayDialogs() to show once the
     * current ones are gone.
     */
    public void closeAllDialogs() {
        if (mQueue != null) {mQueue.clear();}
        dismissAllDialogs();
    }

    public boolean show(BaseDialogFragment dialogFragment) {
        return show(dialogFragment, getDialogTag(dialogFragment));
    }

    public boolean show(BaseDialogFragment dialogFragment, String tag) {
        boolean res = false;
        if (dialogFragment == null) {
            Log.d(getLogTag(), "Illegal parameter: dialog is null");
        }
        else if (mFragmentManager == null) {
            Log.d(getLogTag(), "Illegal parameter: mFragmentManager is null");
        }
        else {
            // An empty or null tag falls back to the class-derived tag from getDialogTag.
            if (TextUtils.isEmpty(tag)) {
                tag = getDialogTag(dialogFragment);
            }
            Log.d(getLogTag(), "trying to show dialog: " + tag);
            // Queued rather than rejected: resume() or a later displayDialogs() replays it, but
            // this call still returns false.
            if (mSuspended) {
                Log.d(getLogTag(), "suspended");
                queue(dialogFragment, tag);
            }
            else if (WaitDialog.isActive()) {
                Log.d(getLogTag(), "Wait dialog is active.");
                queue(dialogFragment, tag);
            }
            else {
                res = doShowDialog(dialogFragment, tag);
            }
        }
        return res;
    }

    public void queue(BaseDialogFragment dialog, String tag) {
        Log.d(getLogTag(), "queue dialog: " + tag);
        mQueue.add(new DialogInfo(dialog, tag));
    }

    /**
     * Drains the queue highest priority first. A false return from show() means the dialog was
     * queued again or failed, so the loop stops instead of polling the same entry forever.
     * Example: one dialog of priority 100 showing, queue holds 150 and 50; 150 is shown, then 50
     * is re-queued behind both and the loop ends.
     */
    public void displayDialogs() {
        Log.d(getLogTag(), "display queued dialogs");
        if (!mQueue.isEmpty()) {
            while (!mSuspended) {
                DialogInfo info = mQueue.poll();
                if (info != null) {
                    // abort if show() returns false
                    if (!show(info.mDialog, info.mTag)) {
                        break;
                    }
                }
                else {
                    break;
                }
            }
        }
    }

    /**
     * Synchronized so the priority check and the add to mDialogs happen together for concurrent
     * callers.
     */
    private synchronized boolean doShowDialog(BaseDialogFragment dialogFragment, String tag) {
        boolean res = false;
        // Always-on-top dialogs skip the priority test entirely.
        if (!dialogFragment.getAlwaysOnTop() && !hasPriority(dialogFragment)) {
            Log.d(getLogTag(), "Queue dialog because current dialog has higher priority.");
            queue(dialogFragment, tag);
        }
        else {
            try {
                Fragment fragment = mFragmentManager.findFragmentByTag(tag);
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                // Removing any fragment already holding this tag in the same transaction keeps one
                // fragment per tag.
                if (fragment != null) {
                    transaction.remove(fragment);
                }
                // Registered before the add so the manager receives this dialog's lifecycle
                // callbacks, including onDialogDismiss, which frees its slot.
                dialogFragment.addLifecycleListener(this);
                transaction.add(dialogFragment, tag);
                // commitAllowingStateLoss lets the commit run even after the activity has saved
                // its state.
                transaction.commitAllowingStateLoss();
                mDialogs.add(dialogFragment);
                res = true;
            }
            catch (Exception e) {
                // mFragmentManager could be null at this point or
                // the FragmentManager is already in the process of shutting down.
                Log.e(getLogTag(), "Exception: ", e);
            }
        }
        return res;
    }

    /**
     * True only when every showing dialog has a strictly lower priority; with no dialog showing it
     * returns true.
     */
    private boolean hasPriority(BaseDialogFragment dialogFragment) {
        boolean res = true;
        for(BaseDialogFragment dialog: mDialogs) {
            if(dialog.getPriority() >= dialogFragment.getPriority()) {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * Class simple name, with the fragment's getId() appended for AlertDialogFragment so alert
     * instances can get different tags; a null fragment yields null.
     */
    private String getDialogTag(BaseDialogFragment dialogFragment) {
        String res = null;
        if (dialogFragment != null) {
            res = dialogFragment.getClass().getSimpleName();
            if (dialogFragment instanceof AlertDialogFragment) {
                int dialogId = dialogFragment.getId();
                res = res.concat(String.valueOf(dialogId));
            }
        }
        return res;
    }

    @Override
    public void onDialogCreated(BaseDialogFragment dialog) {
        Log.d(getLogTag(), "onDialogCreated " + dialog + " dialogcount=" + mDialogs.size());
    }

    @Override
    public void onDialogResume(BaseDialogFragment dialog) {
        Log.d(getLogTag(), "onDialogResume " + dialog + " dialogcount=" + mDialogs.size());
    }

    @Override
    public void onDialogDismiss(BaseDialogFragment dialog) {
        Log.d(getLogTag(), "onDialogDimiss " + dialog.getClass().getSimpleName());
        if (mOnDismissListener != null) {mOnDismissListener.onDismissDialog(dialog);}
        // Removal comes before displayDialogs() so hasPriority no longer counts this dialog when
        // the queue is replayed.
        mDialogs.remove(dialog);
        displayDialogs();
    }

    @Override
    public void onDialogDestroyed(BaseDialogFragment dialog) {
        Log.d(getLogTag(), "onDialogDestroyed " + dialog + " dialogcount=" + mDialogs.size());
    }

    public void setOnDismissListener(BaseDialogFragment.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    private String getLogTag() {
        // With mTag "main" this gives "DialogManager-main".
        return TextUtils.isEmpty(mTag) ? LOG_TAG : (LOG_TAG + "-" + mTag);
    }

    private class DialogInfo implements Comparable<DialogInfo> {
        public BaseDialogFragment mDialog;
        public String mTag;

        public DialogInfo(BaseDialogFragment dialog, String tag) {
            mDialog = dialog;
            mTag = tag;
        }

        /**
         * Example: this priority 100 and another 150 give 50, a positive result, so this entry
         * sorts after the higher one.
         */
        @Override
        public int compareTo(DialogInfo another) {
            // sorts higher priorities first
            return another.getPriority() - mDialog.getPriority();
        }

        public int getPriority() {
            return mDialog.getPriority();
        }
    }
}
