/*
 * Shows a fixed number of person slots. The first slots are filled from a list of people and the
 * remaining slots show placeholder icons that cycle through three defaults. Avatars come from each
 * person's Facebook profile URL at FACEBOOK_UNLOCK_AVATAR_SIZE, through the shared ImageLoader.
 * When the list is flinging, an uncached avatar gets a default picture and is flagged. When this
 * adapter is registered as the list's scroll listener, the flagged visible rows are loaded once
 * the fling ends.
 */
package jp.talveren.casino.list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.social.SimpleFriendVO;
import jp.talveren.casino.vo.social.SocialFriendVO;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.ImageLoader;

/**
 * Adapter for displaying non-interactive list of SimpleFriendVOs
 */
public class PersonListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Last state reported to onScrollStateChanged; it starts at 0, which is SCROLL_STATE_IDLE.
     */
    protected int mScrollState;
    private Context mContext;
    private int mLayoutId;

    // list of SimpleFriendVO objects
    private List<SimpleFriendVO> mPeople;
    // total number of SimpleFriendVO objects that should be displayed (even if the list of people is less)
    private int mTotalSize;

    private ImageLoader mPicLoader;

    /**
     * Avatar size in pixels, read once from the dimension resource when the class loads.
     */
    public static final int FACEBOOK_UNLOCK_AVATAR_SIZE = Config.RESOURCES.getDimensionPixelSize(
            R.dimen.pixel_75dp);

    /**
     * Adds the placeholder icon view, which is shown instead of the avatar and name for empty
     * slots.
     */
    private static class Holder extends FriendsAdapter.ViewHolder {
        ImageView mEmptyIconView;

        private Holder(ImageView emptyIconView, ImageView avatarView, CustomTextView nameView) {
            mAvatarIv = avatarView;
            mFriendNameTv = nameView;
            mEmptyIconView = emptyIconView;
        }

    }

    /**
     * Uses the default invite list item layout.
     */
    public PersonListAdapter(Context context, List<SimpleFriendVO> people, int totalSize, ImageLoader picLoader) {
        this(context, people, totalSize, R.layout.social_invite_list_item, picLoader);
    }

    public PersonListAdapter(Context context, List<SimpleFriendVO> people, int totalSize, int layoutId,
            ImageLoader picLoader) {
        mLayoutId = layoutId;
        mContext = context;
        mPeople = people;
        mTotalSize = totalSize;
        mPicLoader = picLoader;
    }

    @Override
    public int getCount() {
        // The count is the total slot count, not the list size. For example, totalSize 6 with 4
        // people gives 6 rows, and the last 2 are placeholders.
        return mTotalSize;
    }

    @Override
    public Object getItem(int position) {
        // Placeholder slots and positions past totalSize return null.
        if (position < mTotalSize && position < mPeople.size()) {
            return mPeople.get(position);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // get a holder for the view
        Holder holder = null;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(mLayoutId, null);

            ImageView avatarIv = (ImageView) view.findViewById(R.id.iv_picture);
            ImageView emptyIconView = (ImageView) view.findViewById(R.id.empty_picture);
            CustomTextView friendNameTv = (CustomTextView) view.findViewById(R.id.tv_person_desc);
            holder = new Holder(emptyIconView, avatarIv, friendNameTv);
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }

        // fill holder with data
        if (position < mPeople.size()) {
            bindViewData(holder, mPeople.get(position));
        } else {
            // Past the end of the people list, the row becomes a placeholder with the avatar and
            // name hidden.
            bindEmptyPicture(holder, position);
        }

        return view;
    }

    /**
     * Bind data to avatar views
     * 
     * @param holder
     *            a view holder - the real view that we're filling with data
     * @param person
     *            the person to show
     */
    private void bindViewData(Holder holder, SimpleFriendVO person) {
        holder.mAvatarIv.setVisibility(View.VISIBLE);
        holder.mEmptyIconView.setVisibility(View.GONE);
        holder.mFriendNameTv.setVisibility(View.VISIBLE);
        holder.mFriendNameTv.setText(person.name);

        // Cleared first so a recycled row that was flagged earlier is not reloaded with the wrong
        // person.
        holder.mNeedsImageUpdate = false;
        // load profile image for the person
        if (!mPicLoader.setIfCached(person.getFacebookProfileUrl(FACEBOOK_UNLOCK_AVATAR_SIZE), holder.mAvatarIv)) {
            // image isn't cached, set to default picture
            holder.mAvatarIv.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
            // During a fling the load is deferred and the row flagged; otherwise it starts now.
            if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                holder.mNeedsImageUpdate = true;
            } else {
                mPicLoader.loadPicture(person.getFacebookProfileUrl(FACEBOOK_UNLOCK_AVATAR_SIZE), holder.mAvatarIv);
            }
        }
    }

    /**
     * bind empty default avatar pictures to views
     * 
     * @param holder
     *            a view holder - the real view that we're filling with data
     * @param position
     *            index of the avatar within the list passed to this adapter - allows for several types of avatars to
     *            fill empty spots
     */
    private void bindEmptyPicture(Holder holder, int position) {
        holder.mAvatarIv.setVisibility(View.GONE);
        holder.mFriendNameTv.setVisibility(View.GONE);
        holder.mEmptyIconView.setVisibility(View.VISIBLE);
        // Position modulo 3 picks the icon. For example, positions 4, 5 and 6 give 1, 2 and 0,
        // which means avatar_default_2, avatar_default_3 and avatar_default_1.
        int emptyIconTypeIndex = position % 3;
        switch (emptyIconTypeIndex) {
            case 0:
                holder.mEmptyIconView.setImageResource(R.drawable.avatar_default_1);
                break;
            case 1:
                holder.mEmptyIconView.setImageResource(R.drawable.avatar_default_2);
                break;
            default:
                holder.mEmptyIconView.setImageResource(R.drawable.avatar_default_3);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Leaving a fling, for idle or touch scrolling, reloads the flagged visible rows. The new
        // state is stored afterwards so the comparison sees the previous state.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    int firstIndex = view.getFirstVisiblePosition();
                    int visibleCount = view.getChildCount();
                    updateViews(view, firstIndex, visibleCount);
                }
                break;
        }

        mScrollState = scrollState;
    }

    /**
     * Child i of the list is matched with adapter position firstVisibleItem + i. Only rows whose
     * holder is flagged get a load, which starts from the item's img_url, and their flag is then
     * cleared.
     */
    private void updateViews(AbsListView view, int firstVisibleItem, int visibleItemCount) {
        for (int i = 0; i < visibleItemCount; i++) {
            View v = view.getChildAt(i);
            FriendsAdapter.ViewHolder holder = (FriendsAdapter.ViewHolder) v.getTag();

            if (holder.mNeedsImageUpdate) {
                SocialFriendVO friend = (SocialFriendVO) getItem(firstVisibleItem + i);
                mPicLoader.loadPicture(friend.img_url, holder.mAvatarIv);
                holder.mNeedsImageUpdate = false;
            }
        }
    }

}
