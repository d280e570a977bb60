/*
 * A dialog that introduces a goal carried by a generic popup. The goal is read from the popup's
 * data map. Its title, a description with the popup's end date, its first reward's text and icon,
 * a close button and an OK button are bound to the goal intro layout. The OK button's action is
 * attached by the base class through assignActionToView.
 */
package jp.talveren.casino.genericpopup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jp.talveren.casino.dialogs.startup.AbsDialogFragment;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.GoalVO;
import jp.talveren.casino.vo.RedeemResultVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class LimitedGoalIntroPopup extends AbsDialogFragment {
    private GoalVO mGoal;
    private RedeemResultVO.RewardVO mReward = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObjectMapper mJsonParser = CasinoApplication.getInstance().getObjectMapper();
        // convertValue maps the untyped "goal" entry of mPopupVO.data into a GoalVO, with the
        // anonymous TypeReference carrying the target type; a goal with no rewards makes get(0)
        // throw, so at least one reward is required.
        mGoal = mJsonParser
                .convertValue(mPopupVO.data.get("goal"), new TypeReference<GoalVO>() {
                });
        if (mReward == null) {
            mReward = mGoal.rewards.get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.goal_intro_layout, container, false);
        TextView goalName = (TextView) view.findViewById(R.id.title);
        // A null or empty name leaves the layout's own title text in place.
        if (mGoal.name != null && !"".equals(mGoal.name)) {
            goalName.setText(mGoal.name);
        }
        TextView goalDescription = (TextView) view.findViewById(R.id.sub_title);
        // The end date's string form loses its last five characters; a string shorter than five
        // characters would throw.
        goalDescription.setText(String.format(getResources().getString(R.string.goal_description),
                0, "TODO FILL IN", mPopupVO.end_date.toString().subSequence(0,
                        mPopupVO.end_date.toString().length() - 5)));
        goalDescription.setTextColor(getResources().getColor(R.color.light_yellow_2));
        TextView rewardDescription = (TextView) view.findViewById(R.id.reward_description);
        rewardDescription.setText(mReward.description);
        bindViewData(view, mReward, R.id.reward_icon);
        View close = view.findViewById(R.id.btn_close);
        close.setOnClickListener(closeListener);

        CustomTextView ok = (CustomTextView) view.findViewById(R.id.btn_ok);
        assignActionToView(ok);

        return view;
    }

    private void bindViewData(View view, RedeemResultVO.RewardVO reward, int assetViewId) {
        String asset = reward.asset_icon;
        ImageView mAssetView = (ImageView) view.findViewById(assetViewId);
        // A non-null, non-zero machine_id takes priority and shows that machine's icon; otherwise
        // a non-empty asset_icon path is loaded, and with neither the image is left as inflated.
        if (reward.machine_id != null && reward.machine_id != 0) {
            SkinningHelper.bindIconImage(mAssetView, reward.machine_id);
        } else if (!TextUtils.isEmpty(asset)) {
            BitmapBindingHelper.bindBitmap(mAssetView,
                    new BitmapBindingHelper.DefaultPathRetriever(asset));
        }
    }
}
