/*
 * Runs a bonus game. It resolves the game and its parameters from the launch intent and the
 * player's game payload, shows a splash and loading bar, downloads assets, starts the scene, sends
 * the results to the server and shows the reward. Control runs from onSurfaceFirstCreated through
 * loadAssets and onTaskComplete to loadScene, and the scene calls back onSceneReady and
 * onGameOver. The server reply arrives in onCommandComplete or onCommandError; while paused, the
 * reward or error is stored and shown in onPostResume. Every exit goes through finish, which
 * returns the lazily built result intent to the caller.
 */
package jp.talveren.casino.activities.bonus;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.loaders.tasks.Task;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.Media;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.StageActivity;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.dialogs.RewardDialogFragment;
import jp.talveren.casino.helpers.BonusGameHelper;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ParticleGroup;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public abstract class BonusGameActivity extends StageActivity implements BonusGameScene.Listener,
        FullCommandCompleteListener<CommandResponse> {

    /**
     * Extra key for the result code; finish reads the same key back to choose the code passed to
     * setResult.
     */
    public static final String RESULT_CODE = "result_code";

    /**
     * Extra key for the bonus game id, added when the result intent is first built.
     */
    public static final String RESULT_EXTRA_BONUS_ID = "id_bonus";

    public static final String RESULT_EXTRA_BONUS_PAYOUT = "ex_bonus";

    /**
     * Dialog id that sends clicks from the connection error dialog to retry or cancel.
     */
    protected static final int BONUS_FAILED_DIALOG = 0x65;

    /**
     * Result code stored when the bonus game, its parameters or the player's game payload cannot
     * be resolved.
     */
    public static final int RESULT_PROBLEM = 0x19;

    public static final int RESULT_NO_CLASS = 0x1A;

    /**
     * Built lazily by getResultIntentData so every path writes into the same intent.
     */
    private Intent mResultData = null;

    protected BonusGameVO mBonusGameVO;

    protected SlotMachineVO mMachineVO;

    protected BonusGameParamsVO mBonusGameParams;

    protected BonusGameHelper mHelper;

    /**
     * Set when the first results are sent; it blocks further touches and a second send.
     */
    protected boolean mGameOver = false;

    /**
     * Set by onSceneReady; touch events reach the scene only after that.
     */
    private boolean mSceneReady = false;

    private ProgressBar mLoadingBar;

    /**
     * Reward that arrived while paused, shown and cleared in onPostResume.
     */
    private BonusGameResultVO mBonusGameResultVO;

    /**
     * Same deferral for the connection error dialog.
     */
    private boolean mShowConnectionError = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A missing extra reads as id 0; if no game is found, the activity finishes with
        // RESULT_PROBLEM.
        mBonusGameVO = BonusGameVO.getByBonusGameId(getIntent().getIntExtra("bonus_game_id", 0));
        if (mBonusGameVO != null) {
            mHelper = new BonusGameHelper(mBonusGameVO);
            // The cast needs the bonus game's machine to be a SlotMachineVO.
            mMachineVO = (SlotMachineVO)MachineVO.get(mBonusGameVO.slot_machine_id);

            if (mModel == null || mModel.mPlayerVO == null || mModel.mPlayerVO.mGamePayload == null) {
                Logger.logInfo("BonusGameActivity failed to start: null game model");
                getResultIntentData().putExtra(RESULT_CODE, RESULT_PROBLEM);
                finish();
            } else {
                // Parameters are looked up by bonus game id first, then by machine id; if both
                // miss, the activity finishes with RESULT_PROBLEM.
                mBonusGameParams = mModel.mPlayerVO.mGamePayload.getBonusGameParams(mBonusGameVO.id);

                if (mBonusGameParams == null) {
                    mBonusGameParams = mModel.mPlayerVO.mGamePayload.getBonusGameParamsByMachineId(mMachineVO.id);

                    if (mBonusGameParams == null) {
                        getResultIntentData().putExtra(RESULT_CODE, RESULT_PROBLEM);
                        finish();
                    }
                }
            }
        } else {
            getResultIntentData().putExtra(RESULT_CODE, RESULT_PROBLEM);
            finish();
        }

        // super.onCreate runs on every path, even after finish, and the isFinishing check then
        // keeps init from running for an unresolved game.
        super.onCreate(savedInstanceState);

        if (!isFinishing()) {
            // CANCEL IS DISABLED BY DEFAULT
            setCancelable(false);
            // Subclasses override init to read their payload, so that only happens for a fully
            // resolved game.
            init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sounds stay off on resume; onSceneReady turns them back on once the scene shows and the
        // window has focus.
        CasinoSoundManager.getInstance().setSoundsOn(false);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // A reward or error that arrived while paused is shown once the activity has resumed, then
        // cleared so it appears only once.
        if (mBonusGameResultVO != null) {
            showRewardDialog(mBonusGameResultVO);
            mBonusGameResultVO = null;
        }

        if (mShowConnectionError) {
            showConnectionErrorDialog();
            mShowConnectionError = false;
        }
    }

    @Override
    public void finish() {
        final Intent resultIntent = getResultIntentData();
        // With no code stored the result is -1; a cancel from the error dialog stores
        // RESULT_CANCELED, which is read back here.
        final int resultCode = resultIntent.getIntExtra("result_code", -1);
        // The result is set before super.finish so that this code and intent reach the caller.
        setResult(resultCode, resultIntent);
        super.finish();

        // Pooled coin and particle objects are released when the game ends.
        ShootingCoin.clearPool();
        ParticleGroup.clearPool();

        // Bonus sounds are unloaded only if the sound manager exists and the subclass payload has
        // assets.
        if (CasinoSoundManager.getInstance() != null) {
            PayloadVO payloadVO = getPayloadVO();
            if (payloadVO != null) {
                AssetsVO assetsVO = payloadVO.getAssets();

                if (assetsVO != null) {
                    CasinoSoundManager.getInstance().unloadBonusGameSounds(mBonusGameVO, assetsVO.getAudio());
                }
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bonus_game;
    }

    @Override
    protected BaseScene createScene() {
        return new BonusGameScene(mBonusGameVO, mBonusGameParams, this);
    }

    protected void init() {
        // show the machine's loading screen
        final View splashScreenView = findViewById(R.id.iv_splash);
        splashScreenView.setVisibility(View.VISIBLE);
        // The machine's loading screen stays up until onSceneReady removes it.
        mHelper.setImageBitmap((ImageView)splashScreenView, mMachineVO.getLoadingScreenPath());

        // add loading animation and bar
        mLoadingBar = (ProgressBar)findViewById(R.id.progress_meter);
        findViewById(R.id.progress_meter_layout).setVisibility(View.VISIBLE);

        // add a loading animation
        Animation loadingAnimation = new AlphaAnimation(1.0F, 0.0F);
        // The two loading labels fade in opposite directions, 1 to 0 and 0 to 1, over 800 ms and
        // reverse forever, so they cross-fade until onSceneReady clears them.
        loadingAnimation.setDuration(800L);
        loadingAnimation.setRepeatMode(Animation.REVERSE);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.tv_loading1).startAnimation(loadingAnimation);

        loadingAnimation = new AlphaAnimation(0.0F, 1.0F);
        loadingAnimation.setDuration(800L);
        loadingAnimation.setRepeatMode(Animation.REVERSE);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.tv_loading2).startAnimation(loadingAnimation);
    }

    private void loadAssets() {
        TaskGroup assetTask = null;

        // A default machine gets no download tasks, so its scene loads at once through
        // onTaskComplete(null).
        if (mBonusGameVO.getMachineVO().isDefaultMachine()) {
            assetTask = null;
        } else {
            assetTask = mBonusGameVO.createDownloadTasks();
        }

        if (assetTask != null) {
            // The download group is retried up to three times.
            assetTask.setRetryMax(3);
            final TaskGroup group = assetTask;
            assetTask.setTaskListener(new Task.TaskListener() {
                @Override
                public void onTaskComplete(Task task) {
                    if (mLoadingBar != null) {
                        // Group progress is a fraction, so 0.45 shows as 45 on the bar.
                        mLoadingBar.setProgress((int)(100.0F * group.getProgress()));
                    }
                }
            });
            executeTasks(assetTask);
        } else {
            // if no tasks, load the scene and sounds
            onTaskComplete(null);
        }
    }

    protected void loadScene() {
        // start is queued on the scene's event queue instead of being called on this thread.
        mScene.queueEvent(new Runnable() {
            @Override
            public void run() {
                ((BonusGameScene)mScene).start();
            }
        });
    }

    @Override
    public void onTaskComplete(Task task) {
        super.onTaskComplete(task);

        // A null task means nothing was downloaded; a failed task loads neither the scene nor the
        // sounds, so the splash stays up.
        if (task == null || task.isSucceeded()) {
            loadScene();
            PayloadVO payloadVO = getPayloadVO();
            if (payloadVO != null) {
                AssetsVO assetsVO = payloadVO.getAssets();

                if (assetsVO != null) {
                    CasinoSoundManager.getInstance().loadBonusGameSounds(mBonusGameVO, assetsVO.getAudio());
                }
            }
        }
    }

    @Override
    public void onSurfaceRecreated(GL10 gl) {
    }

    @Override
    public void onSurfaceFirstCreated(GL10 gl) {
        // loadAssets is posted to the UI thread, where the loading bar it updates belongs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAssets();
            }
        });
    }

    @Override
    public void onSceneReady() {
    	
        // Set before the UI work, so touches reach the scene as soon as it reports ready.
        mSceneReady = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View splashScreenView = findViewById(R.id.iv_splash);
                final ViewGroup parent = (ViewGroup)splashScreenView.getParent();
                parent.removeView(splashScreenView);
                // The splash bitmap is recycled after it is removed, to release its memory.
                BitmapHelper.recycleBitmap((ImageView)splashScreenView);
                parent.removeView(findViewById(R.id.progress_meter_layout));
                mLoadingBar = null;
                final CustomTextView tv1 = (CustomTextView)findViewById(R.id.tv_loading1);
                tv1.clearAnimation();
                parent.removeView(tv1);
                final CustomTextView tv2 = (CustomTextView)findViewById(R.id.tv_loading2);
                tv2.clearAnimation();
                parent.removeView(tv2);

                // start music
                if (hasWindowFocus()) {
                    // Music starts only with window focus: the bonus track if there is one,
                    // otherwise the machine's track, and then sounds are turned back on after
                    // onResume turned them off.
                    CasinoSoundManager sm = CasinoSoundManager.getInstance();
                    Media mediaEntry = sm.getBonusMedia();
                    if (mediaEntry != null) {
                    	sm.play(mediaEntry);
                    } else {
                    	mediaEntry = sm.getMachineMedia();
                    	sm.play(mediaEntry);
                    }

                    sm.setSoundsOn(true);
                }

                if (mBonusGameVO != null) {
                    SlotsAnalytics.sendGameEvent(BonusGameActivity.this, "game_event", "event_category", "bonus",
                            "event_detail", "loaded_" + mBonusGameVO.id);
                }
            }
        });
    }

    @Override
    public void onGameOver(final List<Integer> results) {
        runOnUiThread(new Runnable() {
            @Override
			public void run() {
				// build data for command
				final ArrayList<Object> params = new ArrayList<Object>();
				// Command parameters, in order: the bonus index in the payload, the scene results,
				// the totem value and the parameter id.
				int bonusIndex = mModel.mPlayerVO.mGamePayload.getBonusGameIndex(mBonusGameVO.id);
				params.add(bonusIndex);
                params.add(results);
                params.add(getTotem());
                params.add(mBonusGameParams.id);

				// Only the first game-over report sends results; later calls build params but send
				// nothing.
				if (!mGameOver) {
					mGameOver = true;
					sendBonusGameResults(params);
				}
			}
		});
    }

	protected int getTotem() {
		// The base class sends 0; subclasses can override this to send another totem value.
		return 0;
	}

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A touch reaches the scene only when the scene is ready, the event came from the stage
        // and the game is not over; otherwise the event is not consumed.
        return mSceneReady && view == mStage && !mGameOver ? mScene.onTouchEvent(event) : false;
    }

    @Override
    public void onPositiveButtonClick(int id, AlertDialogFragment dialog) {
        switch (id) {
            case BONUS_FAILED_DIALOG:
                // Retry resends the command executor's last command.
                CasinoApplication.getInstance().getCommandExecutor().resendLastCommand();
                break;
            default:
                break;
        }

        super.onPositiveButtonClick(id, dialog);
    }

    @Override
    public void onNegativeButtonClick(int id, AlertDialogFragment dialog) {
        switch (id) {
            case BONUS_FAILED_DIALOG:
                // Cancel ends the game with RESULT_CANCELED in the result intent.
                getResultIntentData().putExtra(RESULT_CODE, RESULT_CANCELED);
                this.finish();
                break;
            default:
                break;
        }

        super.onNegativeButtonClick(id, dialog);
    }

    protected void sendBonusGameResults(final ArrayList<Object> params) {
        SlotsAnalytics.sendGameEvent(BonusGameActivity.this, "game_event", "event_category", "bonus",
                "event_detail", "completed_" + mBonusGameVO.id);

        SlotCommand command = new SlotCommand("bonus.bonus", "game_complete", BonusGameActivity.this, params);
        // Three retries within a retriable period of 30000.
        command.setNumRetries(3);
        command.setRetriablePeriod(30000);

        CasinoApplication.getInstance().getCommandExecutor().send(command);
    }

    @Override
    public void onCommandComplete(CommandResponse response) {
        BonusGameResultVO bgResponse = (BonusGameResultVO)response.mReturnValue;

        // While paused, the reward is kept for onPostResume instead of being shown now.
        if (!mIsPaused) {
            showRewardDialog(bgResponse);
        } else {
            mBonusGameResultVO = bgResponse;
        }
    }

    @Override
    public void onCommandError(CommandResponse response, boolean displayToUser, String message) {
        // Posted to the handler; a paused screen sets a flag so onPostResume shows the dialog
        // later.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mIsPaused) {
                    showConnectionErrorDialog();
                } else {
                    mShowConnectionError = true;
                }
            }
        });
    }

    private void showRewardDialog(BonusGameResultVO bgResponse) {
		RewardDialogFragment dialog = getRewardDialog(bgResponse);
		dialog.show(this);
    }

    public Intent getResultIntentData() {
        if (mResultData == null) {
            mResultData = new Intent();
            // The id is added only if the game resolved, so a RESULT_PROBLEM for an unknown game
            // carries no id.
            if (mBonusGameVO != null) {
                mResultData.putExtra(RESULT_EXTRA_BONUS_ID, mBonusGameVO.id);
            }
        }

        return mResultData;
    }

    private void showConnectionErrorDialog() {
        AlertDialogFragment.newInstance(getString(R.string.error),
            getString(R.string.bonus_server_error_msg),
            getString(R.string.retry),
            getString(R.string.cancel),
            false,
            BONUS_FAILED_DIALOG).show(this, "bonus failed dialog");
    }

    protected RewardDialogFragment getRewardDialog(BonusGameResultVO bgResponse){
		Model model = Model.getInstance();
		// The button is gray only when the player's A/B map has a GrayButton entry above 0; a
		// missing player, map or key gives false.
		boolean grayButton = model.mPlayerVO == null
				|| model.mPlayerVO.mAbTest == null
				|| !model.mPlayerVO.mAbTest
						.containsKey("GrayButton") ? false
				: Model.getInstance().mPlayerVO.mAbTest
						.get("GrayButton") > 0;
		return RewardDialogFragment.newInstance(bgResponse.line_bet,
				bgResponse.payout, grayButton);
    }

    public BonusGameHelper getBonusGameHelper() {
        return mHelper;
    }

    /**
     * Subclasses return their typed payload, whose assets drive sound loading and unloading.
     */
    public abstract PayloadVO getPayloadVO();
}
