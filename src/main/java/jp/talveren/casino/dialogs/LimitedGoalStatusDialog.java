/*
 * Shows a dialog with the progress of one limited-time goal and of the goal tree it belongs to,
 * both read from the "goal" and "goal_tree_info" entries of an event's data map. newInstance
 * stores the event in the fragment arguments, and onCreate turns those two entries into GoalVO and
 * GoalTreeVO with the application's object mapper, so onCreateView and the button listener can
 * read both. onCreateView fills two titles, two descriptions, two progress bars and two icons, and
 * labels the action button from the goal's action_on_touch. The button listener then opens the
 * goal's first machine, routes to the social screen, or only closes the dialog.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.MachineActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.helpers.LobbyItemHelper;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.GoalTreeVO;
import jp.talveren.casino.vo.GoalVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class LimitedGoalStatusDialog extends BaseDialogFragment {
	/**
	 * Key under which newInstance stores the event and onCreate reads it back.
	 */
	private static final String EVENT_KEY = "event_key";

	private EventVO mEvent;
	private GoalVO mGoal;
	private GoalTreeVO mGoalTree;
	private LobbyItemHelper mLobbyItemHelper;

	/**
	 * Picks its action from mGoal.action_on_touch: "machine" opens a machine, "social" goes to the
	 * social screen, and any other value, including null (equals is called on the literal), only
	 * dismisses.
	 */
	private View.OnClickListener mOnBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if ("machine".equals(mGoal.action_on_touch)) {
				// isAdded guards the getActivity calls below, and the id list must be non-empty
				// because only its first id is opened.
				if (isAdded() && mGoal.machine_ids != null && !mGoal.machine_ids.isEmpty()) {
	                // The dialog is dismissed before the lookup, so it closes even when
	                // MachineVO.get finds no machine.
	                dismissAllowingStateLoss();
	                MachineVO machine = MachineVO.get(mGoal.machine_ids.get(0));
	                if (machine != null) {
	                	Activity a = getActivity();
	                	if (a instanceof MachineActivity) {
	                		MachineActivity playActivity = (MachineActivity) a;
	                		// If the current screen already plays one of the goal's machines,
	                		// nothing is launched. For example, with machine_ids [5, 9] while
	                		// machine 9 is playing, the dialog just closes.
	                		if (!mGoal.machine_ids.contains(playActivity.getMachineId())) {
			                	boolean started = mLobbyItemHelper.onClick(machine, (BaseActivity) getActivity(), LimitedGoalStatusDialog.this, null);
			                	// Finish the current activity only if the machine was started
			                	if (started) {
				                	// Auto spin is switched off only when the playing screen is a
				                	// SlotActivity, and only just before that screen finishes.
				                	if (playActivity instanceof SlotActivity) {
				                		((SlotActivity) playActivity).setAutoSpin(false);
				                	}
				                	playActivity.finish();
			                	}
	                		}
	                	} else {
		                	// Outside a machine screen there is nothing to finish, so the launch
		                	// result is not checked.
		                	mLobbyItemHelper.onClick(machine, (BaseActivity) getActivity(), LimitedGoalStatusDialog.this, null);
	                	}
	                }
				}
			} else if ("social".equals(mGoal.action_on_touch)) {
				if (isAdded()) {
					// The cast to BaseActivity below assumes the host screen is a BaseActivity.
					Activity a = getActivity();
					// Route the user to social unless already there
					if (!(a instanceof SocialActivity)) {
						((BaseActivity)a).onClickSocialButton(v);
					}
					// Finish the slot activity
					if (a instanceof SlotActivity) {
						a.finish();
					}
					dismissAllowingStateLoss();
				}
			} else {
				// default action is to close the dialog
				if (isAdded()) {
					dismissAllowingStateLoss();
				}
			}
		}
	};

	/**
	 * Passing the event through the arguments Bundle lets it be read again when Android recreates
	 * the fragment.
	 */
	public static LimitedGoalStatusDialog newInstance(EventVO goalEvent) {
		Bundle args = new Bundle();
		args.putSerializable(EVENT_KEY, goalEvent);
		LimitedGoalStatusDialog dialog = new LimitedGoalStatusDialog();
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments is only set when the dialog was built through newInstance.
		mEvent = (EventVO) getArguments().getSerializable(EVENT_KEY);
		mGoal = CasinoApplication.getInstance().getObjectMapper().convertValue(mEvent.data.get("goal"), GoalVO.class);
		mGoalTree = CasinoApplication.getInstance().getObjectMapper().convertValue(mEvent.data.get("goal_tree_info"), GoalTreeVO.class);
		mLobbyItemHelper = new LobbyItemHelper();
	}

	/**
	 * Display the provided Limited Goal information.
	 *
	 * @return the created view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_goal_status_layout, container, false);

		View btnClose = v.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(closeListener);

		TextView ultimateGoalTitle = (TextView) v.findViewById(R.id.ultimate_goal_title);
		ultimateGoalTitle.setText(mGoalTree.name);

		TextView ultimateRewardDescription = (TextView) v.findViewById(R.id.ultimate_reward_description);
		ultimateRewardDescription.setText(mGoalTree.description);

		TextView ultimateGoalProgressText = (TextView) v.findViewById(R.id.ultimate_goal_progress_text);
		// The text and the bar share the same two numbers. For example, 3 completed of 5 total
		// shows "3/5" and a bar with max 5 and progress 3.
		ultimateGoalProgressText.setText(mGoalTree.completed_parts + "/" + mGoalTree.total_parts);

		ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.ultimate_pb_settings_goal);
		progressBar.setMax(mGoalTree.total_parts);
		progressBar.setProgress(mGoalTree.completed_parts);

		TextView goalTitle = (TextView) v.findViewById(R.id.goal_title);
		goalTitle.setText(mGoal.name);

		TextView rewardDescription = (TextView) v.findViewById(R.id.reward_description);
		rewardDescription.setText(mGoal.objective);

		ProgressBar progressBar1 = (ProgressBar) v.findViewById(R.id.pb_settings_goal);
		progressBar1.setMax(mGoal.total_progress);
		progressBar1.setProgress(mGoal.progress);

		ImageView iv = (ImageView) v.findViewById(R.id.icon);

		// Icon order: a non-empty image_path first, then the first machine's icon, then the
		// default event icon.
		if (mGoal.image_path != null && !"".equals(mGoal.image_path)) {
			BitmapBindingHelper.bindBitmap(iv,
				new BitmapBindingHelper.DefaultPathRetriever(mGoal.image_path));
		} else if ((mGoal.machine_ids != null) && (!mGoal.machine_ids.isEmpty())) {
			SkinningHelper.bindIconImage(iv, mGoal.machine_ids.get(0));
		} else {
			iv.setImageResource(R.drawable.icon_event);
		}

		// The same variable is reused for the tree icon, which has no machine-icon fallback.
		iv = (ImageView) v.findViewById(R.id.ultimate_icon);

		if (mGoalTree.image_path != null && !"".equals(mGoalTree.image_path)) {
			BitmapBindingHelper.bindBitmap(iv,
				new BitmapBindingHelper.DefaultPathRetriever(mGoalTree.image_path));
		} else {
			iv.setImageResource(R.drawable.icon_event);
		}

		TextView goalProgressText = (TextView) v.findViewById(R.id.goal_progress_text);
		// The label text comes from specialFormatProgress, while the bar above uses the raw
		// progress and total_progress.
		goalProgressText.setText(mGoal.specialFormatProgress());

		TextView btnOk = (TextView) v.findViewById(R.id.btn_ok);
		btnOk.setText(getButtonText());
		btnOk.setOnClickListener(mOnBtnClickListener);

		return v;
	}

	/**
	 * Uses the machine label under the same conditions the listener checks before opening a
	 * machine: action "machine" and a non-empty id list.
	 */
	private String getButtonText() {
		if ("machine".equals(mGoal.action_on_touch) && mGoal.machine_ids != null && !mGoal.machine_ids.isEmpty()) {
			return getString(R.string.goal_action_machine);
		} else {
			return getString(R.string.goal_action);
		}
	}
}
