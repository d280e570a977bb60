/*
 * Shows the reward list stored in the pop-up's info under "rewards". onCreate converts that
 * untyped entry into RewardVO objects and dismisses on failure. onCreateView dismisses when no
 * list exists. Otherwise it fills one to three fixed slots or, for any other count, a horizontal
 * list. The texts come from fixed resources, and both buttons only close the pop-up.
 */
package jp.talveren.casino.dialogs.startup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.list.adapters.RewardListAdapter;
import jp.talveren.casino.ui.HorizontalListView;
import jp.talveren.casino.vo.RedeemResultVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class GiftGiveawayPopup extends AbsDialogFragment  {

    private ArrayList<RedeemResultVO.RewardVO> mRewards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The app's Jackson mapper converts the raw entry to a typed list. Missing popup info
            // or a bad shape lands in the catch and dismisses.
            mRewards = CasinoApplication.getInstance().getObjectMapper().convertValue(mPopupVO.mPopupInfo.data.get("rewards"),
                                                                                      new TypeReference<ArrayList<RedeemResultVO.RewardVO>>() {});

        } catch (Exception e) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // With no rewards the pop-up is dismissed and a null view is returned.
        if (mRewards == null) {
            dismissAllowingStateLoss();
        } else {
            view = inflater.inflate(R.layout.dialog_iap_rewards, container, false);

            // Counts 1 to 3 use the fixed item slots. Zero or more than three fall to the
            // scrolling list.
            switch (mRewards.size()) {
                case 1:
                    bindViewData(view, mRewards.get(0), R.id.rewards_item_0);
                    break;

                case 2:
                    bindViewData(view, mRewards.get(0), R.id.rewards_item_0);
                    bindViewData(view, mRewards.get(1), R.id.rewards_item_1);
                    break;

                case 3:
                    bindViewData(view, mRewards.get(0), R.id.rewards_item_0);
                    bindViewData(view, mRewards.get(1), R.id.rewards_item_1);
                    bindViewData(view, mRewards.get(2), R.id.rewards_item_2);
                    break;

                default:
                    HorizontalListView lv = (HorizontalListView) view.findViewById(R.id.hlv_reward_items);
                    lv.setAdapter(new RewardListAdapter(getActivity(), mRewards));
                    lv.setVisibility(View.VISIBLE);
            }

            TextView tv = (TextView) view.findViewById(R.id.tv_title);
            tv.setText(getString(R.string.jills_gift_giveaway));

            TextView tv1 = (TextView) view.findViewById(R.id.btn_get_more_gifts);
            // The "get more gifts" button is relabeled and only closes the pop-up.
            tv1.setText(R.string.lets_play);
            tv1.setOnClickListener(closeListener);

            TextView tv2 = (TextView) view.findViewById(R.id.tv_message);
            tv2.setText(R.string.jills_giveaway_subtitle);
            tv2.setTextColor(getResources().getColor(R.color.light_yellow_2));

            View btn = view.findViewById(R.id.btn_close);
            btn.setOnClickListener(closeListener);
            setCancelable(false);
        }
        return view;
    }

    /**
     * Fills one fixed reward slot and makes it visible only after binding.
     */
    private void bindViewData(final View view, RedeemResultVO.RewardVO item, int resourceId) {
        View holder = view.findViewById(resourceId);

        String iconPath = item.asset_icon;
        ImageView iconView = (ImageView) holder.findViewById(R.id.iv_reward);
        if (!TextUtils.isEmpty(iconPath)) {
            BitmapBindingHelper.bindBitmap(iconView, new BitmapBindingHelper.DefaultPathRetriever(iconPath));
        }

        // With a machine id, the machine's skinned icon is bound after any asset icon.
        if (item.machine_id != null) {
            SkinningHelper.bindIconImage(iconView, item.machine_id);
        }

        if (!TextUtils.isEmpty(item.description)) {
            TextView textView;
            // Rewards tied to a machine use the wrapped description view instead of the plain one.
            if (item.machine_id != null) {
                textView = (TextView) holder.findViewById(R.id.tv_wrapped_reward_desc);
            } else {
                textView = (TextView) holder.findViewById(R.id.tv_reward_desc);
            }
            textView.setText(item.description);
            textView.setVisibility(View.VISIBLE);
        }

        // Inline icon is shown only when the reward names one.
        if (!TextUtils.isEmpty(item.asset_inline)) {
            ImageView inlineIcon = (ImageView) holder.findViewById(R.id.iv_reward_inline_icon);
            BitmapBindingHelper.bindBitmap(inlineIcon, new BitmapBindingHelper.DefaultPathRetriever(item.asset_inline));
            inlineIcon.setVisibility(View.VISIBLE);
        }

        holder.setVisibility(View.VISIBLE);
    }
}
