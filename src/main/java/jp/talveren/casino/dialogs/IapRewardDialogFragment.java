/*
 * Shows a non-cancelable dialog that lists purchase rewards of a given type. newInstance packs the
 * type string and reward list into the fragment arguments, and onCreate reads them back.
 * onCreateView inflates the layout, retitles it for "promo_pack", and fills one to three fixed
 * reward slots or a horizontal list for any other count. It then wires the close and okay buttons.
 * Clicks forward to the listeners the caller supplies through setCloseListener and
 * setOkayListener, then dismiss the dialog.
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

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.list.adapters.RewardListAdapter;
import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.HorizontalListView;
import jp.talveren.casino.vo.RedeemResultVO.RewardVO;
import jp.talveren.jackpot.R;

public class IapRewardDialogFragment extends BaseDialogFragment {

    /**
     * Argument keys shared by newInstance, which writes the bundle, and onCreate, which reads it.
     */
    private static final String REWARDS_TYPE_KEY = "rewards_type_key";
    private static final String REWARDS_KEY = "rewards_key";
    /**
     * Selects the dialog's behaviour. "promo_pack" and "jills_gift" are handled; any other value
     * keeps the layout's own texts and leaves the okay button without a click handler.
     */
    private String mRewardType;
    private List<RewardVO> mRewards;
    private OnClickListener mOkayListener;
    private OnClickListener mCloseListener;

    /**
     * Takes an ArrayList rather than a List because Bundle.putSerializable needs a Serializable
     * value. Because the values are kept in the arguments, the platform restores them when it
     * recreates the fragment.
     */
    public static IapRewardDialogFragment newInstance(String rewardType, ArrayList<RewardVO> rewards) {
        IapRewardDialogFragment instance = new IapRewardDialogFragment();
        Bundle args = new Bundle();
        args.putString(REWARDS_TYPE_KEY, rewardType);
        args.putSerializable(REWARDS_KEY, rewards);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments in onCreate, so the values are available again after the fragment is
        // recreated.
        mRewardType = getArguments().getString(REWARDS_TYPE_KEY);
        mRewards = (List<RewardVO>) getArguments().getSerializable(REWARDS_KEY);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_iap_rewards, container, false);
        // rewardType must be non-null, because equals is called on it here and again in
        // setOkayButton.
        if (mRewardType.equals("promo_pack")) {
            TextView tv = (TextView) view.findViewById(R.id.tv_title);
            tv.setText(getString(R.string.promo_pack_reward_title));
            TextView tv1 = (TextView) view.findViewById(R.id.tv_message);
            tv1.setText(R.string.promo_pack_reward_message);

            tv1.setTextColor(getResources().getColor(R.color.light_yellow_2));

            TextView tv2 = (TextView) view.findViewById(R.id.btn_get_more_gifts);
            tv2.setText(R.string.okay);
            tv2.setOnClickListener(closeListener);

        } else if (mRewardType.equals("jills_gift")) {
            // leave the message and description as is and simply show what the
            // items are..
        }
        // Picks a layout by count. With 2 rewards, slots 0 and 1 are filled and slot 2 keeps its
        // layout state. A count of 0, or 4 or more, falls to default and shows the horizontal list
        // instead.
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

        // Runs after the views are bound, so the okay button's final text and listener come from
        // setOkayButton.
        setCloseButton(view);
        setOkayButton(view);

        // Back presses and outside taps do not dismiss the dialog, so only the close and okay
        // handlers end it.
        setCancelable(false);

        return view;
    }

    /**
     * Fills one fixed slot from a reward: an icon from asset_icon, then the machine icon, then the
     * description, then an inline icon. The slot is shown last. Each part is skipped when its
     * field is empty or null.
     */
    private void bindViewData(View view, RewardVO item, int resourceId) {
        View holder = view.findViewById(resourceId);
        String iconPath = item.asset_icon;
        ImageView iconView = (ImageView) holder.findViewById(R.id.iv_reward);

        if (!TextUtils.isEmpty(iconPath)) {
            BitmapBindingHelper.bindBitmap(iconView, new BitmapBindingHelper.DefaultPathRetriever(iconPath));
        }

        // Runs after the asset_icon bind and targets the same ImageView, so a reward with both
        // fields has its machine icon bound second.
        if (item.machine_id != null) {
            SkinningHelper.bindIconImage(iconView, item.machine_id);
        }

        if (!TextUtils.isEmpty(item.description)) {

            TextView textView;
            // Any non-null machine_id, including 0, puts the description in the wrapped text view;
            // otherwise the plain description view is used.
            if (item.machine_id != null ) {
                textView = (TextView) holder.findViewById(R.id.tv_wrapped_reward_desc);
            }
            else {
                textView = (TextView) holder.findViewById(R.id.tv_reward_desc);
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


    private void setCloseButton(View view) {
        CustomButton button = (CustomButton) view.findViewById(R.id.btn_close);
        button.setOnClickListener(closeListener);
    }

    /**
     * Only the two known reward types get a handler here; any other type leaves the button's click
     * behaviour as the layout defines it.
     */
    private void setOkayButton(View view) {
        CustomTextView button = (CustomTextView) view.findViewById(R.id.btn_get_more_gifts);
        //if promo pack button is okay and want proper close button and dismiss the dialog
        if (mRewardType.equals("promo_pack")) {
            button.setText(R.string.okay);
            button.setOnClickListener(closeListener);
        } else if (mRewardType.equals("jills_gift")) {
            // Forwards the click to mOkayListener and then dismisses, so setOkayListener must have
            // been called before a "jills_gift" dialog is clicked.
            button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOkayListener.onClick(v);
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Shared by the close button and the promo-pack okay button. It calls the caller's listener
     * first, so setCloseListener must be called before any click. It logs and dismisses only while
     * the fragment is still attached.
     */
    protected OnClickListener closeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mCloseListener.onClick(v);
            if (isAdded()) {
                sendAnalyticsEvent("close click");
                dismissAllowingStateLoss();
            }
        }
    };

    /**
     * The listeners live only in fields, not in the arguments bundle, so they must be set again on
     * any new instance.
     */
    public void setCloseListener(OnClickListener listener) {
        mCloseListener = listener;
    }

    public void setOkayListener(OnClickListener listener) {
        mOkayListener = listener;
    }

}
