package jp.talveren.casino.dialogs;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import jp.talveren.jackpot.R;

/**
 * A process-wide spinner dialog. At most one instance is tracked at a time, and all changes to it
 * happen under a lock on the class.
 */
public class WaitDialog extends BaseDialog {

    private static final String LOG_TAG = WaitDialog.class.getSimpleName();
    private static volatile WaitDialog mActiveInstance = null ;

    /**
     *  Attempts to create a "spinning wheel of death" for the provided context.  If another WaitDialog is already open, this will close the dialog and open a new one.
     * @param  ctxt                 The context
     * @return                       true if the WaitDialog was opened
     */
    public static boolean show(Context ctxt){
        boolean result = false;

        if(ctxt == null){
            Log.w(LOG_TAG, "Attempt to open a WaitDialog with a NULL context");
        } else {

            //  fail over:  ensure there's not an open instance prior to creating a new one
            close(ctxt);

            synchronized (WaitDialog.class) {
                try {
                    mActiveInstance = new WaitDialog(ctxt);
                    // Any failure while creating or showing the dialog is swallowed, so the caller
                    // only gets false back. mActiveInstance may then point to a dialog that never
                    // appeared.
                    mActiveInstance.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mActiveInstance.show();
                    result = true;
                } catch (Throwable error){
                    //  nothing to do
                }
            }
        }

        return result;
    }

    /**
     *  Attempts to close the active "spinning wheel of death"
     * @param ctxt         The context
     */
    public static void close(Context ctxt){
        // The check is repeated inside the lock so a concurrent close cannot dismiss the same
        // instance twice. The ctxt parameter is not used.
        if(mActiveInstance != null){
            synchronized (WaitDialog.class) {
                if(mActiveInstance != null){
                    try {
                        mActiveInstance.dismiss();
                        // If dismiss throws, the reference is kept, and a later close or show
                        // tries again.
                        mActiveInstance = null;
                    } catch (Throwable error){
                        // nothing to do
                    }
                }
            }
        }
    }

    /**
     *  Tests if the dialog is active.
     * @return true if the WaitDialog is active
     */
    public static boolean isActive(){
        boolean result = false;

        if(mActiveInstance != null){
            synchronized (WaitDialog.class) {
                if(mActiveInstance != null && mActiveInstance.isShowing()){
                    result = true;
                }
            }
        }

        return result;
    }

    private WaitDialog(Context ctxt) {
        super(ctxt, R.style.TransparentDialog);
        ProgressBar pb = new ProgressBar(ctxt);
        setContentView(pb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
