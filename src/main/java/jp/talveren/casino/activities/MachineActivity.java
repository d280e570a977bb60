/*
 * Provides the shared base for a slot machine screen: subclasses load assets through
 * loadMachineAssets, and two task groups track that loading, with readiness signalled once both
 * are cleared. A runnable maps asset progress onto the loading bar, and startMachine defers the
 * scene's start. canPlayerPlay checks funds against the current bet.
 */
package jp.talveren.casino.activities;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.adjust.sdk.Adjust;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.dialogs.AddFundsDialogFragment;
import jp.talveren.casino.scene.MachineScene;
import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;

public abstract class MachineActivity extends HudActivity implements MachineScene.MachineSceneListener
{
    public static final int DOWNLOAD_TASKS_PERCENTAGE = 75;

    public static final int LOAD_TEXTURES_PERCENTAGE = 25;

    protected CustomTextView mBuyButton;
    protected CustomTextView mLobbyButton;
    protected CustomTextView mPayTableButton;
    protected SubSamplingImageView mPlayButton;
    protected CustomButton mSettingsButton;

    protected ProgressBar mLoadingBar;

    protected ViewGroup mHeaderHud;

    protected CustomTextView mTextViewTotalBet;
    
    // these two task groups allow for easily checking if all assets are loaded
    protected TaskGroup mAssetTask;
    protected TaskGroup mSoundTask;
    
    // returned by performSurfaceLifecycle()
    protected boolean mRunSurfaceLifecycle;

    // Updates the loading bar from the progress of the asset task
    protected Runnable mUpdateLoadingBarRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Skips the update while either the bar or the asset task is absent.
            if (mLoadingBar != null && mAssetTask != null)
            {
                // Progress is scaled by DOWNLOAD_TASKS_PERCENTAGE and truncated, so a progress of
                // 0.5 gives 37.
                mLoadingBar.setProgress((int) (DOWNLOAD_TASKS_PERCENTAGE * mAssetTask.getProgress()));
            }
        }
    };

    protected boolean areMachineAssetsReady()
    {
        // Readiness is read from both groups being null, so each must be cleared once done for
        // this to return true.
        return mAssetTask == null && mSoundTask == null;
    }
    
    /**
     * Loads the assets for the machine.
     */
    protected abstract void loadMachineAssets();

    /**
     * Starts the machine scene after the given delay
     */
    protected void startMachine(int delayMillis)
    {
        // The start is deferred through the scene's event queue by delayMillis rather than called
        // directly.
        mScene.queueEvent(new Runnable()
        {
            public void run()
            {
                ((MachineScene) mScene).start();
            }
        }, delayMillis);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The exit event is only sent when a machine is set.
        if (mModel.mMachineVO != null)
        {
            SlotsAnalytics.sendGameEvent(this, "game_event", "event_category", "machine", "event_detail", "exit_" + mModel.mMachineVO.id);
        }
    }

    public boolean canPlayerPlay()
    {
        // Money and bet are floored to whole cents so the check is integer: money 12.349 gives
        // 1234, and a bet of 0.25 on 40 lines needs 1000, so play is allowed.
        int money = (int) Math.floor(mModel.mPlayerVO.money * 100.0);
        int bet = (int)Math.floor(mModel.mCurrentBet * 100.0);
        return money >= mModel.mCurrentLines * bet;
    }

    public void showAddFunds()
    {
        // don't open dialogs while the activity is paused
        if (!mIsPaused)
        {
            AddFundsDialogFragment addFundsDialog = AddFundsDialogFragment.newInstance(true);
            addFundsDialog.show(this);
        }
    }
    
    @Override
    public boolean performSurfaceLifecycle()
    {
        return mRunSurfaceLifecycle;
    }

    public int getMachineId()
    {
        return mModel.mMachineVO.id;
    }

}
