/*
 * Lists the user's Facebook friends who can receive a gift now, lets the user pick up to 50 of
 * them, and sends them a gift request, or offers an invite when nobody is listed. Loading runs in
 * getGiftableFriends: it asks the activity for a Facebook session with read permissions, sends a
 * get_cooldowns server command with the access token, then fetches the friend list and keeps
 * friends whose cooldown is zero or negative. The selection list is handed to the adapter, and
 * item taps, the select/deselect button and each reload all change it. After each change,
 * updateInfoText rebuilds the counters and button labels from that list and the coin total.
 * onCreate loads the strings that onCreateView formats, and onActivityCreated starts the first
 * load.
 */
package jp.talveren.casino.fragments.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.list.adapters.FriendsAdapter;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.social.FacebookFriendsInfoVO;
import jp.talveren.casino.vo.social.FriendsCooldownVO;
import jp.talveren.casino.vo.social.SocialFriendVO;
import jp.talveren.casino.vo.social.SocialRequest;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.social.SocialRequestCommandWrapper;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.FacebookHelper;
import jp.talveren.social.facebook.FacebookRequest;
import jp.talveren.social.facebook.ImageLoader;

/**
 * Acts as the click listener for both the share button and the select/deselect button, and tells
 * them apart by comparing the view reference.
 */
public class GiftsFragment extends Fragment implements View.OnClickListener {
    /**
     * The share button's label doubles as its mode: updateInfoText sets it to one of these two
     * strings and onClick compares the current text against them to choose between sending gifts
     * and inviting.
     */
    private static final String ACTION_SHARE = "SHARE";
    private static final String ACTION_INVITE = "INVITE";

    /**
     * Argument key for the coin amount earned per selected friend flagged with
     * show_incentive_gift; Bundle.getInt gives 0 when the key is absent.
     */
    public static final String FTI_KEY = "fti_key";
    
    // Maximum number of selectable recipients
    private static final int MAX_NUM_RECIPIENTS = 50;

    // Data needed for friends list to function  
    private ImageLoader mPicLoader;
    /**
     * Created lazily in three places (load success, send success, updateInfoText), so any of them
     * may be the first to create it.
     */
    private FriendsAdapter mFriendsAdapter;
    /**
     * Filtered friend list rebuilt on each successful load; null until then, which is why the
     * select button checks it before doing anything.
     */
    private ArrayList<SocialFriendVO> mFriends;
    /**
     * The same list object is given to the adapter through setSelectedFriendList, so it is cleared
     * and refilled in place and never replaced.
     */
    private List<SocialFriendVO> mSelectedFriends;
    /**
     * Snapshot of the selection taken when a gift is sent; the object is reused across sends and
     * its size picks the singular or plural success message.
     */
    private List<SocialFriendVO> mPendingRecipients;
    private int mFirstTimeGiftIncentive;
    /**
     * Running coin total, equal to mFirstTimeGiftIncentive times the number of selected friends
     * flagged show_incentive_gift; with an incentive of 100 and 3 flagged friends selected it is
     * 300.
     */
    private int mTotalGiftIncentive; 
    /**
     * Format strings read once in onCreate; the select format takes the number of friends a
     * select-all would pick, the deselect format the number currently selected.
     */
    private String mSelectFormat;
    private String mDeselectFormat;
    private String mSubtitleText;

    // View handles for easier manipulation
    private CustomTextView    mSubtitle;
    private GridView          mGridView;
    /**
     * Loading indicator shown while the grid and info group are hidden.
     */
    private View              mSpinner;
    private LinearLayout      mInfoGroup;
    
    // View handles for updating info text
    private TextView          mFriendsSelectedTv;
    private TextView          mCoinsEarnedTv;
    private CustomTextView    mShareButton; 
    private CustomTextView    mDeselectButton;

    /**
     * Toggles the tapped cell: deselect if checked, refuse with an error dialog if 50 are already
     * selected, otherwise select, keeping the coin total in step each time.
     */
    private AdapterView.OnItemClickListener mOnFriendItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mFriendsAdapter != null) {
                FriendsAdapter.ViewHolder holder = (FriendsAdapter.ViewHolder)view.getTag();
                // The cell's checkbox state decides whether the tap selects or deselects, so it
                // must agree with mSelectedFriends.
                if(holder.mFriendCheckToggle.isChecked()){
                    holder.mFriendCheckToggle.setChecked(false);
                    SocialFriendVO friend = mFriendsAdapter.getItem(position);
                    mSelectedFriends.remove(friend);
                    if (friend.show_incentive_gift == true) {
                        // Only flagged friends added coins when selected, so only they subtract
                        // coins here.
                        mTotalGiftIncentive = mTotalGiftIncentive - mFirstTimeGiftIncentive;
                    }
                } else if (mSelectedFriends.size() >= MAX_NUM_RECIPIENTS && isAdded()) {
                    AlertDialogFragment errorDialog = AlertDialogFragment.newInstance(getString(R.string.error_oops),
                            String.format(getString(R.string.invite_max_friends_selected_error), MAX_NUM_RECIPIENTS));
                    errorDialog.show(getActivity(), "invite_error");
                } else {
                    holder.mFriendCheckToggle.setChecked(true);
                    SocialFriendVO friend = mFriendsAdapter.getItem(position);
                    mSelectedFriends.add(friend);
                    if (friend.show_incentive_gift == true) {
                        mTotalGiftIncentive = mTotalGiftIncentive + mFirstTimeGiftIncentive;
                    }
                }
                
                // Sharing is possible only while at least one friend is selected.
                if (mSelectedFriends.size() == 0) {
                    mShareButton.disable();
                } else {
                    mShareButton.enable();
                }
    
                updateInfoText();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which formats the subtitle with this amount.
        mFirstTimeGiftIncentive = getArguments().getInt(FTI_KEY);
        Resources r = CasinoApplication.getInstance().getResources();
        mSubtitleText  = r.getString(R.string.gifts_tab_subtitle);
        mDeselectFormat = r.getString(R.string.deselect_all_format);
        mSelectFormat = r.getString(R.string.select_all_format);
        // Created only when absent, so an existing list keeps its identity for the adapter.
        if (mSelectedFriends == null) {
            mSelectedFriends = new ArrayList();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       
        // Starts the asynchronous friend load; the host activity must be a FacebookActivity, as
        // the cast below also requires.
        getGiftableFriends();
        // get pic loader
        mPicLoader = ((FacebookActivity)getActivity()).getPicLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.tab_gifts, container, false);

        // Grab references to views and apply initial settings
        mSubtitle = (CustomTextView)v.findViewById(R.id.tv_gift_tab_subtitle);
        // The subtitle string takes the per-friend incentive as its format argument.
        mSubtitle.setText(String.format(mSubtitleText, mFirstTimeGiftIncentive));
        mGridView = (GridView)v.findViewById(R.id.friend_list);
        mGridView.setOnItemClickListener(mOnFriendItemClick);
        mInfoGroup = (LinearLayout)v.findViewById(R.id.ll_gifts_tab_info);
        mFriendsSelectedTv = (TextView)mInfoGroup.findViewById(R.id.tv_gifts_tab_friends_selected);
        mCoinsEarnedTv = (TextView)mInfoGroup.findViewById(R.id.tv_gifts_tab_coins_earned);
        
        // Counters start at zero until updateInfoText runs after data arrives.
        mFriendsSelectedTv.setText("0");
        mCoinsEarnedTv.setText("0");
        
        mSpinner = v.findViewById(R.id.friend_list_loading);
        mShareButton = (CustomTextView)v.findViewById(R.id.btn_share);
        mDeselectButton = (CustomTextView)v.findViewById(R.id.btn_deselect_all); 
        
        mShareButton.setOnClickListener(this);
        // Both buttons stay disabled until a load or selection enables them.
        mShareButton.disable();
        mDeselectButton.setOnClickListener(this);
        mDeselectButton.disable();
        
        // Hide elements until data is loaded
        hideContents();
        
        return v;
    }
    
    
    @Override
    public void onClick(View v) {
                // Uses the label set by updateInfoText to choose between sending gifts and
                // inviting.
                if (v == mShareButton) {
                    if(ACTION_SHARE.equals(mShareButton.getText())){
                    // Get all recipients and send the request
                    if(mPendingRecipients == null){
                        // Copies the current selection so the recipient list handed over is
                        // separate from mSelectedFriends, which later reloads clear.
                        mPendingRecipients = new ArrayList(mSelectedFriends.size());
                    }else{
                        mPendingRecipients.clear();
                    }
                    mPendingRecipients.addAll(mSelectedFriends);
                    
                    // With an empty selection no request is sent, yet the button is still disabled
                    // below.
                    if(mPendingRecipients.size() > 0)
                        ((FacebookActivity)getActivity()).sendGift("mystery_gift", mPendingRecipients, new FacebookHelper.AppRequestCompleteListener(){
        
                                @Override
                                public void onComplete(String requestType,
                                                        String requestId,
                                                        List<SocialRequest> friendRequests,
                                                        LinkedHashMap<String, Object> payload) {
                                    
                                    // Reloads after every completed send, which refreshes
                                    // cooldowns so friends just gifted can drop out of the list.
                                    getGiftableFriends();
                                    
                                    // A null request id means no request was created; then only
                                    // the reload above happens.
                                    if (requestId != null) {
                                        BaseActivity activity = (BaseActivity)getActivity();
                                        // The success dialog needs an attached activity that is
                                        // not paused.
                                        if (activity != null && !activity.isPaused()) {
                                            Resources r = activity.getResources();
                                            String title = r.getString(R.string.congratulations);
                                            // Exactly one recipient picks the singular message,
                                            // any other count the plural one.
                                            String message = r.getString((mPendingRecipients.size() == 1) ? R.string.gifts_sent_one : R.string.gifts_sent);
                                            AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, message);
                                            dialog.show(activity, title);
                                        }
        
                                        // Ensures an adapter exists so it can be cleared below.
                                        if(mFriendsAdapter == null){
                                            mFriendsAdapter = new FriendsAdapter(CasinoApplication.getInstance(), mPicLoader, mFriends);
                                            mFriendsAdapter.setSelectedFriendList(mSelectedFriends);
                                        }
                                        // Empties the grid and selection and resets coins before
                                        // the reload refills them.
                                        mFriendsAdapter.clear();
                                        mSelectedFriends.clear();
                                        mTotalGiftIncentive = 0;
                                         
                                         updateInfoText();
                                         hideContents();
                                        
                                    }
                                }

                                @Override
                                public void onError() {
                                    // Re-enables the button disabled right after the send call so
                                    // the user can retry.
                                    if (mShareButton != null) {
                                        mShareButton.enable();
                                    }
                                }
                        });
                    
                    // Stays disabled until onError re-enables it or a later updateInfoText or load
                    // enables it again.
                    mShareButton.disable();
                    }else if(ACTION_INVITE.equals(mShareButton.getText())){
                        ((FacebookActivity)getActivity()).invite("app_non_users", new FacebookHelper.AppRequestCompleteListener(){

                            @Override
                            public void onComplete(String requestType,
                                                    String requestId,
                                                    List<SocialRequest> friendRequests,
                                                    LinkedHashMap<String, Object> payload) {
                                // The invite result is passed to SocialRequestCommandWrapper and
                                // run there; invite errors are ignored.
                                SocialRequestCommandWrapper wrapper = new SocialRequestCommandWrapper((BaseActivity)getActivity(), requestType, requestId, friendRequests, payload);
                                wrapper.run();
                            }

                            @Override
                            public void onError() {
                            }});
                        
                    }
                }              
                else if(v == mDeselectButton){                      
                    // Check if there are any friends at all, then apply 
                    // the desired effects to the view
                    if(mFriends != null){
                        // Works as a toggle: with nothing selected it selects, otherwise it clears
                        // the whole selection.
                        if(mSelectedFriends.isEmpty()){
                            // Takes friends from the top of the list up to the cap: 70 friends
                            // give the first 50, 12 friends give all 12.
                            mSelectedFriends.addAll(mFriends.subList(0, Math.min(mFriends.size(), MAX_NUM_RECIPIENTS)));
                            // Adds coins for each flagged friend now selected; the total starts
                            // from its current value, normally 0 because the selection was empty.
                            for (SocialFriendVO friend : mSelectedFriends) {
                                if(friend.show_incentive_gift == true) {
                                    mTotalGiftIncentive = mTotalGiftIncentive + mFirstTimeGiftIncentive;
                                }
                            }
                            // Only cells currently on screen are checked here; off-screen cells
                            // are not touched by this loop.
                            for (int i = 0; i < mGridView.getChildCount(); i++){                                   
                                SocialFriendVO friend = (SocialFriendVO) mGridView.getItemAtPosition(mGridView.getFirstVisiblePosition() + i);
                                // getItemAtPosition takes an adapter position while getChildAt
                                // takes a child index, so the child index is offset by the
                                // first visible position.
                                if(mSelectedFriends.contains(friend)){
                                    FriendsAdapter.ViewHolder holder = (FriendsAdapter.ViewHolder)mGridView.getChildAt(i).getTag();
                                    holder.mFriendCheckToggle.setChecked(true);
                                } 
                            }

                            if(mSelectedFriends.size() > 0)
                                mShareButton.enable();
                        } else {
                            // Clears the selection and unchecks every visible cell, then resets
                            // coins and disables sharing.
                            mSelectedFriends.clear();
                            for (int i = 0; i < mGridView.getChildCount(); i++){                                  
                                FriendsAdapter.ViewHolder holder = (FriendsAdapter.ViewHolder)mGridView.getChildAt(i).getTag();
                                holder.mFriendCheckToggle.setChecked(false);
                            }
                            mTotalGiftIncentive = 0;
                            mShareButton.disable();

                        }
                        // Refreshes counters and swaps the button label between select and
                        // deselect.
                        updateInfoText();
                    }
            
                }
    }
    
    
    /**
     * Chains three asynchronous steps: session with read permissions, server cooldowns, then the
     * Facebook friend list; each failure path ends by showing whatever contents exist.
     */
    private void getGiftableFriends() {
        // Without an active session nothing happens and the views stay as they are.
        if(Session.getActiveSession()!=null){
        hideContents();
        ((FacebookActivity)getActivity()).executeFacebookRequest(new FacebookRequest()
        .setReadPermissions(FacebookHelper.INFO_PERMISSION_LIST)
        .setRequestCallback(new FacebookHelper.OnFacebookRequest(){
            @Override
            public void onFacebookRequest(final Session fbSession, boolean granted) {
                // If permission is refused nothing further runs and the spinner set by
                // hideContents stays visible.
                if (granted == true) {
                    final ArrayList<Object> params = new ArrayList<Object>();
                    Session session = fbSession;
                    // The access token is the only command parameter.
                    params.add(session.getAccessToken());  
                    final SlotCommand command = new SlotCommand("social.social", "get_cooldowns", new FullCommandCompleteListener<CommandResponse>() {
                        @Override
                        public void onCommandComplete(CommandResponse response) {
                            // A LinkedHashMap return value is treated as no usable cooldown data:
                            // the contents are shown without loading friends.
                            if(response.mReturnValue instanceof LinkedHashMap){ 
                                showContents(); 
                            } else {
                                // Declared final so the friend-list callback below can read
                                // cooldowns for each friend.
                                final FriendsCooldownVO cooldownResults = (FriendsCooldownVO)response.mReturnValue; 
                                // When cooldowns are missing or unsuccessful, showContents is
                                // called in the else branch below.
                                if (cooldownResults != null && cooldownResults.success == true && cooldownResults.cooldowns != null) { 

                                FacebookHelper.getFriends(fbSession, new Request.Callback() {
                                    @Override
                                    public void onCompleted(Response response) {
                                        // Needs both no error and a raw body before parsing;
                                        // anything else takes the error branch.
                                        if (response.getError() == null && response.getRawResponse() != null) {
                                            FacebookFriendsInfoVO friends_response = new FacebookFriendsInfoVO(response.getRawResponse());
                                            mFriends = new ArrayList<SocialFriendVO>();
                                            for (FacebookFriendsInfoVO.FriendsDataVO fb_friend_data : friends_response.friends_list) {                                            
                                                SocialFriendVO friend_tmp = SocialFriendVO.create(fb_friend_data);
                                                friend_tmp.send_request_cooldown = cooldownResults.getCooldown(fb_friend_data.id);                                               
                                                // Negative cooldown: kept, cooldown stored as 0 and
                                                // flagged for the coin incentive. Zero: kept without
                                                // the incentive. Positive: dropped. For example -1
                                                // is kept with coins, 0 is kept, 3600 is left out.
                                                if(friend_tmp.send_request_cooldown < 0) {
                                                    friend_tmp.send_request_cooldown = 0;
                                                    friend_tmp.show_incentive_gift = true;
                                                    mFriends.add(friend_tmp);
                                                } else if(friend_tmp.send_request_cooldown == 0) {
                                                    friend_tmp.show_incentive_gift = false;
                                                    mFriends.add(friend_tmp);
                                                } 
                                            }
                                            // Select-all becomes usable once a friend list has
                                            // been parsed, even an empty one.
                                            mDeselectButton.enable();

                                            // Views and resources need the fragment attached; if
                                            // detached, only mFriends is updated.
                                            if(isAdded() && mFriends != null){
                                                // A reload always starts from an empty selection and
                                                // zero coins.
                                                mSelectedFriends.clear();
                                                mTotalGiftIncentive = 0;
                                                
                                                if(mFriendsAdapter == null){
                                                   mFriendsAdapter = new FriendsAdapter(CasinoApplication.getInstance(), mPicLoader, mFriends);
                                                   mFriendsAdapter.setSelectedFriendList(mSelectedFriends);
                                                } else {
                                                    // An existing adapter is cleared and refilled with
                                                    // the new list.
                                                    mFriendsAdapter.clear();
                                                    for (SocialFriendVO friend : mFriends) {
                                                        mFriendsAdapter.add(friend);
                                                    }
                                                }
                                               
                                                mGridView.setAdapter(mFriendsAdapter);
                                                // The adapter also receives grid scroll events.
                                                mGridView.setOnScrollListener(mFriendsAdapter);                                             
                                                mFriendsAdapter.notifyDataSetChanged();
                                                // The selection was just cleared, so this runs the
                                                // select-all branch and pre-selects up to the first
                                                // 50 friends.
                                                onClick(mDeselectButton);  
                                                showContents();
                                                updateInfoText();
                                            }
                                        } else {
                                        
                                                // On a failed fetch the grid is emptied before the
                                                // error popup.
                                                if(mFriendsAdapter != null){
                                                    mFriendsAdapter.clear();
                                                    mFriendsAdapter.notifyDataSetChanged();
                                                }

                                            // The popup builds its dialog from getActivity, so it
                                            // is shown only while attached.
                                            if (isAdded()) {
                                                showFacebookAccessProblemPopup();
                                            }
                                        }
                                    }
                                 }); 
                                } else {
                                    showContents();
                                }
                            }
                        }
    
                        @Override
                        public void onCommandError(CommandResponse response, boolean displayToUser, String message) {
                            showContents();
                        }
                    }, params);
                    CasinoApplication.getInstance().getCommandExecutor().send(command);
                }
            }}));
        }
    }
    
    private void showFacebookAccessProblemPopup() {
        // Message text is built from two literal lines, shown centred below.
        String errorMsg = "An error was encountered while accessing some information related to your Facebook account.";
        errorMsg += "\nIf the problem persists, please re-log into your Facebook account and try again.";
        Activity a = getActivity();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(a);
        // The Okay button only closes the dialog.
        alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        });
        // A plain TextView replaces the standard title so its size, colour and centring can be
        // set.
        TextView customTitleView = new TextView(a);

        customTitleView.setText("Facebook Error");
        customTitleView.setPadding(10, 10, 10, 10);
        customTitleView.setGravity(Gravity.CENTER);
        customTitleView.setTextColor(Color.WHITE);
        customTitleView.setTextSize(25);
        alertDialogBuilder.setCustomTitle(customTitleView);
        alertDialogBuilder.setMessage(errorMsg);
        // Not cancelable, so Okay is the only way to close it.
        alertDialogBuilder.setCancelable(false);

        AlertDialog dlg = alertDialogBuilder.create();
        dlg.show();
        // The message view is looked up after show, once the dialog content exists, to centre its
        // text.
        TextView messageView = (TextView)dlg.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
    }

    // Hide spinner and show data elements once loaded
    private void showContents(){
        // Called on every load outcome that ends the wait, success or failure.
        mSpinner.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);
        mInfoGroup.setVisibility(View.VISIBLE);
    }
    
    // Show spinner and hide data elements while loading
    private void hideContents(){
        // Besides hiding the data, resets the select button to its plain label and grey background
        // until updateInfoText sets the count-based label.
        mSpinner.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.INVISIBLE);
        mInfoGroup.setVisibility(View.INVISIBLE);
        mDeselectButton.setText(R.string.select_all);
        mDeselectButton.setBackgroundResource(R.drawable.btn_deselect_grey);
    }
    
    /**
     * Rebuilds both counters, the select/deselect label, the share mode and subtitle visibility
     * from mSelectedFriends and the adapter.
     */
    private void updateInfoText(){
        mFriendsSelectedTv.setText(Config.formatInteger(mSelectedFriends.size()));
        mCoinsEarnedTv.setText(Config.formatInteger(mTotalGiftIncentive));
        
        if(mSelectedFriends.isEmpty()){
            // Creates an adapter even when mFriends is still null so getCount can be read.
            if(mFriendsAdapter == null){
                mFriendsAdapter = new FriendsAdapter(CasinoApplication.getInstance(), mPicLoader, mFriends);
                mFriendsAdapter.setSelectedFriendList(mSelectedFriends);
            }
            int count = mFriendsAdapter.getCount();
            // With friends listed, the label shows how many a select-all would pick, capped at 50:
            // 80 friends show 50.
            if(count > 0) {
                mDeselectButton.setText(String.format(mSelectFormat, Math.min(count, MAX_NUM_RECIPIENTS)));
                mDeselectButton.setBackgroundResource(R.drawable.btn_select_all);
                mShareButton.setText(ACTION_SHARE);
                mSubtitle.setVisibility(View.VISIBLE);
            } else {
                // With no friends listed, select is disabled and the share button turns into an
                // enabled invite button.
                mDeselectButton.disable();
                mShareButton.enable();
                mShareButton.setText(ACTION_INVITE);
                mSubtitle.setVisibility(View.GONE);
            }
        } else {
            // With a selection, the button offers to deselect and shows the selected count.
            mDeselectButton.setText(String.format(mDeselectFormat, mSelectedFriends.size()));
            mDeselectButton.setBackgroundResource(R.drawable.btn_deselect_grey);
            mShareButton.setText(ACTION_SHARE);
            mSubtitle.setVisibility(View.VISIBLE);
        }
    }
}
