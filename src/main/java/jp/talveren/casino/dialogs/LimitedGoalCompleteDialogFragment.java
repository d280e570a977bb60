/*
 * Shows a popup when an objective of a limited-time goal is completed. onCreate converts the raw
 * popup data from AbsDialogFragment's mPopupVO into a GoalVO with Jackson and takes its reward
 * list. onCreateView puts the goal name into the subtitle and fills one to three fixed reward
 * slots, or a horizontal list for other counts. The close button uses the base class's
 * closeListener. The okay button opens a status dialog for the first "goal" event the model holds
 * and then dismisses this popup.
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
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.GoalVO;
import jp.talveren.casino.vo.RedeemResultVO.RewardVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class LimitedGoalCompleteDialogFragment extends AbsDialogFragment {

    /**
     * Converted popup data; its name feeds the subtitle and its rewards fill mRewards.
     */
    private GoalVO mGoal;
    private List<RewardVO> mRewards;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ObjectMapper om = CasinoApplication.getInstance().getObjectMapper();
        // Maps the untyped popup data onto GoalVO's fields; the anonymous TypeReference carries
        // the target type. This runs in onCreate, before onCreateView uses mGoal and mRewards.
        mGoal = om.convertValue(mPopupVO.mPopupInfo.data, new TypeReference<GoalVO>(){});

        // mRewards is assigned nowhere else in this class, so here it takes the goal's reward
        // list.
        if (mRewards == null) {
            mRewards = mGoal.rewards;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.goal_challenge_complete_layout, container, false);


        TextView tv = (TextView) view.findViewById(R.id.sub_title);
        // Inserts the goal's name into the goal_objective_complete format string.
        tv.setText(String.format(getResources().getString(R.string.goal_objective_complete), mGoal.name));

        // Three fixed slots exist here. For example, 3 rewards fill slots 0 to 2, while 0 or 4 or
        // more rewards use the horizontal list with the adapter's default item layout.
        switch (mRewards.size()) {
        case 1 :
            bindViewData(view, mRewards.get(0), R.id.rewards_item_0);
            break;
        case 2 :
            bindViewData(view, mRewards.get(0), R.id.rewards_item_0);
            bindViewData(view, mRewards.get(1), R.id.rewards_item_1);
            break;
        case 3 :
            bindViewData(view, mRewards.get(0), R.id.rewards_item_0);
            bindViewData(view, mRewards.get(1), R.id.rewards_item_1);
            bindViewData(view, mRewards.get(2), R.id.rewards_item_2);
            break;
        default:
            HorizontalListView lv = (HorizontalListView) view.findViewById(R.id.hlv_reward_items);
            lv.setAdapter(new RewardListAdapter(getActivity(), mRewards));
            lv.setVisibility(View.VISIBLE);
        }

        View btn = view.findViewById(R.id.btn_close);
        btn.setOnClickListener(closeListener);

        CustomTextView btn1 = (CustomTextView) view.findViewById(R.id.btn_ok);
        btn1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Walks the model's events and skips every one whose type is not "goal"; the
                    // constant-first equals also skips a null type. The break means at most one
                    // status dialog opens, for the first goal event found. With no goal event, the
                    // loop only falls through to dismissal.
                    for(EventVO e : Model.getInstance().getEventsClientInterface().getEvents()) {
                        if (!"goal".equals(e.type)) {
                            continue;
                        }
                        LimitedGoalStatusDialog d = LimitedGoalStatusDialog.newInstance(e);

                        // Shows the dialog only while this fragment is attached, since getActivity
                        // supplies the host it is shown on.
                        if (isAdded()) {
                            d.show(getActivity());
                        }

                        break;
                    }

                    // Dismisses whether or not a status dialog was shown.
                    dismissAllowingStateLoss();
                }
        });

        return view;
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
            // A machine_id of 0 counts as none, so 0 uses the plain description view and any other
            // non-null id uses the wrapped one.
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
    protected GraphObject getGraphObject() {
        // Builds the object the base class posts, holding one fixed "limited_time_quest" property.
        GraphObject graphObject = GraphObject.Factory.create();
        graphObject.setProperty("limited_time_quest", "175332662659753");
        return  graphObject;
    }

    @Override
    protected String getGraphAction() {
        // Action name the base class pairs with the graph object above.
        return "complete";
    }
}
