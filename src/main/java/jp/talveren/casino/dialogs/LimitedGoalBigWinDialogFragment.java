/*
 * Shows the big-win popup for a limited-time goal. onCreate uses Jackson to convert the raw popup
 * data from AbsDialogFragment's mPopupVO into a GoalVO and takes the goal's reward list.
 * onCreateView fills one or two fixed slots, or a horizontal list for other counts, and wires the
 * close button. onActivityCreated then chooses between the base class's action on btn_ok and a
 * share button, depending on whether a Facebook profile is loaded. The overrides supply the share
 * view id, graph object, action and story name that the base class uses.
 */
package jp.talveren.casino.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.model.GraphObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.dialogs.startup.AbsDialogFragment;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.list.adapters.RewardListAdapter;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.HorizontalListView;
import jp.talveren.casino.vo.GoalVO;
import jp.talveren.casino.vo.RedeemResultVO.RewardVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class LimitedGoalBigWinDialogFragment extends AbsDialogFragment {

    /**
     * Holds the popup data after conversion; its rewards fill mRewards.
     */
    private GoalVO mGoal;
    private List<RewardVO> mRewards;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // convertValue maps the untyped popup data onto GoalVO's fields, and the anonymous
        // TypeReference subclass carries the target type. This must run in onCreate, before
        // onCreateView reads mRewards.
        ObjectMapper om = CasinoApplication.getInstance().getObjectMapper();
        mGoal = om.convertValue(mPopupVO.mPopupInfo.data, new TypeReference<GoalVO>(){});

        // mRewards is assigned nowhere else in this class, so here it takes the goal's reward
        // list.
        if (mRewards == null) {
            mRewards = mGoal.rewards;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        view = inflater.inflate(R.layout.goal_big_win_layout, container, false);

        // This layout has only two fixed slots, so 3 rewards, like 0 or 4 or more, fall to default
        // and use the horizontal list.
        switch (mRewards.size()) {
        case 1 :
            bindViewData(view, mRewards.get(0), R.id.rewards_item_0);
            break;
        case 2 :
            bindViewData(view, mRewards.get(0), R.id.rewards_item_0);
            bindViewData(view, mRewards.get(1), R.id.rewards_item_1);
            break;
        default:
            HorizontalListView lv = (HorizontalListView) view.findViewById(R.id.hlv_reward_items);
            // Passes this screen's own item layout to the adapter, so list items match the goal
            // big-win style.
            lv.setAdapter(new RewardListAdapter(getActivity(), mRewards, R.layout.list_item_goal_win_rewards));
            lv.setVisibility(View.VISIBLE);
        }

        View btn = view.findViewById(R.id.btn_close);
        btn.setOnClickListener(closeListener);


        return view;
    }

    /**
     * Runs after onCreateView, so getView returns the inflated layout here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();

        CustomTextView tv = (CustomTextView) view.findViewById(R.id.btn_ok);
        // With no Facebook profile loaded, btn_ok is hidden and btn_share is shown in its place.
        // INVISIBLE keeps btn_ok's space in the layout. btn_share calls shareStory(true) and then
        // dismisses if the fragment is still attached.
        if (Model.getInstance().mFacebookVO == null || Model.getInstance().mFacebookVO.getMe() == null) {
            tv.setVisibility(View.INVISIBLE);

            tv = (CustomTextView) view.findViewById(R.id.btn_share);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareStory(true);
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }
            });

        }

        else {
            // With a profile loaded, btn_ok gets its action from the base class.
            assignActionToView(tv);
        }
    }

    /**
     * Fills one fixed slot from a reward: an icon from asset_icon, then the machine icon, then the
     * description, then an inline icon. The slot is made visible last.
     */
    private void bindViewData(View view, RewardVO item, int resourceId) {
        View holder = view.findViewById(resourceId);
        String iconPath = item.asset_icon;
        ImageView iconView = (ImageView) holder.findViewById(R.id.iv_reward);

        if (!TextUtils.isEmpty(iconPath)) {
            BitmapBindingHelper.bindBitmap(iconView, new BitmapBindingHelper.DefaultPathRetriever(iconPath));
        }

        if (item.machine_id != null) {
            SkinningHelper.bindIconImage(iconView, item.machine_id);
        }

        if (!TextUtils.isEmpty(item.description)) {

            TextView textView;
            // A machine_id of 0 counts as none here, so 0 uses the plain description view and 5
            // uses the wrapped one. The icon bind above still runs for 0, because it checks only
            // for null.
            if (item.machine_id == null || item.machine_id == 0 ) {
                textView = (TextView) holder.findViewById(R.id.tv_reward_desc);
            }
            else {
                textView = (TextView) holder.findViewById(R.id.tv_wrapped_reward_desc);
            }
            textView.setText(item.description);
            textView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(item.asset_inline)) {
            ImageView inlineIcon = (ImageView) holder.findViewById(R.id.iv_reward_inline_icon);
            BitmapBindingHelper.bindBitmap(inlineIcon, new BitmapBindingHelper.DefaultPathRetriever(item.asset_inline));
            inlineIcon.setVisibility(View.VISIBLE);
        }

        holder.setVisibility(View.VISIBLE);
    }


    @Override
    protected int getShareViewId() {
        // Names btn_share as the share view, the same button that gets its own listener in
        // onActivityCreated when no profile is loaded.
        return R.id.btn_share;
    }

    @Override
    protected GraphObject getGraphObject() {
        // Builds the object the base class posts, holding one fixed "limited_time_quest" property.
        GraphObject graphObject = GraphObject.Factory.create();
        graphObject.setProperty("limited_time_quest", "175332662659753");
        return  graphObject;
    }

    @Override
    protected String getGraphAction() {
        return "complete";
    }

    @Override
    protected String getRewardableStory() {
        // Story name the base class reports for this share.
        return "unlock_machine";
    }
}
