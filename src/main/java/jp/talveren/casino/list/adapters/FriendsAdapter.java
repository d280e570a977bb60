/*
 * Shows friend rows with a name, avatar, selection toggle and coin-stack marker. The adapter also
 * serves as the list's scroll listener so it can hold back avatar loading during flings. In
 * getView, a cached avatar is applied at once. Otherwise, during a fling the row gets a
 * placeholder and a flag on its holder. When the fling ends, onScrollStateChanged passes the
 * visible rows to updateViews, which loads the flagged avatars. The selection toggles read a list
 * supplied through setSelectedFriendList.
 */
package jp.talveren.casino.list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.CustomToggleButton;
import jp.talveren.casino.vo.AvatarVO;
import jp.talveren.casino.vo.social.SocialFriendVO;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.ImageLoader;

public class FriendsAdapter extends ArrayAdapter<SocialFriendVO> implements OnScrollListener{
    /**
     * The last state passed to onScrollStateChanged. It starts at 0, which equals
     * SCROLL_STATE_IDLE, so pictures load normally before any scroll.
     */
    protected int mScrollState;
    protected ImageLoader mPicLoader;

    public static final int FB_INVITE_LIMIT = 50;

    /**
     * Must be set before rows are bound, because getView calls contains on it for every row.
     * Membership depends on SocialFriendVO's equals.
     */
    private List<SocialFriendVO> mSelectedFriends;

    protected LayoutInflater mInflater;

    public FriendsAdapter(Context context, ImageLoader picLoader, List<SocialFriendVO> friendList) {
        super(context, 0, friendList);
        mPicLoader = picLoader;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedFriendList(List<SocialFriendVO> selectedFriendList) {
        mSelectedFriends = selectedFriendList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup list) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_select_friend, list, false);
            holder.mFriendNameTv = (CustomTextView) convertView.findViewById(R.id.friend_name);
            holder.mAvatarIv = (ImageView) convertView.findViewById(R.id.avatar_picture);
            holder.mFriendCheckToggle = (CustomToggleButton) convertView.findViewById(R.id.btn_check);
            holder.mCoinStack = (ImageView)convertView.findViewById(R.id.item_coinstack);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SocialFriendVO item = getItem(position);
        holder.mFriendNameTv.setText(item.name);
        // Reset because a reused holder may still carry the flag from the row it showed before.
        holder.mNeedsImageUpdate = false;
        if (!mPicLoader.setIfCached(item.img_url, holder.mAvatarIv)) {
            // During a fling only the placeholder is shown and the flag is set, which defers the
            // network load.
            if (mScrollState == SCROLL_STATE_FLING) {
                // Load the picture once the fling has ended
                holder.mNeedsImageUpdate = true;
                AvatarVO.setAvatarPicture(-1, null, null, holder.mAvatarIv);
            } else if (item.img_url != null) {
                mPicLoader.loadPicture(item.img_url, holder.mAvatarIv);
            } else if (item.getFriendFacebookId() != null) {
            	AvatarVO.setAvatarPicture(117, item.getFriendFacebookId(), mPicLoader, holder.mAvatarIv);
	       	} else {
	       		AvatarVO.setAvatarPicture(-1, null, null, holder.mAvatarIv);
	       	}
        }

        // Do this even if using async
        if (mSelectedFriends.contains(item)) {
            holder.mFriendCheckToggle.setChecked(true);
        } else {
            holder.mFriendCheckToggle.setChecked(false);
        }

        if(item.show_incentive_gift){
        	holder.mCoinStack.setVisibility(View.VISIBLE);
        } else {
        	holder.mCoinStack.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Leaving a fling for either idle or touch scrolling loads the deferred avatars. Entering
        // a fling only records the new state.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    // Child i of the list corresponds to adapter position first + i.
                    int first = view.getFirstVisiblePosition();
                    int count = view.getChildCount();
                    updateViews(view, first, count);
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
        }
        // Stored after the switch, so the fling check above compares against the previous state.
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // nothing
    }

    private void updateViews(AbsListView listView, int firstIndex, int count) {
        for (int i = 0; i < count; i++) {
            View view = listView.getChildAt(i);
            // Each child's tag is the ViewHolder set in getView.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder.mNeedsImageUpdate) {
                SocialFriendVO item = getItem(firstIndex + i);
                if (item.img_url != null) {
                    mPicLoader.loadPicture(item.img_url, holder.mAvatarIv);
                } else if (item.getFriendFacebookId() != null) {
                	AvatarVO.setAvatarPicture(117, item.getFriendFacebookId(), mPicLoader, holder.mAvatarIv);
                } else {
                	AvatarVO.setAvatarPicture(-1, null, null, holder.mAvatarIv);
                }
                // Cleared so a later end of a fling does not reload the same picture.
                holder.mNeedsImageUpdate = false;
            }
        }
    }

    public static class ViewHolder {
        public ImageView mAvatarIv;
        public CustomTextView mFriendNameTv;
        public CustomToggleButton mFriendCheckToggle;
        public ImageView mCoinStack;
        public boolean mNeedsImageUpdate;
    }
}
