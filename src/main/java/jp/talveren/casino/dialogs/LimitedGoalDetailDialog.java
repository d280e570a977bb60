/*
 * A dialog fragment that shows a limited-time goal event: a header with a countdown timer and
 * overall task progress, and a horizontal list with one cell per goal step. onCreate reads the
 * serialized EventVO from the arguments and converts its "goal" and "goal_tree_info" entries into
 * mGoal and mGoalTree, so onCreateView and the adapter both rely on onCreate having run first. The
 * adapter compares each step's id with the current goal's id to draw the step as completed, active
 * or not yet reached, and fills in its reward badges. Decoded resource bitmaps are shared through
 * a string-keyed cache that is recycled in onDestroy. The active cell's action button goes to a
 * click listener that, depending on the goal's action_on_touch, opens a machine, opens the social
 * screen, or just dismisses.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.MachineActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.helpers.LobbyItemHelper;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.HorizontalListView;
import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.GoalTreeVO;
import jp.talveren.casino.vo.GoalVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.RedeemResultVO;
import jp.talveren.casino.vo.social.RewardDropVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class LimitedGoalDetailDialog extends BaseDialogFragment {
    private static final String   EVENT_KEY       = "event_key";
    /**
     * Maps a requirement's "action" key to the label shown after the progress numbers; an action
     * with no entry falls back to the label "Completed!".
     */
    private static final HashMap<String, String> ACTION_MAPPING;
    private              EventVO  mEvent;
    private              GoalVO   mGoal;
    private              GoalTreeVO mGoalTree;
    private              LobbyItemHelper             mLobbyItemHelper;
    /**
     * Keys are the decimal resource id (int overload of loadResourceImage), the resource name
     * (String overload) or "icon_everymachine"; every cached bitmap is recycled in onDestroy, so
     * views must not draw them after that.
     */
    private HashMap<String, Bitmap> mBitmapCache = new HashMap<String, Bitmap>();

    static {
        ACTION_MAPPING = new HashMap<String, String>();
        ACTION_MAPPING.put("payout", "Coins");
        ACTION_MAPPING.put("exp", "XP");
        ACTION_MAPPING.put("scatter", "Scatter");
        ACTION_MAPPING.put("finish_bonus_game", "Bonus Games");
        ACTION_MAPPING.put("big_win", "Big Wins");
        ACTION_MAPPING.put("spin_max_bet", "Spins");
        ACTION_MAPPING.put("big_win_max_bet", "Big Wins");
        ACTION_MAPPING.put("full_payline_max_bet", "5-In-Row");
        ACTION_MAPPING.put("scatter_max_bet", "Scatter");
    }

    /**
     * Builds one cell per goal in mGoalTree; the count is 0 while the tree or its goal list is
     * null, and getItem/getItemId return fixed placeholders.
     */
    private BaseAdapter       mAdapter       = new BaseAdapter() {
        @Override
        public int getCount() {
            return (mGoalTree != null && mGoalTree.goals != null) ? mGoalTree.goals
                    .size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderItem viewHolder;
            // A fresh cell is inflated once and its child views are stored in a holder on the tag,
            // so recycled cells skip the findViewById lookups.
            if (convertView == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(
                        R.layout.goal_tree_cell_layout, parent, false);

                // configure view holder
                viewHolder = new ViewHolderItem();
                viewHolder.inactiveCover = convertView.findViewById(R.id.inactive_cover);
                viewHolder.backgroundImage = (SubSamplingImageView) convertView
                        .findViewById(R.id.cell_bg);
                viewHolder.actionButton = (CustomTextView) convertView
                        .findViewById(R.id.action_btn);
                viewHolder.stepIcon = (SubSamplingImageView) convertView
                        .findViewById(R.id.step_icon);
                viewHolder.stepTitle = (CustomTextView) convertView
                        .findViewById(R.id.step_title);
                viewHolder.stepNumber = (CustomTextView) convertView
                        .findViewById(R.id.step_number);
                viewHolder.goalIcon = (SubSamplingImageView) convertView
                        .findViewById(R.id.goal_icon);
                viewHolder.checkMark = (SubSamplingImageView) convertView
                        .findViewById(R.id.check_mark);
                viewHolder.progressBar = (ProgressBar) convertView
                        .findViewById(R.id.goal_progress_meter);
                viewHolder.progressText = (CustomTextView) convertView
                        .findViewById(R.id.goal_progress_text);
                viewHolder.coin_ctv = (CustomTextView) convertView.findViewById(R.id.coin_ctv);
                viewHolder.coin_siv = (SubSamplingImageView) convertView
                        .findViewById(R.id.coin_siv);
                viewHolder.xp_ctv = (CustomTextView) convertView.findViewById(R.id.xp_ctv);
                viewHolder.xp_siv = (SubSamplingImageView) convertView.findViewById(R.id.xp_siv);
                viewHolder.machine_ctv = (CustomTextView) convertView
                        .findViewById(R.id.machine_ctv);
                viewHolder.machine_siv = (SubSamplingImageView) convertView
                        .findViewById(R.id.machine_siv);
                viewHolder.boost_ctv = (CustomTextView) convertView.findViewById(R.id.boost_ctv);
                viewHolder.boost_siv = (SubSamplingImageView) convertView
                        .findViewById(R.id.boost_siv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderItem) convertView
                        .getTag();
                // A recycled cell may still show elements from the step it last displayed; the
                // optional ones are hidden here because the code below only ever turns them on.
                viewHolder.inactiveCover.setVisibility(View.GONE);
                viewHolder.actionButton.setVisibility(View.GONE);
                viewHolder.coin_ctv.setVisibility(View.GONE);
                viewHolder.coin_siv.setVisibility(View.GONE);
                viewHolder.xp_ctv.setVisibility(View.GONE);
                viewHolder.xp_siv.setVisibility(View.GONE);
                viewHolder.machine_ctv.setVisibility(View.GONE);
                viewHolder.machine_siv.setVisibility(View.GONE);
                viewHolder.boost_ctv.setVisibility(View.GONE);
                viewHolder.boost_siv.setVisibility(View.GONE);
            }

            // fill view
            int bgId;
            int badgeId;
            int progress;
            int progress_total;
            String progress_text;
            // The state is chosen by comparing ids, so goal ids must grow along the tree: with a
            // current goal id of 5, a step with id 3 is completed, 5 is active and 7 is not yet
            // reached.
            GoalVO vo = mGoalTree.goals.get(position);
            boolean isCompleted = false;
            if (vo.id == mGoal.id) {  // active
                bgId = R.drawable.ltg_listitembg_activated;
                badgeId = R.drawable.ltg_level_badge_active;
                // The active step shows live progress from mGoal, rounded down, e.g. 12.7 of 50.0
                // becomes "12/50".
                progress = (int) Math.floor(mGoal.progress);
                progress_total = (int)Math.floor(mGoal.total_progress);

                // Only the first requirement is read, so every goal needs at least one
                // requirement; the same holds for the locked branch and the machine_ids lookup
                // below.
                String actionType = ACTION_MAPPING.get((String) vo.requirements.get(0).get("action"));
                progress_text = String.format("%d/%d %s", progress, progress_total,
                        actionType != null ? actionType : "Completed!");
                viewHolder.actionButton.setVisibility(View.VISIBLE);
            } else if (vo.id < mGoal.id) {  // completed
                isCompleted = true;
                bgId = R.drawable.ltg_listitembg_complete;
                badgeId = R.drawable.ltg_level_badge_complete;
                progress_text = "COMPLETE";
                // Completed steps use 1 of 1 so the bar is drawn full.
                progress_total = progress = 1;
            } else {  // not yet reached
                bgId = R.drawable.ltg_listitembg_deactivated;
                badgeId = R.drawable.ltg_level_badge_deactived;
                progress = 0;
                // Locked steps show 0 out of the requirement's "quantity", which must be an
                // Integer for this cast to succeed.
                progress_total = (Integer) vo.requirements.get(0).get("quantity");
                String actionType = ACTION_MAPPING.get((String) vo.requirements.get(0).get("action"));
                progress_text = String.format("%d/%d  %s", progress, progress_total,
                        actionType != null ? actionType : "Completed!");
                viewHolder.inactiveCover.setVisibility(View.VISIBLE);
            }

            // load in the background image
            if (viewHolder.backgroundImage.getTag() == null ||
                    ((Integer)viewHolder.backgroundImage.getTag()).intValue() != bgId){
                // The tag remembers the last background id, so the image is only reassigned when
                // the state of the recycled cell changed.
                loadResourceImage(viewHolder.backgroundImage, bgId);
                viewHolder.backgroundImage.setTag(Integer.valueOf(bgId));
            }

            // load the step number icon
            loadResourceImage(viewHolder.stepIcon, badgeId);
            // Step numbers are 1-based list positions, not goal ids.
            viewHolder.stepNumber.setText(Integer.toString(position + 1));
            viewHolder.stepTitle.setText(vo.body_text);

            // load the icon that shows what to play
            List<Integer> machines = (List<Integer>) vo.requirements.get(0).get("machine_ids");
            // A missing or empty machine list means any machine counts, shown with one shared icon
            // that is decoded once and cached.
            if (machines == null || machines.size() == 0) { // every machine
                String iconKey = "icon_everymachine";
                Bitmap bitmap = mBitmapCache.get(iconKey);
                if (bitmap == null) {
                    bitmap = SkinningHelper.getSubSampledResource(viewHolder.goalIcon, iconKey, false);
                    mBitmapCache.put(iconKey, bitmap);
                }
                viewHolder.goalIcon.setImageBitmap(bitmap);
            } else {  // one machine
                // Only the first listed machine is shown; an id with no known machine falls back
                // to the event icon, and these machine icons are not cached.
                MachineVO machine = MachineVO.get(machines.get(0));
                if (machine == null) {
                    viewHolder.goalIcon.setImageResource(R.drawable.icon_event);
                } else {
                    Bitmap icon = SkinningHelper.getIcon(
                            viewHolder.goalIcon,
                            machine);
                    viewHolder.goalIcon.setImageBitmap(icon);
                }
            }

            // configure the action button
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every cell gets this listener, but the button is only visible on the active
                    // cell, and the handler always acts on mGoal rather than on this cell's goal.
                    mOnBtnClickListener.onClick(v);
                }
            });

            viewHolder.checkMark.setVisibility(isCompleted ? View.VISIBLE : View.GONE);
            // The max is set before the progress because ProgressBar clamps the progress to the
            // current max.
            viewHolder.progressBar.setMax(progress_total);
            viewHolder.progressBar.setProgress(progress);
            viewHolder.progressText.setText(progress_text);

            List<RewardDropVO> rewardDrops;
            // The active step lists the rewards carried in mGoal; other steps look theirs up by
            // reward_id.
            if (vo.id == mGoal.id) {
                rewardDrops = new ArrayList<RewardDropVO>();
                if (mGoal.rewards != null) {
                    for (RedeemResultVO.RewardVO reward : mGoal.rewards) {
                        rewardDrops.add(new RewardDropVO(reward.type, reward.quantity.intValue()));
                    }
                }
            } else {
                rewardDrops = RewardDropVO
                        .getRewardsForRewardId(vo.reward_id);
            }
            for (RewardDropVO drop : rewardDrops) {
                if (drop.type.equals("money")) {
                    viewHolder.coin_ctv.setText(Integer.toString(drop.quantity));
                    viewHolder.coin_ctv.setVisibility(View.VISIBLE);
                    viewHolder.coin_siv.setVisibility(View.VISIBLE);
                } else if (drop.type.equals("exp")) {
                    viewHolder.xp_ctv.setText(Integer.toString(drop.quantity));
                    viewHolder.xp_ctv.setVisibility(View.VISIBLE);
                    viewHolder.xp_siv.setVisibility(View.VISIBLE);
                } else if (drop.type.equals("limited_edition_machine")) {
                    viewHolder.machine_ctv.setText("Machine");
                    viewHolder.machine_ctv.setVisibility(View.VISIBLE);
                    viewHolder.machine_siv.setVisibility(View.VISIBLE);
                } else if (drop.type.equals("mult coins")) {
                    // Nothing to do currently
                } else if (drop.type.contains("boost")) {
                    // The boost multiplier is the single character before the first 'x': for
                    // "boost_2x" the 'x' is at 7, so index 6 gives "2" and the icon key
                    // "icon_boost_2x"; a type with no 'x', or one starting with 'x', is skipped.
                    int index = drop.type.indexOf("x") - 1;
                    if (index >= 0) {
                        String boostType = String.format("icon_boost_%sx", drop.type.substring(index,
                                index+1));
                        viewHolder.boost_ctv.setText(Integer.toString(drop.quantity));
                        viewHolder.boost_ctv.setVisibility(View.VISIBLE);
                        viewHolder.boost_siv.setVisibility(View.VISIBLE);
                        loadResourceImage(viewHolder.boost_siv, boostType);
                    }
                }
            }

            return convertView;
        }
	};

    /**
     * Handles the active cell's action button according to mGoal.action_on_touch.
     */
    private View.OnClickListener mOnBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if ("machine".equals(mGoal.action_on_touch)) {
                // The dialog is dismissed before any navigation, and only while it is attached and
                // the goal names at least one machine.
                if (isAdded() && mGoal.machine_ids != null && !mGoal.machine_ids.isEmpty()) {
                    dismissAllowingStateLoss();
                    MachineVO machine = MachineVO.get(mGoal.machine_ids.get(0));
                    if (machine != null) 
                    {
                    	Activity activity = getActivity();
                        if (activity instanceof MachineActivity) 
                        {
                            MachineActivity machineActivity = (MachineActivity) activity;
                            // If the player is already on one of the goal's machines nothing is
                            // launched; otherwise the first machine is opened and, once it has
                            // started, the current machine screen is closed, with auto-spin
                            // stopped first on a slot screen.
                            if (!mGoal.machine_ids.contains(machineActivity.getMachineId())) {
                                boolean started = mLobbyItemHelper.onClick(machine, (BaseActivity)getActivity(), LimitedGoalDetailDialog.this, null);
                                if (started) 
                                {
                                	if (machineActivity instanceof SlotActivity) 
                                	{
										((SlotActivity) machineActivity).setAutoSpin(false);
									}
                                	machineActivity.finish();
                                }
                            }
                        } else {
                        	// Outside a machine screen, the first machine is simply launched from
                        	// the current activity.
                        	mLobbyItemHelper.onClick(machine, (BaseActivity)getActivity(), LimitedGoalDetailDialog.this, null);
                        }
                    }
                }
        	}
        	else if ("social".equals(mGoal.action_on_touch))
        	{
	            if (isAdded()) 
	            {
	            	Activity activity = getActivity();
	            	// The social screen is opened unless it is already showing; a slot screen is
	            	// closed afterwards.
	            	if(!(activity instanceof SocialActivity))
                		((BaseActivity)activity).onClickSocialButton(v);
                	if( activity instanceof SlotActivity){
            			activity.finish();
                	}
                	dismissAllowingStateLoss();
	            }
        	}
        	else
        	{
        		// Any other action value only closes the dialog.
        		if(isAdded())
        		{
        			dismissAllowingStateLoss();
        		}
        	}
        }
    };

    private static class ViewHolderItem {
        SubSamplingImageView backgroundImage;
        CustomTextView       actionButton;
        SubSamplingImageView stepIcon;
        CustomTextView       stepTitle;
        CustomTextView       stepNumber;
        SubSamplingImageView goalIcon;
        SubSamplingImageView checkMark;
        ProgressBar          progressBar;
        CustomTextView       progressText;
        View                 inactiveCover;

        CustomTextView coin_ctv;
        SubSamplingImageView coin_siv;

        CustomTextView xp_ctv;
        SubSamplingImageView xp_siv;

        CustomTextView machine_ctv;
        SubSamplingImageView machine_siv;

        CustomTextView boost_ctv;
        SubSamplingImageView boost_siv;
    }

    /**
     * The event goes into the arguments bundle so it survives fragment recreation; onCreate reads
     * it back under the same key.
     */
    public static LimitedGoalDetailDialog newInstance(EventVO goalEvent) {
        Bundle args = new Bundle();
        args.putSerializable(EVENT_KEY, goalEvent);

        LimitedGoalDetailDialog dialog = new LimitedGoalDetailDialog();
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Recycles every cached bitmap, skipping null entries, then empties the cache so no recycled
     * bitmap can be handed out again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Bitmap bitmap : mBitmapCache.values()) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        mBitmapCache.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEvent = (EventVO)getArguments().getSerializable(EVENT_KEY);
        // Both values are converted from the event's untyped data map through the application's
        // shared ObjectMapper.
        mGoal = CasinoApplication.getInstance().getObjectMapper().convertValue(mEvent.data.get("goal"), GoalVO.class);
        mGoalTree = CasinoApplication.getInstance().getObjectMapper().convertValue(mEvent.data.get("goal_tree_info"), GoalTreeVO.class);
        mLobbyItemHelper = new LobbyItemHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_goal_detail_layout, container, false);

        RefreshableTextView time = (RefreshableTextView)v.findViewById(R.id.ctv_timer);
        // The timer source may be null; then the display format is left alone and the text stays
        // white.
        TimeRemainingTextSource ts = Model.getInstance().getEventsClientInterface().getEventTimerTextSource(mEvent.id);
        if (ts != null) {
            ts.mDisplayFormat = TimeRemainingTextSource.TIME_DISPLAY_FORMAT.DDHHMMSS;
        }
        time.setTextSource(ts);
        // The timer text refreshes every 1000 ms.
        time.setPeriod(1000);
        // Any remaining time at or under the threshold, including a timer that has already run
        // out, turns the text red.
        if(ts != null && ts.getTimeRemainingMillis() <= 3600000) {  //1 hour (1000ms * 60s * 60min)
            time.setTextColor(Color.RED);
        } else {
            time.setTextColor(Color.WHITE);
        }

        v.findViewById(R.id.btn_close).setOnClickListener(closeListener);

        TextView tv = (TextView)v.findViewById(R.id.dlg_title);
        tv.setText(mEvent.title);

        TextView ultimateProgressText = (TextView) v
                .findViewById(R.id.ultimate_progress_text);

        // Produces text such as "3/10 Tasks Complete", matching the bar below, which uses
        // total_parts as its max.
        ultimateProgressText.setText(mGoalTree.completed_parts + "/" + mGoalTree.total_parts + " Tasks Complete");

        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.ultimate_progress_meter);
        progressBar.setMax(mGoalTree.total_parts);
        progressBar.setProgress(mGoalTree.completed_parts);
        ImageView iv = (ImageView) v.findViewById(R.id.ultimate_icon);
        // A null or empty image path shows the default event icon; any other path is bound through
        // BitmapBindingHelper.
        if (mGoalTree.image_path == null || "".equals(mGoalTree.image_path)) {
        	iv.setImageResource(R.drawable.icon_event);
        }
        else {
        	BitmapBindingHelper.bindBitmap(iv, new BitmapBindingHelper.DefaultPathRetriever(mGoalTree.image_path));
        }

        HorizontalListView goalListView = (HorizontalListView) v
                .findViewById(R.id.goal_list);
        goalListView.setAdapter(mAdapter);
        
        return v;
    }

    /**
     * Decodes a drawable by id once and reuses it from the cache; the id is turned into a string
     * key so it shares the cache with the name-based overload.
     */
    public void loadResourceImage(ImageView iv, int resource) {
        String resourceKey = Integer.toString(resource);
        Bitmap b = mBitmapCache.get(resourceKey);
        if (b == null) {
            b = SkinningHelper.getSubSampledResource(iv, resource, false);
            mBitmapCache.put(resourceKey, b);
        }
        iv.setImageBitmap(b);
    }

    /**
     * Same as the int overload but keyed and decoded by resource name, as used for boost icons.
     */
    public void loadResourceImage(ImageView iv, String resource) {
        Bitmap b = mBitmapCache.get(resource);

        if (b == null) {
            b = SkinningHelper.getSubSampledResource(iv, resource, false);
            mBitmapCache.put(resource, b);
        }

        iv.setImageBitmap(b);
    }
}
