/*
 * Starts a slot spin for the activity. spin() runs a fixed sequence: a readiness check, a funds
 * check, view preparation, the reel animation and the spin command. Subclasses supply the
 * spin-button state, the handling of a refused spin and the log tag. The scene and model
 * references are read from the activity once, in the constructor.
 */
package jp.talveren.casino.spin;

import android.util.Log;

import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.scene.MainScene;
import jp.talveren.casino.sounds.CasinoSoundManager;

public abstract class AbstractSpin {

    protected SlotActivity mSlotActivity;
    protected MainScene mMainScene;
    protected Model mModel;

    public AbstractSpin(final SlotActivity slotActivityRef) {
        mSlotActivity = slotActivityRef;
        mMainScene = mSlotActivity.getMainScene();
        mModel = mSlotActivity.getModel();
    }

    /**
     * Returns true only when both checks pass. The later steps run in a set order: HUD buttons are
     * disabled and money is taken before the reels move and the command is sent.
     */
    public final boolean spin() {
        Log.d(getLogTag(), getLogTag());

        boolean spinStarted = false;

        if (checkMachineReady() && canPlayerSpin()) {
            spinStarted = true;
            prepareViewsForSpin();
            doSpinAnimation();
            sendSpinCommand();
        } else {
            onSpinUnsuccessfull();
        }

        return spinStarted;
    }

    protected abstract void updateSpinButtonText();

    protected abstract void onSpinUnsuccessfull();

    protected void playSound() {
        CasinoSoundManager.getInstance().play(0);
    }

    /**
     * A null anywhere along mMainScene.mSlotMachine is caught as a NullPointerException, logged
     * with the reference that was null, and treated as not ready, so spin() refuses the spin.
     */
    protected boolean checkMachineReady() {
        try {
            if (mMainScene.mSlotMachine.isReady()) return true;
        } catch (final NullPointerException e) {
            String errorMessage = "";
            if (mMainScene == null) {
                errorMessage = "Error in Spin: mMainScene is null";
            }
            else {
                if (mMainScene.mSlotMachine == null) {
                    errorMessage = "Error in Spin: mMainScene.mSlotMachine is null";
                }
            }
            if (mModel == null) {
                errorMessage += ", mModel is also null";
            }
            Logger.logError(errorMessage);
        }

        return false;
    }

    protected boolean canPlayerSpin() {
        boolean canSpin = true;

        // adjustBet is tried only when the player cannot play. If it also fails, the add-funds
        // screen opens and the spin is refused.
        if (!mSlotActivity.canPlayerPlay() && !mSlotActivity.adjustBet()) {
            mSlotActivity.showAddFunds();
            canSpin = false;
        }

        return canSpin;
    }

    protected void prepareViewsForSpin() {
        mSlotActivity.disableHudButtons();
        mSlotActivity.takeMoneyOff();
        mSlotActivity.onSceneAnimationStarted();
        mSlotActivity.stopBoostAnimation();
        updateSpinButtonText();
    }

    protected void doSpinAnimation() {
        // startSpin is handed to the scene's event queue as a Runnable instead of being called
        // directly here.
        mMainScene.queueEvent(new Runnable() {

            @Override
            public void run() {
                mMainScene.mSlotMachine.startSpin();
            }
        });
    }

    protected void sendSpinCommand() {
        mSlotActivity.sendSpinCommand();
    }

    protected abstract String getLogTag();
}
