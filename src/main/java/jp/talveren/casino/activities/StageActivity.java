/*
 * Abstract base for screens that draw through a pure2D stage. onCreate sets the layout, builds the
 * scene from createScene, and attaches the scene and this touch listener to the stage; lifecycle
 * callbacks then pause and resume the stage and scene. It also runs asset download tasks, logs
 * their failures and shows an error dialog, handles alert dialog buttons by dialog id, and
 * forwards surface creation to hooks that subclasses override.
 */
package jp.talveren.casino.activities;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.BaseStage;
import com.funzio.pure2D.Scene;
import com.funzio.pure2D.gl.gl10.GLState;
import com.funzio.pure2D.loaders.AsyncTaskExecuter;
import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.Task;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.scene.animations.AnimationScene;
import jp.talveren.casino.scene.animations.NovaManager;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public abstract class StageActivity extends BaseActivity implements View.OnTouchListener, Task.TaskListener, AlertDialogFragment.AlertDialogFragmentEventListener, Scene.Listener {
    /**
     * Dialog ids passed to AlertDialogFragment and matched in onPositiveButtonClick.
     */
    public final static int        DO_NOTHING_DIALOG       = 0;
    public final static int        TASK_FAILED_DIALOG      = 1;
    public final static int        IAP_CANCELED_DIALOG     = 2;
    public final static int        UPDATE_DIALOG           = 3;
    public final static int        KICK_THE_USER_BACK_DIALOG = 4;
    public final static int        BOOST_INTRO_DIALOG      = 5;
    private AlertDialogFragment    mAlertDialog;
    protected BaseScene            mScene;
    protected BaseStage            mStage;
    protected Point                mDisplaySize            = new Point();
    protected Point                mDisplaySizeDiv2        = new Point();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing, the stage and scene are never set up and stay
        // null; onResume, onPause and onStop check for that.
        if (isFinishing())
            return;
        setContentView(getLayout());
        System.gc();
        mStage = (BaseStage) findViewById(R.id.stage);
        mScene = createScene();
        // The scene reports surface creation back to onSurfaceCreated through this listener.
        mScene.setListener(this);
        mStage.setScene(mScene);
        mStage.setOnTouchListener(this);

        // cache these
        mDisplaySize = Config.DISPLAY_SIZE;
        // mDisplaySize now refers to the shared Config point; its halves are cached, e.g. 1280 x
        // 720 gives 640 x 360.
        mDisplaySizeDiv2.x = mDisplaySize.x / 2;
        mDisplaySizeDiv2.y = mDisplaySize.y / 2;
    }

    protected BaseScene createScene() {
        return new BaseScene();
    }

    protected int getLayout() {
        return R.layout.activity_main;
    }

    /**
     * Runs the tasks on the executor's pool with this activity as listener, so each finished task
     * reaches onTaskComplete.
     */
    protected void executeTasks(Task... tasks) {
        final AsyncTaskExecuter<Task> executer = new AsyncTaskExecuter<Task>();
        executer.setTaskListener(this);
        executer.executeOnPool(tasks);
    }

    @Override
    public void onTaskComplete(Task task) {
        // Only failures are handled; a null or succeeded task is ignored.
        if (task != null && task.isSucceeded() == false) {
            StringBuilder sb = new StringBuilder();
            // A failed group logs the URL and file path of each failed download and shows the
            // error dialog; a single failed task is only logged.
            if (task instanceof TaskGroup) {
                List<Task> failedTasks = ((TaskGroup) task).getFailedTasks();
                printFailedTaskList(failedTasks, sb);
                String failTasksDump = sb.toString();
                Log.w(CasinoApplication.TAG, failTasksDump);
                Logger.logInfo(failTasksDump);
                displayDownloadError();
            } else {
                Log.e(CasinoApplication.TAG, task.toString());
                Logger.logInfo("failed asset download task: " + task.toString());
                
            }
        }
    }

    /**
     * Looks one level into nested groups; deeper groups and tasks that are not DownloadTask add
     * nothing but the heading line.
     */
    private void printFailedTaskList(List<Task> failedTasks, StringBuilder builder) {
        builder.append("failed asset download task list\n");
        for (Task fail : failedTasks) {
            if (fail instanceof TaskGroup) {
                TaskGroup failgroup = (TaskGroup) fail;
                for (Task failtask : failgroup.getTasks()) {
                    if (failtask instanceof DownloadTask) {
                        printFailedDownloadTask((DownloadTask) failtask, builder);
                    }
                }
            } else if (fail instanceof DownloadTask) {
                printFailedDownloadTask((DownloadTask) fail, builder);
            }
        }
    }
    
    private void printFailedDownloadTask(DownloadTask dlTask, StringBuilder builder) {
        builder.append("url: " + dlTask.getURL() + "\n");
        builder.append("fpath: " + dlTask.getFilePath() + "\n");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Hands an animation scene to NovaManager on every resume.
        if (mScene != null && mScene instanceof AnimationScene) {
            NovaManager.getInstance().setScene((AnimationScene) mScene);
        }
        
        if (mStage != null) {
            // Subclasses return false from performSurfaceLifecycle to keep the stage from being
            // paused and resumed here.
            if (performSurfaceLifecycle()) {
                Log.d("stageactivity", "resuming stage");
                mStage.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mStage != null) {
            if (performSurfaceLifecycle()) {
                Log.d("stageactivity", "pausing stage");
                mStage.onPause();
            }
        }
    }

    protected void displayDownloadError() {
        /* Display the dialog only if visible and only if it's not already being displayed */
        if (mAlertDialog == null && mIsPaused == false) {
            // mAlertDialog is never reset, so the dialog appears at most once per activity
            // instance, and never while paused.
            mAlertDialog = AlertDialogFragment.newInstance(getString(R.string.error),
                    getString(R.string.game_asset_download_failed_msg), getString(R.string.back_to_lobby), TASK_FAILED_DIALOG);
            mAlertDialog.show(StageActivity.this, "task_failed_dialog");
        }
    }

    protected int getNumObjects() {
        return mScene.getNumGrandChildren();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mScene != null) {
            // Paused on stop and resumed in onRestart, which expects mScene to be set.
            mScene.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mScene.resume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so touches are not consumed here.
        return false;
    }

    @Override
    public void onPositiveButtonClick(int id, AlertDialogFragment dialog) {
        CasinoSoundManager.getInstance().play(11);
        switch (id) {
        case DO_NOTHING_DIALOG: {
            // do nothing
            break;
        }

        // Confirming the download failure dialog leaves this screen.
        case TASK_FAILED_DIALOG: {
            finish();
            break;
        }

        case KICK_THE_USER_BACK_DIALOG: {
            finish();
            break;
        }

        case UPDATE_DIALOG: {
            // Launch the Market Activity
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.MARKET_URL));
            // Opens Config.MARKET_URL with whatever app handles ACTION_VIEW for it.
            startActivity(intent);
            break;
        }

        default: {
            break;
        }
        }
    }

    @Override
    public void onNegativeButtonClick(int id, AlertDialogFragment dialog) {
    }

    @Override
    public void onPurchaseFailed(String productId) {
        BaseDialogFragment failDialog = AlertDialogFragment.newInstance(getString(R.string.error),
                getString(R.string.market_error_body), getString(R.string.ok), IAP_CANCELED_DIALOG);
        // While paused, the dialog is queued with getDialogManager() rather than shown.
        if (mIsPaused) {
            getDialogManager().queue(failDialog, "iap_canceled_dialog");
        } else {
            failDialog.show(this, "iap_canceled_dialog");
        }
    }

    @Override
    public void onSurfaceCreated(GLState glState, boolean firstTime) {
        // firstTime chooses between the two hooks below, which do nothing unless a subclass
        // overrides them.
        if (firstTime) {
            onSurfaceFirstCreated(glState.mGL);
        } else {
            onSurfaceRecreated(glState.mGL);
        }
    }

    public boolean performSurfaceLifecycle() {
        return true;
    }

    protected void onSurfaceFirstCreated(GL10 gl) {
    }

    protected void onSurfaceRecreated(GL10 gl) {
    }
}
