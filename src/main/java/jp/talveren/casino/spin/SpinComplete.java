/*
 * Handles the result of a spin. setSpinResult stores the result, then onSpinComplete runs a fixed
 * sequence: view updates, dialogs, bonus and special-scatter checks, optional auto-spin scheduling
 * and a subclass hook. Subclasses supply the button state, the post-completion step and the error
 * handling.
 */
package jp.talveren.casino.spin;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.vo.SpinResultVO;

public abstract class SpinComplete {

    protected SlotActivity mSlotActivity;
    protected Model mModel;
    protected SpinResultVO mSpinResultVO;

    public SpinComplete(final SlotActivity slotActivityRef) {
        mSlotActivity = slotActivityRef;
        mModel = mSlotActivity.getModel();
    }

    public void setSpinResult(final SpinResultVO spinResult) {
        mSpinResultVO = spinResult;
    }

    /**
     * setSpinResult must be called first, because every step reads mSpinResultVO. HUD buttons are
     * re-enabled only when no dialog is left showing, so a dialog opened by an earlier step keeps
     * them disabled.
     */
    public final void onSpinComplete() {
        updateViews();
        showDialogs();
        launchBonusGame();
        mSlotActivity.checkSpecialScatterAvailable(mSpinResultVO);
        if (isAutoSpin()) {
            scheduleAutoSpin();
        }
        postOnSpinComplete();
        if (!mSlotActivity.getDialogManager().isShowing()) {
            mSlotActivity.enableHudButtons();
        }
    }

    protected void updateViews() {
        mSlotActivity.showHuds(true);
        mSlotActivity.startXpGlowAnimation();
        updateSpinButtonText();
        // During free spins the balance is not updated from the result.
        if (!mSlotActivity.isFreeSpinning()) {
            mSlotActivity.updateMoney(mSpinResultVO);
        }
        mSlotActivity.doBoostAnimation(mSpinResultVO);
    }

    protected boolean launchBonusGame() {
        return mSlotActivity.checkBonusGameAvailable(mSpinResultVO);
    }

    protected void showDialogs() {
        showDefaultDialogs();
    }

    protected void showDefaultDialogs() {
        mSlotActivity.showRateMe();
        mSlotActivity.showShareLuck(mSpinResultVO.share_luck);
        mSlotActivity.showLevelUpDialog();
        mSlotActivity.showTriggeredSaleDialog();
        GenericPopupManager.launchQueuedPopups(mSlotActivity);
    }

    protected void scheduleAutoSpin() {
        mSlotActivity.scheduleAutoSpin(mSpinResultVO);
    }

    abstract protected void updateSpinButtonText();

    /**
     * Defaults to false, so only subclasses that override it get the next spin scheduled.
     */
    protected boolean isAutoSpin() {
        return false;
    }

    abstract protected void showCustomDialogs();

    abstract protected void postOnSpinComplete();

    abstract public void onSpinError();

}
