/*
 * Builds the rows of a friends list. Each row shows a friend's name, avatar and level, plus a
 * profile button and a gift button. Tapping gift sends a "mystery_gift" request. For friends whose
 * provider is "FB", the activity's sendGift flow runs first and its request id is passed on; for
 * other friends the server command goes out at once with a null id. After sending, the friend's
 * send_request_cooldown is raised so getView keeps the button showing as sent when the row is
 * rebound. The row background bitmap is decoded in the background with this adapter as its cache,
 * and rows inflated after it is stored reuse it.
 */
package jp.talveren.casino.list.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.dialogs.ProfileDialogFragment;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.loaders.tasks.BitmapDecodeTask;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.social.SocialFriendVO;
import jp.talveren.casino.vo.social.SocialRequest;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.FacebookHelper;

/**
 * Adapter for the friends list in the Gifts tab on the Social Screen
 */
public class FriendsTabAdapter extends FriendsAdapter implements BitmapDecodeTask.BitmapCache {
    /**
     * Holder kept as the row's tag, adding the level text and both buttons to the base holder
     * fields.
     */
    public static class TabViewHolder extends ViewHolder {
        public CustomTextView mLevelText;
        public CustomTextView mProfileButton;
        public CustomTextView mGiftButton;
    }

    /**
     * One listener is shared by every gift button, so the friend is read from the button's tag,
     * which getView sets on each bind. For FB friends the button changes only in onComplete;
     * onError leaves it enabled.
     */
    private View.OnClickListener mGiftButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final BaseActivity activity = (BaseActivity) getContext();
            final SocialFriendVO friend = (SocialFriendVO) v.getTag();
            ArrayList<SocialFriendVO> friendList = new ArrayList<SocialFriendVO>();
            friendList.add(friend);

            if ("FB".equalsIgnoreCase(friend.provider)) {
                activity.sendGift("mystery_gift", friendList, new FacebookHelper.AppRequestCompleteListener() {
                    @Override
                    public void onComplete(String requestType, String requestId, List<SocialRequest> requestList,
                            LinkedHashMap<String, Object> params) {
                        sendGiftRequest(friend, requestId);
                        // Integer.MAX_VALUE keeps the cooldown above zero, so getView shows this
                        // friend's button as sent after the row is recycled.
                        friend.send_request_cooldown = Integer.MAX_VALUE;
                        ((CustomTextView) v).disable();
                        ((CustomTextView) v).setText(activity.getString(R.string.gifts_btn_gift_sent));
                        ((CustomTextView) v).setTextColor(activity.getResources().getColor(R.color.dark_grey));
                    }

                    @Override
                    public void onError() {}
                });
            } else {
                // Non-FB friends skip the app request dialog, so there is no request id to attach.
                sendGiftRequest(friend, null);
                friend.send_request_cooldown = Integer.MAX_VALUE;
                ((CustomTextView) v).disable();
                ((CustomTextView) v).setText(activity.getString(R.string.gifts_btn_gift_sent));
                ((CustomTextView) v).setTextColor(activity.getResources().getColor(R.color.dark_grey));
            }
        }
    };

    /**
     * Handles the send_request reply. Coins animate on the HUD and queued popups launch only when
     * "success" is true and the adapter's context is a SocialActivity that is not paused.
     */
    private CommandCompleteListener<CommandResponse> mSendAppRequestListener = new FullCommandCompleteListener<CommandResponse>() {

        @Override
        public void onCommandComplete(CommandResponse response) {
            if ((Boolean) response.getField("success")) {
                BaseActivity activity = (BaseActivity) FriendsTabAdapter.this.getContext();
                if (activity != null && !activity.isPaused()) {
                    if (activity instanceof SocialActivity) {
                        ((SocialActivity) activity).getHudHelper().startCoins();
                        GenericPopupManager.launchQueuedPopups(activity);
                    }
                }
            }
        }

        @Override
        public void onCommandError(CommandResponse response, boolean lostConnection, String errorMessage) {}
    };

    /**
     * Opens the profile dialog for the friend stored in the button's tag.
     */
    private View.OnClickListener mProfileButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BaseActivity activity = (BaseActivity) getContext();
            SocialFriendVO friend = (SocialFriendVO) v.getTag();
            ProfileDialogFragment.newInstance(friend).show(activity);
        }
    };

    /**
     * Row background shared by all rows; it stays null until a decode task stores it through
     * putBitmap.
     */
    private Bitmap mRowBkgBitmap;
    /**
     * Level text size taken from the first inflated row; 0 means it has not been captured yet.
     */
    private float mOriginalTextSize;

    /**
     * The cache holds only one entry, keyed by the background drawable's resource id as a string;
     * any other key misses.
     */
    @Override
    public Bitmap getBitmap(String key) {
        return String.valueOf(R.drawable.referral_gift_row_bkg).equals(key) ? mRowBkgBitmap : null;
    }

    @Override
    public void putBitmap(String key, Bitmap bmp) {
        // Other keys and null bitmaps are ignored, so a failed decode never clears a bitmap
        // already stored.
        if (String.valueOf(R.drawable.referral_gift_row_bkg).equals(key) && bmp != null) {
            mRowBkgBitmap = bmp;
        }
    }

    /**
     * The adapter starts with an empty friend list and the activity's picture loader.
     */
    public FriendsTabAdapter(BaseActivity activity) {
        super(activity, activity.getPicLoader(), new ArrayList<SocialFriendVO>());

    }

    /**
     * Builds the argument list ["mystery_gift", request list for this one friend and id, null] and
     * sends it as social.social/send_request. The reply is handled by mSendAppRequestListener.
     */
    private void sendGiftRequest(SocialFriendVO friend, String id) {
        List<SocialFriendVO> friends = new LinkedList<SocialFriendVO>();
        friends.add(friend);
        ArrayList<Object> bet = new ArrayList<Object>();
        bet.add("mystery_gift");
        bet.add(SocialRequest.createListForSlots(friends, id));
        bet.add(null);
        SlotCommand command = new SlotCommand("social.social", "send_request", mSendAppRequestListener, bet);
        CasinoApplication.getInstance().getCommandExecutor().send(command);
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not selectable; only the buttons inside them react to taps.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabViewHolder holder = null;
        if (convertView == null) {
            holder = new TabViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_social_friend, parent, false);

            ImageView rowBkg = (ImageView) convertView.findViewById(R.id.iv_referral_gift_row_bkg);
            // Until a bitmap is cached, each new row starts its own decode sized to the image
            // view's layout width and height. The task is given this adapter as its cache.
            if (mRowBkgBitmap == null) {
                ViewGroup.LayoutParams params = rowBkg.getLayoutParams();
                Resources resources = getContext().getResources();
                BitmapDecodeTask task = BitmapDecodeTask.newDrawableTask(rowBkg, resources,
                        R.drawable.referral_gift_row_bkg, params.width, params.height);
                task.setBitmapCache(this);
                task.execute();
            } else {
                rowBkg.setImageDrawable(new BitmapDrawable(getContext().getResources(), mRowBkgBitmap));
            }

            holder.mFriendNameTv = (CustomTextView) convertView.findViewById(R.id.tv_friend_name);
            holder.mAvatarIv = (ImageView) convertView.findViewById(R.id.user_avatar);
            holder.mLevelText = (CustomTextView) convertView.findViewById(R.id.tv_user_level);
            holder.mProfileButton = (CustomTextView) convertView.findViewById(R.id.btn_profile);
            holder.mGiftButton = (CustomTextView) convertView.findViewById(R.id.btn_send_gifts);
            holder.mProfileButton.setOnClickListener(mProfileButtonListener);
            holder.mGiftButton.setOnClickListener(mGiftButtonListener);

            // Captured once, before any level-based resize, so later scaling always starts from
            // the layout's size.
            if (mOriginalTextSize == 0) {
                mOriginalTextSize = holder.mLevelText.getPaint().getTextSize();
            }
            convertView.setTag(holder);
        } else {
            holder = (TabViewHolder) convertView.getTag();
        }

        final SocialFriendVO friend = getItem(position);
        holder.mFriendNameTv.setText(friend.name);

        // The flag stays true only when the avatar is not cached and the list is flinging, marking
        // the row for a later load.
        holder.mNeedsImageUpdate = true;
        if (!mPicLoader.setIfCached(friend.img_url, holder.mAvatarIv)) {
            holder.mAvatarIv.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
            if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                holder.mNeedsImageUpdate = false;
                mPicLoader.loadPicture(friend.img_url, holder.mAvatarIv);
            }
        } else {
            holder.mNeedsImageUpdate = false;
        }

        // Both branches set text and state, because a recycled row still carries the previous
        // friend's button state.
        if (friend.send_request_cooldown > 0) {
            holder.mGiftButton.setText(getContext().getString(R.string.gifts_btn_gift_sent));
            holder.mGiftButton.disable();
        } else {
            holder.mGiftButton.setText(getContext().getString(R.string.send_gifts));
            holder.mGiftButton.enable();
        }

        // Tags are rebound on every call so the shared click listeners act on the friend now
        // shown.
        holder.mProfileButton.setTag(friend);
        holder.mGiftButton.setTag(friend);

        // A negative level shows blank. Three-digit levels are drawn at 80% size, e.g. 20px
        // becomes 16px. Every branch that shows a number sets the size, since the paint stays with
        // the recycled view.
        if (friend.level < 0) {
            holder.mLevelText.setText("");
        } else {
            if (friend.level >= 100) {
                holder.mLevelText.getPaint().setTextSize(mOriginalTextSize * 0.8f);
            } else {
                holder.mLevelText.getPaint().setTextSize(mOriginalTextSize);
            }
            holder.mLevelText.setText(String.valueOf(friend.level));
        }

        return convertView;
    }

}
