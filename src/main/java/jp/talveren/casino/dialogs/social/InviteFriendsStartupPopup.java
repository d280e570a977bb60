/*
 * Shows a startup popup that lets the player invite friends through a Facebook app request, an
 * email chooser or an SMS chooser. onCreate converts the popup's raw data into a SocialInfoVO.
 * onCreateView reads it to fill up to two reward slots, and the two intent builders read it for
 * prefilled subject and body text. Facebook invites go through the host activity, and their
 * results are handed to SocialRequestCommandWrapper.
 */
package jp.talveren.casino.dialogs.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class InviteFriendsStartupPopup extends AbsDialogFragment {

    /**
     * Set once in onCreate and only read afterwards, by the view setup and both intent builders.
     */
    private SocialInfoVO mSocialInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mSocialInfo stays null when the popup carries no data; the reward section is then
        // skipped, and the email and SMS intents carry no prefilled text.
        if (mPopupVO.mPopupInfo.data != null) {
            // The object mapper converts the generic popup data structure directly into a typed
            // SocialInfoVO.
            mSocialInfo = CasinoApplication.getInstance().getObjectMapper()
                    .convertValue(mPopupVO.mPopupInfo.data, SocialInfoVO.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_share_friend_code, container, false);


        View bt;
        bt = v.findViewById(R.id.btn_facebook_connect);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((FacebookActivity) getActivity()).invite("app_non_users",
                        new FacebookHelper.AppRequestCompleteListener() {

                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onComplete(String requestType, String requestId, List<SocialRequest> friendRequests,
                                    LinkedHashMap<String, Object> payload) {
                                // Each completed invite is handed, with its request type, id,
                                // friend list and payload, to a command wrapper that is run at
                                // once. For this cast the host must also be a BaseActivity.
                                new SocialRequestCommandWrapper((BaseActivity) getActivity(), requestType, requestId, friendRequests, payload).run();
                            }
                        });
            }
        });

        bt = v.findViewById(R.id.btn_close);
        bt.setOnClickListener(closeListener);

        bt = v.findViewById(R.id.btn_share_email);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // createChooser shows a picker titled with the referral string, so the player
                // picks the mail app each time instead of a default handling it silently.
                Intent intent = Intent.createChooser(getEmailIntent(), getString(R.string.referral_send_via_email));
                startActivity(intent);
            }
        });

        bt = v.findViewById(R.id.btn_share_sms);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = Intent.createChooser(getSMSIntent(), getString(R.string.referral_send_via_sms));
                startActivity(intent);
            }
        });

        // Only the first reward entry is read: its first item fills the top slot and its second
        // item fills the bottom slot. Further rewards or items are not shown, and with no rewards
        // the layout keeps its inflated defaults.
        if (mSocialInfo != null && mSocialInfo.rewards != null && mSocialInfo.rewards.size() > 0) {
            // Set up reward view containers.
            RewardViewHolder rewardViews = new RewardViewHolder();
            rewardViews.mAsset = (ImageView) v.findViewById(R.id.iv_top_asset);
            rewardViews.mInlineAsset = (ImageView) v.findViewById(R.id.iv_top_inline_asset);
            rewardViews.mDescription = (TextView) v.findViewById(R.id.tv_top_description);

            if (mSocialInfo.rewards.get(0).items != null && mSocialInfo.rewards.get(0).items.size() > 0) {
                // Populate the top reward layout with the first reward detail.
                populateRewardLayout(mSocialInfo.rewards.get(0).items.get(0), rewardViews);
            } else {
                hideRewardLayout(rewardViews);
            }

            // Lets do the same for the bottom layout.
            rewardViews.mAsset = (ImageView) v.findViewById(R.id.iv_bottom_asset);
            rewardViews.mInlineAsset = (ImageView) v.findViewById(R.id.iv_bottom_inline_asset);
            rewardViews.mDescription = (TextView) v.findViewById(R.id.tv_bottom_description);

            // A single-item list fills the top slot and hides the bottom one; for example, an
            // items list of size 1 fails this size > 1 test.
            if (mSocialInfo.rewards.get(0).items != null && mSocialInfo.rewards.get(0).items.size() > 1) {
                // Lets populate it with the second set of reward data.
                populateRewardLayout(mSocialInfo.rewards.get(0).items.get(1), rewardViews);
            } else {
                hideRewardLayout(rewardViews);
            }
        }

        return v;
    }

    private void hideRewardLayout(RewardViewHolder rewardView) {
        // INVISIBLE, not GONE, keeps each hidden view's space, so an empty slot does not collapse
        // the surrounding layout.
        rewardView.mAsset.setVisibility(View.INVISIBLE);
        rewardView.mDescription.setVisibility(View.INVISIBLE);
        rewardView.mInlineAsset.setVisibility(View.INVISIBLE);
    }

    private void populateRewardLayout(SocialInfoVO.SocialItemVO socialItem, RewardViewHolder rewardView) {
        BitmapBindingHelper.bindBitmap(rewardView.mAsset, new BitmapBindingHelper.DefaultPathRetriever(socialItem.asset_icon));
        // A null or empty inline path removes the inline image with GONE, while the icon and
        // description are bound in every case.
        if (socialItem.asset_inline != null && !"".equals(socialItem.asset_inline)) {
            BitmapBindingHelper.bindBitmap(rewardView.mInlineAsset, new BitmapBindingHelper.DefaultPathRetriever(socialItem.asset_inline));
        } else {
            rewardView.mInlineAsset.setVisibility(View.GONE);
        }
        rewardView.mDescription.setText(socialItem.description);
    }

    /**
     * Builds an SMS-app intent; the sms_body extra carries the prefilled invite text only when
     * social data exists.
     */
    private Intent getSMSIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android-dir/mms-sms");
        intent.setData(Uri.parse("sms:"));
        if (mSocialInfo != null) {
            intent.putExtra("sms_body", mSocialInfo.invite_sms_body);
        }
        return intent;
    }

    private Intent getEmailIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mailto:"));
        if (mSocialInfo != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, mSocialInfo.invite_email_subject);
            // The email body arrives as HTML; Html.fromHtml turns it into styled text, so mail
            // apps receive formatting rather than raw tags.
            Spanned message = Html.fromHtml(mSocialInfo.invite_email_body);
            intent.putExtra(Intent.EXTRA_TEXT, message);
        }
        return intent;
    }

    /**
     * Short-lived holder for one reward slot's three views, filled by onCreateView before
     * populateRewardLayout or hideRewardLayout reads them.
     */
    private class RewardViewHolder {
        public ImageView mAsset;
        public ImageView mInlineAsset;
        public TextView mDescription;
    }
}
