/*
 * Shows a dialog describing rewards the player can unlock by referring friends, with an invite
 * button and a close button. onCreate converts the popup data's "rewards" entry into typed reward
 * objects. onCreateView fills up to two reward slots, each with an icon, an inline image and a
 * description. The invite button sends a Facebook app invite through the host activity and passes
 * the result to SocialRequestCommandWrapper.
 */
package jp.talveren.casino.dialogs.social;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.dialogs.startup.AbsDialogFragment;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.vo.social.SocialInfoVO;
import jp.talveren.casino.vo.social.SocialRequest;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.social.SocialRequestCommandWrapper;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.FacebookHelper;

public class ReferralRewardDialog extends AbsDialogFragment {

    /**
     * Typed reward list from the popup data; only its first element's first two items are
     * displayed.
     */
    private ArrayList<SocialInfoVO.SocialRewardVO> mRewards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TypeReference keeps the list's element type, so each entry becomes a SocialRewardVO
        // rather than a generic map.
        mRewards = CasinoApplication.getInstance().getObjectMapper().convertValue(mPopupVO.mPopupInfo.data.get("rewards"),
                new TypeReference<ArrayList<SocialInfoVO.SocialRewardVO>>() {
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_unlock_reward, container, false);

        View bt;

        bt = v.findViewById(R.id.btn_invite_friends);
        // The invite listener is a field built with the fragment, so it only calls getActivity
        // when clicked.
        bt.setOnClickListener(mOnInviteFriendsClick);

        Button button = (Button) v.findViewById(R.id.btn_close);
        button.setOnClickListener(closeListener);

        if (mRewards != null && mRewards.size() > 0) {
            // Each slot gets its own holder. The icon is looked up from the dialog root, while the
            // inline image and description come from inside that slot's text layout.
            RewardViewHolder rewardViews = new RewardViewHolder();
            rewardViews.mAsset = (ImageView) v.findViewById(R.id.iv_first_asset);
            bindDescriptionViewHolder(v, R.id.text_layout_first, rewardViews);

            if (mRewards.get(0).items != null && mRewards.get(0).items.size() > 0) {
                populateRewardLayout(mRewards.get(0).items.get(0), rewardViews);
            } else {
                hideRewardLayout(rewardViews);
            }

            rewardViews = new RewardViewHolder();
            rewardViews.mAsset = (ImageView) v.findViewById(R.id.iv_second_asset);
            bindDescriptionViewHolder(v, R.id.text_layout_second, rewardViews);

            // A single item fills the first slot and hides the second; for example, an items list
            // of size 1 fails this size > 1 test.
            if (mRewards.get(0).items != null && mRewards.get(0).items.size() > 1) {
                populateRewardLayout(mRewards.get(0).items.get(1), rewardViews);
            } else {
                hideRewardLayout(rewardViews);
            }
        }

        return v;
    }

    private void hideRewardLayout(RewardViewHolder rewardView) {
        // INVISIBLE keeps the slot's space, so the other slot stays in place.
        rewardView.mAsset.setVisibility(View.INVISIBLE);
        rewardView.mDescriptionTv.setVisibility(View.INVISIBLE);
        rewardView.mInlineAssetIv.setVisibility(View.INVISIBLE);
    }

    private void populateRewardLayout(SocialInfoVO.SocialItemVO socialItem, RewardViewHolder rewardView) {
        Log.d("enter-fr", "icon: " + socialItem.asset_icon + " inline: " + socialItem.asset_inline + " desc: " + socialItem.description);
        BitmapBindingHelper.bindBitmap(rewardView.mAsset, new BitmapBindingHelper.DefaultPathRetriever(socialItem.asset_icon));
        // A null or empty inline path removes only the inline image with GONE; the icon and
        // description are still bound.
        if (socialItem.asset_inline != null && !"".equals(socialItem.asset_inline)) {
            BitmapBindingHelper.bindBitmap(rewardView.mInlineAssetIv, new BitmapBindingHelper.DefaultPathRetriever(socialItem.asset_inline));
        } else {
            rewardView.mInlineAssetIv.setVisibility(View.GONE);
        }
        rewardView.mDescriptionTv.setText(socialItem.description);
    }

    /**
     * Fills the inherited description fields of the holder, which is why RewardViewHolder extends
     * RewardDescriptionViewHolder.
     */
    private void bindDescriptionViewHolder(View parent, int layoutId, RewardDescriptionViewHolder holder) {
        View layout = parent.findViewById(layoutId);
        // Setup the inline image.
        holder.mInlineAssetIv = (ImageView) layout.findViewById(R.id.iv_inline_asset);
        // Setup the description text.
        holder.mDescriptionTv = (TextView) layout.findViewById(R.id.tv_description);
    }
    /**
     * The host must be a FacebookActivity for the invite call and a BaseActivity for the
     * completion command, or the casts throw ClassCastException.
     */
    private View.OnClickListener mOnInviteFriendsClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((FacebookActivity) getActivity()).invite("app_non_users", new FacebookHelper.AppRequestCompleteListener() {

                @Override
                public void onError() {
                }

                @Override
                public void onComplete(String requestType, String requestId, List<SocialRequest> friendRequests,
                        LinkedHashMap<String, Object> payload) {
                    // Each completed invite's type, id, recipients and payload go to the command
                    // wrapper; the dialog stays open afterwards.
                    new SocialRequestCommandWrapper((BaseActivity) getActivity(), requestType, requestId, friendRequests, payload).run();
                }
            });
        }
    };

    /**
     * Adds the icon view to the inherited inline image and description views, giving one complete
     * holder per slot.
     */
    private class RewardViewHolder extends RewardDescriptionViewHolder {
        public ImageView mAsset;
    }

    private class RewardDescriptionViewHolder {
        public ImageView mInlineAssetIv;
        public TextView mDescriptionTv;
    }
}
