/*
 * Shows and dismisses the dialog with commitAllowingStateLoss, so neither call throws after the
 * activity has saved its state. It is declared in the support library's package so that it can
 * override the package-private dismissInternal and set the base class's fields.
 */
package android.support.v4.app;

/**
 * DialogFragment that shows and dismisses with commitAllowingStateLoss, so neither throws after the
 * activity saved its state, and that does not fail when dismissed while detached.
 */
public class FixedDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        show(manager.beginTransaction(), tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Resets the flags as the base show does before adding the fragment, so a dialog that was
        // dismissed earlier can be shown again.
        mDismissed = false;
        mShownByMe = true;
        mViewDestroyed = false;
        transaction.add(this, tag);
        // The id is negative because the transaction is not added to the back stack, so dismissal
        // later takes the remove branch.
        mBackStackId = transaction.commitAllowingStateLoss();
        return mBackStackId;
    }

    @Override
    public void dismiss() {
        dismissInternal(true);
    }

    @Override
    void dismissInternal(boolean allowStateLoss) {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        mShownByMe = false;
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mViewDestroyed = true;
        FragmentManager fm = getFragmentManager();
        // A detached fragment has no manager, so the method returns here after closing the dialog
        // and does not throw.
        if (fm == null) {
            return;
        }
        if (mBackStackId >= 0) {
            fm.popBackStack(mBackStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            mBackStackId = -1;
        } else {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
