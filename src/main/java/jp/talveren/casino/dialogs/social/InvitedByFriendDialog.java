/*
 * Shows a dialog telling the player a friend invited them, listing up to two reward descriptions
 * and, when the popup has time left, a countdown. onCreate reads the "rewards" list from the popup
 * data and onCreateView builds the views and buttons. onActivityCreated runs after the views exist
 * and attaches the countdown source. The okay button opens EnterFriendCodeDialog with the
 * remaining time and the same rewards, then closes this dialog.
 */
package jp.talveren.casino.dialogs.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import jp.talveren.casino.dialogs.startup.AbsDialogFragment;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.casino.vo.social.SocialInfoVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class InvitedByFriendDialog extends AbsDialogFragment {

    private RefreshableTextView mTimeRemainingTv;
    /**
     * Created only in onActivityCreated and only when time remains, so it stays null when there is
     * no countdown; the okay button then passes zero.
     */
    private TimeRemainingTextSource mTextSource;
    private long mTimeRemaining;
    private ArrayList<SocialInfoVO.SocialRewardVO> mRewards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pulls the "rewards" entry out of the data map and converts it through a TypeReference,
        // so each element becomes a SocialRewardVO rather than a generic map.
        mRewards = CasinoApplication.getInstance().getObjectMapper().convertValue(mPopupVO.mPopupInfo.data.get("rewards"),
                new TypeReference<ArrayList<SocialInfoVO.SocialRewardVO>>() {
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_invited_by_friend, container, false);

        mTimeRemainingTv = (RefreshableTextView) v.findViewById(R.id.invited_by_friend_timer);

        View bt = v.findViewById(R.id.btn_okay);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isAdded guards against a tap arriving after the fragment has left its activity,
                // when getActivity would return null.
                if (isAdded()) {
                    long timeRemaining = 0L;

                    if (mTextSource != null) {
                       // Reads the live countdown value, so the next dialog continues from where
                       // this one stopped rather than from the original seconds.
                       timeRemaining = mTextSource.getTimeRemainingMillis();
                    }
                    EnterFriendCodeDialog d = EnterFriendCodeDialog.newInstance(timeRemaining, mRewards);
                    // The next dialog is shown before this one is dismissed;
                    // dismissAllowingStateLoss lets the dismiss go through even after the activity
                    // state was saved.
                    d.show(getActivity());
                    dismissAllowingStateLoss();
                }
            }
        });
        bt = v.findViewById(R.id.btn_close);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });

        // Only the first reward's first two items are shown; with no rewards both text layouts
        // keep their inflated content.
        if (mRewards != null && mRewards.size() > 0) {
            // Get a reference to the reward description views.
            RewardDescriptionViewHolder viewHolder = getRewardViews(v, R.id.text_layout_first);

            // Setup our reward parts.
            if (mRewards.get(0).items != null && mRewards.get(0).items.size() > 0) {
                // Populate the description holder.
                populateRewardDescription(viewHolder, mRewards.get(0).items.get(0));
            } else {
                // Hide this view!
                hideRewardView(v, R.id.text_layout_first);
            }

            // Go get reference to the second layout for reward texts.
            viewHolder = getRewardViews(v, R.id.text_layout_second);

            // With only one item, the ampersand and the second layout are both set GONE so the
            // first description stands alone; for example, an items list of size 1 fails this
            // test.
            if (mRewards.get(0).items != null && mRewards.get(0).items.size() > 1) {
                // The second descrption holder object.
                populateRewardDescription(viewHolder, mRewards.get(0).items.get(1));
            } else {
                // Hide the ampersand between the two reward texts.
                v.findViewById(R.id.tv_ampersand).setVisibility(View.GONE);
                // Now lets hide the second reward view.
                hideRewardView(v, R.id.text_layout_second);
            }
        }

        return v;
    }

    /**
     * Searches inside the given layout, so the same child ids can exist in both the first and
     * second text layouts without clashing.
     */
    private RewardDescriptionViewHolder getRewardViews(View parent, int layoutId) {
        // The description layout object.
        View layout = parent.findViewById(layoutId);
        RewardDescriptionViewHolder holder = new RewardDescriptionViewHolder();
        // Setup the inline image.
        holder.mInlineAssetIv = (ImageView) layout.findViewById(R.id.iv_inline_asset);
        // Setup the description text.
        holder.mDescriptionTv = (TextView) layout.findViewById(R.id.tv_description);
        // Return this container.
        return holder;
    }

    private void populateRewardDescription(RewardDescriptionViewHolder holder, SocialInfoVO.SocialItemVO socialReward) {
        // A null or empty inline path hides the inline image with GONE; the description is set
        // either way.
        if (socialReward.asset_inline != null && !"".equals(socialReward.asset_inline)) {
            // Show the inline image.
            BitmapBindingHelper.bindBitmap(holder.mInlineAssetIv, new BitmapBindingHelper.DefaultPathRetriever(socialReward.asset_inline));
        } else {
            // Hide the inline image.
            holder.mInlineAssetIv.setVisibility(View.GONE);
        }
        // Set the description for this reward part.
        holder.mDescriptionTv.setText(socialReward.description);
    }

    private void hideRewardView(View parent, int layoutId) {
        // The description layout object.
        View view = parent.findViewById(layoutId);
        // Hide this view.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTimeRemaining = mPopupVO.mPopupInfo.time_remaining_in_secs;

        if (mTimeRemaining > 0) {
            // Seconds become milliseconds for the text source; for example, 90 seconds left
            // becomes 90000. A value of zero or less leaves the timer view without any source.
            mTextSource = new TimeRemainingTextSource(mTimeRemaining * 1000);
            mTimeRemainingTv.setTextSource(mTextSource);
            mTimeRemainingTv.setPeriod(1000L);
        }
    }

    /**
     * Utility class used to hold a reference to a description part for a
     * specific reward
     */
    private class RewardDescriptionViewHolder {
        public ImageView mInlineAssetIv;
        public TextView mDescriptionTv;
    }

}
