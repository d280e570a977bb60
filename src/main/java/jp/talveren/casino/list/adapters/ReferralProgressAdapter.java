package jp.talveren.casino.list.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.talveren.casino.helpers.ReferralBitmapHelper;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.social.GetSocialInfoResultVO;
import jp.talveren.casino.vo.social.GetSocialInfoResultVO.SocialInfoRewardVO;
import jp.talveren.jackpot.R;

/**
 * This adapter is for the ListView to give the custom progress bar for referral
 *
 */
public class ReferralProgressAdapter extends BaseAdapter {

    /**
     * Guards only addItem; initList and the getView path read and write mObjects without taking
     * it.
     */
    private final Object mLock = new Object();

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<SocialInfoRewardVO> mObjects;
    private int mInvitedCount;

    /**
     * Constructor
     * 
     * @param context
     *            App context
     */
    public ReferralProgressAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObjects = new ArrayList<GetSocialInfoResultVO.SocialInfoRewardVO>();
    }

    /**
     * One row per reward milestone, in list order; bindData assumes ascending num_friends_invited
     * so neighbour differences are positive.
     */
    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_referral_progress, null);
            holder = new ViewHolder();
            holder.goalValue = (CustomTextView) view
                    .findViewById(R.id.tv_referral_pb_goal_value);
            holder.segmentProgressBar = (ImageView) view
                    .findViewById(R.id.iv_referral_pb_progress);
            holder.goalCoinText = (CustomTextView) view
                    .findViewById(R.id.tv_referral_coin_text);
            holder.goalBoostText = (CustomTextView) view
                    .findViewById(R.id.tv_referral_boost_text);
            holder.coinIcon = (ImageView) view.findViewById(R.id.iv_referral_item_coin_stack);
            holder.boostIcon = (ImageView) view.findViewById(R.id.iv_referral_item_boost);
            holder.coinInLineIcon = (ImageView) view
                    .findViewById(R.id.iv_referral_coin_inline_icon);
            holder.boostInLineIcon = (ImageView) view
                    .findViewById(R.id.iv_referral_boost_inline_icon);
            holder.pbSegmentLeft = (ImageView) view.findViewById(R.id.iv_referral_pb_left_end);
            holder.pbSegmentRight = (ImageView) view.findViewById(R.id.iv_referral_pb_right_end);
            holder.pbSegmentMiddle = (ImageView) view.findViewById(R.id.iv_referral_pb_middle);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        bindData(holder, view, position);
        return view;
    }

    /**
     * Add an item to the adapter's list
     * 
     * @param object
     *            SocialInfoRewardVO representing a single social info milestone
     * @return true if item was added successful
     */
    public boolean addItem(SocialInfoRewardVO object) {
        synchronized (mLock) {
            boolean success = mObjects.add(object);

            return success;
        }
    }

    /**
     * Initializes the adapter's backing data
     * 
     * @param socialRewardList
     *            ArrayList<SocialInfoRewardVO> contains social milestone
     *            information
     * @param invitedCount
     *            Number of friends this user has invited
     */
    public void initList(ArrayList<SocialInfoRewardVO> socialRewardList, int invitedCount) {
        // Appends rather than replaces, so calling it twice duplicates milestones; callers must
        // notify the adapter themselves.
        mObjects.addAll(socialRewardList);
        mInvitedCount = invitedCount;
    }

    /**
     * Set all the views in the ViewHolder
     * 
     * @param holder
     * @param view
     * @param position
     */
    private void bindData(ViewHolder holder, View view, int position) {

        SocialInfoRewardVO currEntry = mObjects.get(position);

        // Margins are reset to the one-item values first so a recycled row from the two-item
        // layout does not keep wider offsets.
        holder.goalValue.setText(Integer.toString(currEntry.num_friends_invited));
        ((RelativeLayout.LayoutParams) holder.boostIcon.getLayoutParams()).setMargins(
                mContext.getResources().getDimensionPixelOffset(R.dimen.pixel_30dp), 0, 0, mContext
                        .getResources().getDimensionPixelOffset(R.dimen.pixel_5dp));
        holder.boostIcon.setLayoutParams(holder.boostIcon.getLayoutParams());
        ((RelativeLayout.LayoutParams) holder.coinIcon.getLayoutParams()).setMargins(mContext
                .getResources().getDimensionPixelOffset(R.dimen.pixel_35dp), 0, 0, 0);
        holder.coinIcon.setLayoutParams(holder.coinIcon.getLayoutParams());
        holder.goalCoinText.setVisibility(View.VISIBLE);
        holder.goalBoostText.setVisibility(View.VISIBLE);
        holder.coinIcon.setVisibility(View.VISIBLE);
        holder.boostIcon.setVisibility(View.VISIBLE);
        holder.coinInLineIcon.setVisibility(View.VISIBLE);
        holder.boostInLineIcon.setVisibility(View.VISIBLE);
        // If both a boost and a coin stack are given, show both. Else show one
        // or the other
        if (currEntry.items.size() >= 2) {
            ReferralBitmapHelper.setReferralDrawable(holder.coinIcon, currEntry.items.get(1).asset_icon);
            ReferralBitmapHelper.setReferralDrawable(holder.boostIcon, currEntry.items.get(0).asset_icon);
            ReferralBitmapHelper.setReferralDrawable(holder.coinInLineIcon, currEntry.items.get(1).asset_inline);
            ReferralBitmapHelper.setReferralDrawable(holder.boostInLineIcon, currEntry.items.get(0).asset_inline);
            
            holder.goalCoinText.setText(currEntry.items.get(1).description);
            holder.goalBoostText.setText(currEntry.items.get(0).description);
            holder.goalCoinText.setVisibility(View.VISIBLE);
            holder.goalBoostText.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) holder.boostIcon.getLayoutParams()).setMargins(mContext
                    .getResources().getDimensionPixelOffset(R.dimen.pixel_15dp), 0, 0, mContext
                    .getResources().getDimensionPixelOffset(R.dimen.pixel_5dp));
            holder.boostIcon.setLayoutParams(holder.boostIcon.getLayoutParams());
            ((RelativeLayout.LayoutParams) holder.coinIcon.getLayoutParams()).setMargins(mContext
                    .getResources().getDimensionPixelOffset(R.dimen.pixel_55dp), 0, 0, 0);
            holder.coinIcon.setLayoutParams(holder.coinIcon.getLayoutParams());
        }
        else {
            // A lone item counts as a boost when its description contains an X, otherwise as
            // coins.
            if (currEntry.items.get(0).description.toUpperCase().contains("X")) {
                ReferralBitmapHelper.setReferralDrawable(holder.boostIcon, currEntry.items.get(0).asset_icon);
                ReferralBitmapHelper.setReferralDrawable(holder.boostInLineIcon, currEntry.items.get(0).asset_inline);
                holder.goalBoostText.setText(currEntry.items.get(0).description);
                // Views hidden here are made visible again at the start of bindData when the row
                // is recycled.
                holder.goalCoinText.setVisibility(View.GONE);
                holder.coinInLineIcon.setVisibility(View.GONE);
                holder.coinIcon.setVisibility(View.GONE);
            }
            else {
                ReferralBitmapHelper.setReferralDrawable(holder.coinIcon, currEntry.items.get(0).asset_icon);
                ReferralBitmapHelper.setReferralDrawable(holder.coinInLineIcon, currEntry.items.get(0).asset_inline);
                holder.goalCoinText.setText(currEntry.items.get(0).description);
                holder.goalBoostText.setVisibility(View.GONE);
                holder.boostInLineIcon.setVisibility(View.GONE);
                holder.boostIcon.setVisibility(View.GONE);
            }
        }

        if (mInvitedCount >= currEntry.num_friends_invited) {
            holder.goalValue.setBackgroundResource(R.drawable.referral_pb_icon_on);
        }
        else {
            holder.goalValue.setBackgroundResource(R.drawable.referral_pb_icon_off);
        }

        // Set initial image as a grey progress bar while we change related
        // widgets
        holder.pbSegmentMiddle.setBackgroundResource(R.drawable.referral_pb_segment_bg);
        setFilter(holder, false);

        // If left most item in listview
        if (position == 0) {
            holder.pbSegmentLeft.setVisibility(View.VISIBLE);

            // Right segment.
            SocialInfoRewardVO nextEntry = mObjects.get(Math.min(position + 1, getCount() - 1));
            // Friends needed between this milestone and the next, e.g. milestones 5 and 9 give 4,
            // so the half segment is 4 / 2 = 2 friends.
            int difference = nextEntry.num_friends_invited - currEntry.num_friends_invited;

            // icon is activated
            if (mInvitedCount >= currEntry.num_friends_invited) {
                // Set image and progress bar color
                setFilter(holder, true);

                // if value difference is 1 then we don't need to proceed with
                // the progress bar
                if ((difference == 1 && mInvitedCount > currEntry.num_friends_invited)
                        || ((mInvitedCount - currEntry.num_friends_invited) > (difference / 2))) {
                    // pass the full progress bar
                    setProgress(0, holder.segmentProgressBar, holder.pbSegmentMiddle);
                    holder.pbSegmentMiddle
                            .setBackgroundResource(R.drawable.referral_pb_full_segment);
                }
                else {
                    // check how many friends invited in the range of half
                    // segment and set progress width accordingly
                    setProgress(
                            (50 + (int) (((float) (mInvitedCount - currEntry.num_friends_invited)
                                    / (difference / 2) * 50))), holder.segmentProgressBar,
                            holder.pbSegmentMiddle);
                }
            }
            // icon not yet activated
            else {
                // The second test is always true inside this branch; only a first milestone of
                // exactly 1 leaves the bar hidden.
                if (currEntry.num_friends_invited == 1 && mInvitedCount < currEntry.num_friends_invited) {
                    setProgress(0, holder.segmentProgressBar, holder.pbSegmentMiddle);
                    holder.pbSegmentLeft.setBackgroundResource(R.drawable.referral_pb_left_empty);
                }
                else {
                    // check how many frieinds invited in the range of half
                    // segment and set progress width accordingly
                    float tempF = (float) (currEntry.num_friends_invited - mInvitedCount)
                            / currEntry.num_friends_invited * 50;
                    setProgress((int) (50 - tempF), holder.segmentProgressBar,
                            holder.pbSegmentMiddle);
                }

            }
        }
        // right most item in listview
        else if (position == getCount() - 1) {
            holder.pbSegmentRight.setVisibility(View.VISIBLE);

            // Left segment.
            SocialInfoRewardVO prevEntry = mObjects.get(position - 1);
            // Distance from the previous milestone, used only while this last milestone is not yet
            // reached.
            int difference = currEntry.num_friends_invited - prevEntry.num_friends_invited;

            // icon is activated
            if (mInvitedCount >= currEntry.num_friends_invited) {
                // Set image and progress bar color
                setFilter(holder, true);
                setProgress(0, holder.segmentProgressBar, holder.pbSegmentMiddle);
                holder.pbSegmentMiddle.setBackgroundResource(R.drawable.referral_pb_full_segment);
            }
            // icon not yet activated
            else if (mInvitedCount < currEntry.num_friends_invited) {
                holder.pbSegmentRight.setBackgroundResource(R.drawable.referral_pb_right_empty);
                if (difference == 1) {
                    setProgress(0, holder.segmentProgressBar, holder.pbSegmentMiddle);
                }
                else {
                    // check how many friends invited in the range of half
                    // segment and set progress width accordingly
                    float tempF = (float) (currEntry.num_friends_invited - mInvitedCount)
                            / (difference / 2) * 50;
                    setProgress((int) (50 - tempF), holder.segmentProgressBar,
                            holder.pbSegmentMiddle);
                }
            }

        }
        // all other items
        else {

            // Get entries on both sides of currEntry and their difference
            SocialInfoRewardVO nextEntry = mObjects.get(position + 1);
            SocialInfoRewardVO prevEntry = mObjects.get(position - 1);
            int difference_right = nextEntry.num_friends_invited - currEntry.num_friends_invited;
            int difference_left = currEntry.num_friends_invited - prevEntry.num_friends_invited;

            // Recycled rows may have shown an end cap from a first or last row, so middle rows
            // hide both explicitly.
            holder.pbSegmentLeft.setVisibility(View.GONE);
            holder.pbSegmentRight.setVisibility(View.GONE);

            // icon is activated
            if (mInvitedCount >= currEntry.num_friends_invited) {
                // Set image and progress bar color
                setFilter(holder, true);
                // Set as full progress bar
                // if value difference is 1 then we don't need to proceed with
                // the progress bar
                if (difference_right == 1
                        || (mInvitedCount - currEntry.num_friends_invited) >= (difference_right / 2)) {
                    // pass the full progress bar
                    setProgress(0, holder.segmentProgressBar, holder.pbSegmentMiddle);
                    holder.pbSegmentMiddle
                            .setBackgroundResource(R.drawable.referral_pb_full_segment);
                }
                else {
                    // check how many frieinds invited in the range of half bar
                    // and set progress width accordingly
                    float tempF = (float) (mInvitedCount - currEntry.num_friends_invited)
                            / (difference_right / 2) * 50;
                    setProgress((50 + (int) (tempF)), holder.segmentProgressBar,
                            holder.pbSegmentMiddle);
                }
            }
            // icon not yet activated
            else if (mInvitedCount < currEntry.num_friends_invited) {
                if (difference_left == 1
                        || (currEntry.num_friends_invited - mInvitedCount) > (difference_left / 2)) {
                    // hide the progress bar
                    setProgress(0, holder.segmentProgressBar, holder.pbSegmentMiddle);
                }
                else {
                    // check how many friends invited in the range of half bar
                    // and set progress width accordingly
                    float tempF = (float) (currEntry.num_friends_invited - mInvitedCount)
                            / (difference_left / 2) * 50;
                    setProgress((int) (50 - tempF), holder.segmentProgressBar,
                            holder.pbSegmentMiddle);
                }
            }
        }
    }

    /**
     * Helper function to change the progress value of custom progress bar
     * 
     * @param progress
     */
    private void setProgress(int progress, View progressBar, View middleImage) {
        if (progress <= 0) {
            progressBar.setVisibility(View.GONE);
        }
        else {
            progressBar.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar
                    .getLayoutParams();
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) middleImage
                    .getLayoutParams();
            float tempF = (float) progress / 100;
            params.width = (int) (tempF * params2.width);
            progressBar.setLayoutParams(params);
            progressBar.invalidate();
        }

    }

    /**
     * Helper to set the color filter for the icons and texts to make them "grey"
     * when requested, or clear the filter otherwise
     * 
     * @param holder
     * @param hasClearFilter
     */
    private void setFilter(ViewHolder holder, boolean hasClearFilter) {

        LightingColorFilter filter = null;

        if (hasClearFilter) {
            // Multiplies each channel by grey and adds almost nothing, darkening the icon.
            filter = new LightingColorFilter(Color.GRAY, 0x000001);
        }

        holder.boostIcon.setColorFilter(filter);
        holder.boostInLineIcon.setColorFilter(filter);
        holder.coinIcon.setColorFilter(filter);
        holder.coinInLineIcon.setColorFilter(filter);
        holder.goalBoostText.setTextColor(hasClearFilter ? mContext.getResources().getColor(
                R.color.grey) : mContext.getResources().getColor(R.color.white));
        holder.goalCoinText.setTextColor(hasClearFilter ? mContext.getResources().getColor(
                R.color.grey) : mContext.getResources().getColor(R.color.white));
    }

    public static class ViewHolder {
        public CustomTextView goalValue;
        public ImageView boostIcon;
        public ImageView segmentProgressBar;
        public ImageView coinIcon;
        public CustomTextView goalBoostText;
        public CustomTextView goalCoinText;
        public ImageView coinInLineIcon;
        public ImageView boostInLineIcon;
        public ImageView pbSegmentLeft;
        public ImageView pbSegmentRight;
        public ImageView pbSegmentMiddle;
    }
}
