/*
 * Shows the player's pending social requests and gifts in a list, and lets each one be accepted,
 * rejected or gifted back. It switches between the list and an empty-state layout. On every resume
 * it sends a get_requests command, and its listener turns the reply into SocialRequest objects,
 * builds a RequestAdapter and calls refreshPage. Each row button carries its request as a view
 * tag. A click adds the request to one of three FIFO queues and sends accept_request or
 * decline_request, and the matching listener polls the queue head to learn which request the reply
 * is for. mRequestPending and the empty-queue checks keep at most one accept or reject in flight.
 */
package jp.talveren.casino.fragments.social;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.dialogs.WaitDialog;
import jp.talveren.casino.loaders.tasks.BitmapDecodeTask;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.social.AcceptGiftResponseVO;
import jp.talveren.casino.vo.social.SocialRequest;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.social.SocialRequestCommandWrapper;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.FacebookFriend;
import jp.talveren.social.facebook.FacebookHelper;
import jp.talveren.social.facebook.FacebookHelper.AppRequestCompleteListener;

/**
 * The host activity must be a FacebookActivity, a BaseActivity and a SocialActivity, because the
 * click handlers and listeners cast getActivity() to each of these types.
 */
public class RequestsFragment extends Fragment {
    private static final String LOG_TAG = RequestsFragment.class.getSimpleName();

    private RequestAdapter mRequestAdapter;
    private ArrayList<SocialRequest> mRequests;
    private View mInviteBtn;

    private ListView mRequestLv;

    private ViewGroup mEmptyRequestLayout;
    private ViewGroup mRequestLayout;
    /**
     * Set when an accept or reject command is sent, and cleared by every completion and error
     * callback, including the gift-back send callbacks. Both row click listeners ignore clicks
     * while it is true.
     */
    private boolean mRequestPending;
    /**
     * Each queue holds requests whose command has been sent but not yet answered. Listeners pair a
     * reply with the queue head through poll(), so requests must be added in the same order their
     * replies arrive.
     */
    private Queue<SocialRequest> mPendingApprovalRequests;
    private Queue<SocialRequest> mPendingGiftbackRequests;
    private Queue<SocialRequest> mPendingRejectionRequests;


    /** 
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_requests, container, false);
        mEmptyRequestLayout = (ViewGroup)v.findViewById(R.id.no_requests_layout);
        mRequestLayout = (ViewGroup)v.findViewById(R.id.has_requests_layout);
        mRequestLv = (ListView)v.findViewById(R.id.lv_requests);
        mInviteBtn = v.findViewById(R.id.btn_requests_share_facebook);
        // The invite button asks the activity to invite all users. When the invite completes, the
        // resulting request type, id, friend requests and payload go to a
        // SocialRequestCommandWrapper, which is run at once. Invite errors are ignored.
        mInviteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookActivity activity = (FacebookActivity) getActivity();
                activity.invite(FacebookHelper.FILTER_ALL_USERS, new AppRequestCompleteListener() {

                    @Override
                    public void onError() {
                        //do nothing
                    }

                    @Override
                    public void onComplete(String requestType, String requestId, List<SocialRequest> friendRequests, LinkedHashMap<String, Object> payload) {
                        SocialRequestCommandWrapper wrapper = new SocialRequestCommandWrapper((BaseActivity) getActivity(), requestType, requestId, friendRequests, payload);
                        wrapper.run();
                    }
                });
            }
        });
        v.findViewById(R.id.btn_requests_like).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity curActivity = getActivity();
                // The instanceof test fails for a null activity as well, so a detached fragment or
                // a host that is not a BaseActivity does nothing on click.
                if (curActivity != null && curActivity instanceof BaseActivity) {

                    BaseActivity activity = (BaseActivity) curActivity;
                    Intent i;
                    try {
                        // Check if the Facebook app is installed.
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + activity.getFacebookPageId()));
                        activity.startActivity(i);
                    } catch (Exception e) {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage"));
                        activity.startActivity(i);
                    }
                }
            }
        });
        // Reset whenever the view is recreated, so row clicks begin unblocked in the new view.
        mRequestPending = false;

        return v;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queues are created once per fragment instance, so they outlive view recreation,
        // unlike mRequestPending, which onCreateView resets.
        mPendingApprovalRequests = new LinkedList<SocialRequest>();
        mPendingGiftbackRequests = new LinkedList<SocialRequest>();
        mPendingRejectionRequests = new LinkedList<SocialRequest>();
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchRequests();
        // Both layouts stay hidden behind the wait dialog until the get_requests listener closes
        // the dialog and refreshPage shows exactly one of them.
        mEmptyRequestLayout.setVisibility(View.INVISIBLE);
        mRequestLayout.setVisibility(View.INVISIBLE);
        WaitDialog.show(getActivity());
    }

    private void fetchRequests() {
        // The command carries no parameters, and its reply goes to mGetRequestsCommandListener.
        SlotCommand cmd = new SlotCommand("social.social", "get_requests", mGetRequestsCommandListener);
        CasinoApplication.getInstance().getCommandExecutor().send(cmd);
    }

    /**
     * The request is queued before the command is sent, so the accept listener's poll() finds it.
     * The parameters are [provider, id], so a request with provider "FB" and id "123" sends ["FB",
     * "123"].
     */
    private void acceptRequest(SocialRequest request) {
        mPendingApprovalRequests.add(request);
        WaitDialog.show(getActivity());
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(request.provider);
        params.add(request.id);
        mRequestPending = true;
        SlotCommand cmd = new SlotCommand("social.social", "accept_request", mOnAcceptRequestCommandComplete, params);
        CasinoApplication.getInstance().getCommandExecutor().send(cmd);
    }

    /**
     * Works like acceptRequest, but uses the rejection queue and decline_request, and its reply
     * goes to the reject listener.
     */
    private void rejectRequest(SocialRequest request) {
        mPendingRejectionRequests.add(request);
        WaitDialog.show(getActivity());
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(request.provider);
        params.add(request.id);
        mRequestPending = true;
        SlotCommand cmd = new SlotCommand("social.social", "decline_request", mOnRejectReqeustCommandComplete, params);
        CasinoApplication.getInstance().getCommandExecutor().send(cmd);
    }

    /**
     * For FB requests, a gift_back request is first sent to the original sender through the
     * activity. The id of that new request replaces request.id before acceptRequest runs, so the
     * accept uses the new id. Requests from other providers skip the send and are accepted
     * directly.
     */
    private void giftBackRequest(final SocialRequest request) {
        if ("FB".equals(request.provider)) {
            mPendingGiftbackRequests.add(request);
            List<FacebookFriend> friends = new ArrayList<FacebookFriend>();
            // The recipient is built from nothing but the sender's id on the request being gifted
            // back.
            friends.add(new FacebookFriend() {

                @Override
                public String getFriendFacebookId() {
                    return request.sender_id;
                }});
            FacebookActivity curActivity = (FacebookActivity) getActivity();
            curActivity.sendGift("gift_back", friends, new AppRequestCompleteListener() {

                @Override
                public void onError() {
                    mRequestPending = false;
                    // Dropping the head empties the gift-back queue, so the right-button listener
                    // allows a new gift-back click.
                    mPendingGiftbackRequests.poll();
                }

                @Override
                public void onComplete(String requestType, String requestId, List<SocialRequest> friendRequests, LinkedHashMap<String, Object> payload) {
                    mRequestPending = false;
                    // The head is the request queued at the start of giftBackRequest. When
                    // requestId is null, nothing is accepted and the row stays unchanged.
                    SocialRequest giftBackRequest = mPendingGiftbackRequests.poll();
                    if (requestId != null) {
                        giftBackRequest.id = requestId;
                        acceptRequest(giftBackRequest);
                    }
                }
            });
        } else {
            // Other providers accept the request directly
            acceptRequest(request);
        }
    }

    /**
     * Binds SocialRequest rows with two buttons. It also acts as a one-entry bitmap cache for the
     * row background, so decodes stop once a first result is stored.
     */
    private static class RequestAdapter extends ArrayAdapter<SocialRequest> implements BitmapDecodeTask.BitmapCache {

        private LayoutInflater mInflater;
        private Context mContext;
        private Resources mResources;

        private Bitmap mReferralGiftRowBkgBitmap;

        private OnClickListener mRightButtonOnClick;
        private OnClickListener mLeftButtonOnClick;


        @Override
        public Bitmap getBitmap(String key) {
            // The only key that hits is the background drawable's resource id written as a decimal
            // string; every other key misses.
            if (String.valueOf(R.drawable.referral_gift_row_bkg).equals(key)) {
                return mReferralGiftRowBkgBitmap;
            }
            return null;
        }
        
        @Override
        public void putBitmap(String key, Bitmap bmp) {
            // Null bitmaps are ignored, so a failed decode never clears a background that is
            // already stored.
            if (String.valueOf(R.drawable.referral_gift_row_bkg).equals(key) && bmp != null) {
                mReferralGiftRowBkgBitmap = bmp;
            }
        }

        /**
         * getView is overridden, so textViewResourceId is only handed to ArrayAdapter and never
         * used for binding.
         */
        public RequestAdapter(Context context, int textViewResourceId, List<SocialRequest> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            mResources = mContext.getResources();
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setRightButtonOnClick(OnClickListener listener) {
            mRightButtonOnClick = listener;
        }

        public void setLeftButtonOnClick(OnClickListener listener) {
            mLeftButtonOnClick = listener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder = null;


            // New rows inflate the layout and cache their child views in a ViewHolder stored as
            // the row tag. Recycled rows reuse that holder, so populateLayout must reset every
            // view state an earlier request may have changed.
            if(convertView == null) {
                holder = new ViewHolder();
                row = mInflater.inflate(R.layout.list_item_request_gift, parent, false);

                ImageView background = (ImageView) row.findViewById(R.id.iv_referral_gift_row_bkg);
                // Until the cache holds the background, each newly inflated row starts its own
                // decode, sized to the ImageView's layout params. The task gets this adapter as
                // its cache, so rows inflated later reuse the result. Recycled rows keep the
                // background they already had.
                if (mReferralGiftRowBkgBitmap == null) {
                    ViewGroup.LayoutParams params = background.getLayoutParams();
                    BitmapDecodeTask task = BitmapDecodeTask.newDrawableTask(background, mResources, R.drawable.referral_gift_row_bkg, params.width, params.height);
                    task.setBitmapCache(this);
                    task.execute();
                } else {
                    background.setImageDrawable(new BitmapDrawable(mResources, mReferralGiftRowBkgBitmap));
                }

                holder.mGiftIcon = (ImageView) row.findViewById(R.id.gift_icon);
                holder.mRequestTitle = (CustomTextView) row.findViewById(R.id.request_title);
                holder.mRequestSubTitle = (CustomTextView) row.findViewById(R.id.request_subtitle);
                holder.mLeftButton = (CustomTextView) row.findViewById(R.id.btn_left);
                holder.mRightButton = (CustomTextView) row.findViewById(R.id.btn_right);
                holder.mRedeemTitle = (CustomTextView) row.findViewById(R.id.redeem_title);
                row.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            populateLayout(holder, this.getItem(position));
            return row;
        }

        private void populateLayout(ViewHolder holder, SocialRequest request) {
            // Defaults are restored first because rows are recycled: the redeem text is hidden,
            // and the right button gets the accept style and label and is enabled. The type
            // branches below then override these.
            holder.mRedeemTitle.setVisibility(View.GONE);
            holder.mRightButton.setBackgroundDrawable(mResources.getDrawable(R.drawable.btn_referral_accept));
            holder.mRightButton.setText(mContext.getString(R.string.gifts_btn_accept));
            holder.mRightButton.enable();
            holder.mRightButton.setEnabled(true);
            // The highlight changes only the redeem text colour, so it shows only where a later
            // branch makes that text visible.
            if (request.highlight_message) {
                holder.mRedeemTitle.setTextColor(mResources.getColor(R.color.light_yellow_2));
            } else {
                holder.mRedeemTitle.setTextColor(Color.BLACK);
            }
            // Only coin_request shows the reject (left) button. A type that matches no branch
            // changes neither the icon, the title nor the left button, so it keeps the values of
            // the recycled row.
            if ("coin_request".equals(request.type)) {
                holder.mGiftIcon.setImageDrawable(mResources.getDrawable(R.drawable.coin_stack));
                holder.mRequestTitle.setText(mContext.getString(R.string.coin_request));

                holder.mRightButton.setText(mContext.getString(R.string.gifts_btn_accept));
                holder.mLeftButton.setVisibility(View.VISIBLE);
                holder.mLeftButton.setText(mContext.getString(R.string.btn_reject));
            } else if ("coin_pkg".equals(request.type)) {
                holder.mGiftIcon.setImageDrawable(mResources.getDrawable(R.drawable.coin_stack));
                holder.mRightButton.setText(mContext.getString(R.string.gifts_btn_accept));
                holder.mLeftButton.setVisibility(View.GONE);

                holder.mRequestTitle.setText(mContext.getString(R.string.request_coin_gift));
            } else if("pitboss_gift".equals(request.type)) {
                holder.mGiftIcon.setImageDrawable(mResources.getDrawable(R.drawable.gift_gift));
                holder.mRequestTitle.setText(mContext.getString(R.string.pitboss_gift));

                holder.mRightButton.setText(mContext.getString(R.string.gifts_btn_accept));
                holder.mLeftButton.setVisibility(View.GONE);
            } else if("mystery_gift".equals(request.type)) {
                holder.mGiftIcon.setImageDrawable(mResources.getDrawable(R.drawable.mystery_gift));
                holder.mRedeemTitle.setVisibility(View.VISIBLE);
                holder.mRedeemTitle.setText(request.message);
                holder.mRequestTitle.setText(mContext.getString(R.string.received_from));

                holder.mLeftButton.setVisibility(View.GONE);
            } else if("share_luck".equals(request.type)) {
                holder.mRedeemTitle.setText(request.message);
                holder.mRequestTitle.setText(mContext.getString(R.string.good_luck_gift_message));

                holder.mLeftButton.setVisibility(View.GONE);
            } else if("gift_back".equals(request.type)) {
                holder.mGiftIcon.setImageDrawable(mResources.getDrawable(R.drawable.mystery_gift));
                holder.mLeftButton.setVisibility(View.GONE);
                holder.mRightButton.setText(mContext.getString(R.string.gifts_btn_gift_back));

                holder.mRedeemTitle.setVisibility(View.VISIBLE);
                holder.mRedeemTitle.setText(request.message);
                holder.mRequestTitle.setText(mContext.getString(R.string.received_from));

                holder.mRightButton.setBackgroundDrawable(mResources.getDrawable(R.drawable.btn_referral_gift_back));
            }

            // Processed gift types become a disabled "redeemed" row. coin_request and gift_back
            // are not in this check, because the accept listener removes them from the list when
            // the reply carries no replacement request.
            if(request.mIsProcessed && ("mystery_gift".equals(request.type) 
                    || "pitboss_gift".equals(request.type)
                    || "share_luck".equals(request.type)
                    || "coin_pkg".equals(request.type))) {
                holder.mRightButton.setText(mContext.getString(R.string.gifts_btn_redeemed));
                holder.mRightButton.disable();
                holder.mRightButton.setEnabled(false);
                holder.mLeftButton.setVisibility(View.INVISIBLE);

                holder.mRedeemTitle.setVisibility(View.VISIBLE);

                // NOTE: uses the tag set in mOnAcceptRequestCommandComplete
                holder.mRequestTitle.setText(mContext.getString(R.string.received_from));
                // mTag must hold the AcceptGiftResponseVO the accept listener stored, because
                // setRedeemTitle reads its data without a null check.
                setRedeemTitle(holder, (AcceptGiftResponseVO) request.mTag);
            }

            holder.mRequestSubTitle.setText(request.sender_name);
            // Both buttons carry the request as their tag, and the listeners are set again on
            // every bind, so the fragment's click handlers always act on the request currently
            // shown in that row.
            holder.mRightButton.setTag(request);

            holder.mRightButton.setOnClickListener(mRightButtonOnClick);

            holder.mLeftButton.setOnClickListener(mLeftButtonOnClick);
            holder.mLeftButton.setTag(request);
        }

        /**
         * The amount is the money value when it is positive, with the gift title. Otherwise it is
         * the first positive boost, checked from 2x to 5x, with the boost title, or 0 if none is
         * positive. For example, money 0, boost_2x 0 and boost_3x 5 give the boost title with 5.
         */
        private void setRedeemTitle(ViewHolder holder, AcceptGiftResponseVO giftResponse) {
            String title;
            long amount = 0;
            if (giftResponse.data.money > 0) {
                title = mContext.getString(R.string.redeemed_gift_request);
                amount = giftResponse.data.money;
            } else {
                title = mContext.getString(R.string.redeemed_boost_request);
                if (giftResponse.data.boost_2x > 0) {
                    amount = giftResponse.data.boost_2x;
                } else if (giftResponse.data.boost_3x > 0) {
                    amount = giftResponse.data.boost_3x;
                } else if (giftResponse.data.boost_4x > 0) {
                    amount = giftResponse.data.boost_4x;
                } else if (giftResponse.data.boost_5x > 0) {
                    amount = giftResponse.data.boost_5x;
                }
            }
            holder.mRedeemTitle.setText(String.format(title, amount));
            // This second setText replaces the formatted title, so the row ends up showing the
            // reply's message text.
            holder.mRedeemTitle.setText(giftResponse.data.message);
        }

        /**
         * Holds each row's child views, looked up once when the row is inflated.
         */
        private static class ViewHolder {
            public ImageView mGiftIcon;
            public CustomTextView mRequestTitle;
            public CustomTextView mRequestSubTitle;
            public CustomTextView mLeftButton;
            public CustomTextView mRightButton;
            public CustomTextView mRedeemTitle;
        }
    }

    private FullCommandCompleteListener<CommandResponse> mGetRequestsCommandListener = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
            WaitDialog.close(getActivity());
            // The adapter is rebuilt only when the reply reports success and the fragment is still
            // resumed. Otherwise refreshPage works with the previous adapter, if there is one.
            if ((Boolean) response.getField("success") && isResumed()) {
                // Jackson maps the data field onto a list of SocialRequest, and the TypeReference
                // keeps the generic element type. ArrayAdapter keeps the list it is given, so the
                // adapter's later remove and insert calls also change mRequests.
                mRequests = CasinoApplication.getInstance().getObjectMapper().convertValue(response.getField("data"), new TypeReference<ArrayList<SocialRequest>>() {});
                if (mRequests != null) {
                    mRequestAdapter = new RequestAdapter(getActivity(), R.id.redeem_title, mRequests);
                    mRequestAdapter.setLeftButtonOnClick(mOnListItemLeftButtonClick);
                    mRequestAdapter.setRightButtonOnClick(mOnListItemRightButtonClick);
                    mRequestLv.setAdapter(mRequestAdapter);
                }
                // On success the HUD helper's startCoins runs, but only while an activity is
                // attached.
                SocialActivity socialActivity = (SocialActivity) getActivity();
                if (socialActivity != null) {
                    socialActivity.getHudHelper().startCoins();
                }
            }
            refreshPage();
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String message) {
            // On error the dialog is closed and the page is redrawn from whatever adapter already
            // exists.
            WaitDialog.close(getActivity());
            refreshPage();
        }
    };

    private void refreshPage() {
        // With no adapter or no rows, an attached, non-paused activity that is not Facebook-authed
        // shows the auth fragment and returns before either layout is touched. In every other
        // empty case the empty layout is shown.
        if (mRequestAdapter == null
                || mRequestAdapter.isEmpty()) {
            SocialActivity curActivity = (SocialActivity) getActivity();
            if (curActivity != null
                    && !curActivity.isPaused()
                    && !curActivity.isFbAuthed()) {
                curActivity.showFbAuthFragment();
                return;
            }
            mRequestLayout.setVisibility(View.INVISIBLE);
            mEmptyRequestLayout.setVisibility(View.VISIBLE);
        } else {
            mRequestLayout.setVisibility(View.VISIBLE);
            mEmptyRequestLayout.setVisibility(View.INVISIBLE);
        }
        // notifyDataSetChanged redraws the rows after the accept and reject listeners have removed
        // or replaced items.
        if (mRequestAdapter != null) {
            mRequestAdapter.notifyDataSetChanged();
        }
    }

    private OnClickListener mOnListItemRightButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on disabled (redeemed) buttons and clicks while a command is pending are
            // ignored. The empty-queue checks also block a second accept or gift-back before the
            // first one is answered.
            if( v.isEnabled() && !mRequestPending) {
                SocialRequest request = (SocialRequest) v.getTag();
                if(!"gift_back".equals(request.type)) {
                    if(mPendingApprovalRequests.isEmpty()) {
                        acceptRequest(request);
                    }
                } else {
                    if (mPendingGiftbackRequests.isEmpty()) {
                        giftBackRequest(request);
                    }
                }
            }
        }
    };

    private FullCommandCompleteListener<CommandResponse> mOnAcceptRequestCommandComplete = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
            mRequestPending = false;
            // poll() pairs this reply with the oldest queued accept. A null result means nothing
            // was queued, so the reply is only logged.
            SocialRequest request = mPendingApprovalRequests.poll();
            if (request == null) {
                Log.w(LOG_TAG,"accept request is empty from pending approval queue");
                return;
            }

            // The command layer must already have parsed the return value into an
            // AcceptGiftResponseVO for this cast to hold.
            AcceptGiftResponseVO giftingResponse = (AcceptGiftResponseVO) response.mReturnValue;

            if (giftingResponse.success) {
                request.mIsProcessed = true;
                // A replacement request from the reply takes the old row's place at the same index
                // and carries the reply as its tag. For example, a row at index 2 is removed and
                // the new one inserted at 2. getPosition relies on equals, and a result of -1
                // leaves the list unchanged.
                if (giftingResponse.data.request != null) {
                    int requestPosition = mRequestAdapter.getPosition(request);
                    if(requestPosition >= 0) {
                        mRequestAdapter.remove(request);
                        giftingResponse.data.request.mTag = giftingResponse;
                        mRequestAdapter.insert(giftingResponse.data.request, requestPosition);
                    }
                } else {
                    // Keep the response on the request so the redeemed row can show it
                    request.mTag = giftingResponse;
                    // These two types are removed from the list here instead of being shown as a
                    // redeemed row.
                    if ("gift_back".equals(request.type)
                            || "coin_request".equals(request.type)) {
                        mRequestAdapter.remove(request);
                    }
                }
                // Save the scroll position because this will refresh the list contents
                int scroll = mRequestLv.getScrollY();
                refreshPage();
                // Restore scroll position
                mRequestLv.scrollTo(0, scroll);
                SocialActivity activity = (SocialActivity) getActivity();
                if (activity != null && activity.getHudHelper() != null) {
                    activity.getHudHelper().startCoins();
                }
            }

            WaitDialog.close(getActivity());
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String message) {
            // Dropping the head re-enables accept clicks. The list and the row stay as they were.
            mRequestPending = false;
            mPendingApprovalRequests.poll();
            WaitDialog.close(getActivity());
        }
    };

    private FullCommandCompleteListener<CommandResponse> mOnRejectReqeustCommandComplete = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
            mRequestPending = false;
            // The row is removed whatever the reply contains; mIsProcessed is set before removal.
            SocialRequest request = mPendingRejectionRequests.poll();
            request.mIsProcessed = true;

            mRequestAdapter.remove(request);

            refreshPage();
            WaitDialog.close(getActivity());
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String message) {
            mRequestPending = false;
            mPendingRejectionRequests.poll();
            WaitDialog.close(getActivity());
        }
    };

    private OnClickListener mOnListItemLeftButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the right button, there is no isEnabled check here, only the pending guard
            // and the empty rejection queue.
            if( !mRequestPending) {
                SocialRequest request = (SocialRequest) v.getTag();
                if(mPendingRejectionRequests.isEmpty()) {
                    rejectRequest(request);
                }
            }
        }
    };
}
