/*
 * Shows how many more friends the player needs to unlock a slot machine, with friend avatars or
 * placeholder slots and an invite or Facebook-connect button. newInstance stores the required
 * count and machine id as arguments, and onCreate reads them back. onCreateView loads the
 * unlocking friends from Model and fills in the counter text. onActivityCreated then binds the
 * avatars and buttons, which needs the host activity to be both a FacebookActivity and a
 * HudActivity because of the casts. Tapping an empty slot or the button invites friends when
 * Facebook is authenticated, and otherwise opens SocialActivity.
 */
package jp.talveren.casino.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.HudActivity;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.list.adapters.FriendsAdapter;
import jp.talveren.casino.list.adapters.PersonListAdapter;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.HorizontalListView;
import jp.talveren.casino.vo.social.SimpleFriendVO;
import jp.talveren.casino.vo.social.SocialRequest;
import jp.talveren.jackpot.R;
import jp.talveren.social.SocialRequestCommandWrapper;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.FacebookHelper;
import jp.talveren.social.facebook.ImageLoader;

public class SocialUnlockDialogFragment extends BaseDialogFragment {

	private static final String MACHINE_KEY = "machine_key";
	private static final String FRIEND_KEY = "friend_key";
	/**
	 * Friends already counted toward unlocking mMachineId. It is filled in onCreateView, or set to
	 * an empty list when there is no model or player, so every later lookup works on a non-null
	 * list.
	 */
	ArrayList<SimpleFriendVO> mPeople;
	private ImageLoader mPicLoader;
	private int mRequiredNumber;								// number of friends the user needs to unlock a machine
	private int mMachineId;										// id of the machine to unlock
	private int mNumberRemaining;								// number of remaining friends to unlock a machine
	
	
	/**
	 * The values go into the arguments Bundle rather than fields so that onCreate can read them
	 * again when the fragment is recreated.
	 */
	public static SocialUnlockDialogFragment newInstance(int peopleRequired, int machineId){
		SocialUnlockDialogFragment dialog = new SocialUnlockDialogFragment();
		
		Bundle args = new Bundle();
	    args.putInt(FRIEND_KEY, peopleRequired);
	    args.putInt(MACHINE_KEY, machineId);
	    dialog.setArguments(args);
	    
		return dialog;
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// A missing friend count falls back to 1, and a missing machine id falls back to 0.
    	mRequiredNumber = getArguments().getInt(FRIEND_KEY, 1);
    	mMachineId = getArguments().getInt(MACHINE_KEY);
    }
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.social_invite_counter_popup, container, false);		// the dialog
		
		Model model = Model.getInstance();
		// Without a model or player the bare layout is returned with an empty friend list.
		if(model == null || model.mPlayerVO == null){
			mPeople = new ArrayList<SimpleFriendVO>();
			return v;
		}
		// This relies on mMachineId having been read in onCreate, which runs before onCreateView.
		mPeople = model.mPlayerVO.getMachineUnlockingFriends(mMachineId);
		
		
		// closeListener comes from BaseDialogFragment.
		Button close = (Button)v.findViewById(R.id.btn_close);
		close.setOnClickListener(closeListener);
		
		
		// UI text properly for # remaining		
		mNumberRemaining = mRequiredNumber - mPeople.size();
		TextView tv = (TextView)v.findViewById(R.id.social_invite_num);
		tv.setText(Integer.toString(mNumberRemaining));
		TextView tv1 = (TextView)v.findViewById(R.id.social_invite_desc2);
		// The singular string is used only when exactly one friend remains. For example, 3
		// required and 2 friends gives 1, so friend_counter_social_text2 is shown; 3 required and
		// 1 friend gives 2, so text3 is shown.
		tv1.setText(getResources().getString((mNumberRemaining == 1? R.string.friend_counter_social_text2 : R.string.friend_counter_social_text3)));
		
		return v;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mPicLoader must be set here, before bindViewData runs, because bindViewData uses it. On
		// the early-return path mPeople is empty, so every slot becomes a placeholder.
		mPicLoader = ((FacebookActivity)getActivity()).getPicLoader();
		View v = getView();
		
		/* Option 1:  Show each profile pictures or empty ones */
		switch(mRequiredNumber){
			case 1:
				bindViewData(v, 0, R.id.person_item_0);
				break;
			case 2:
				bindViewData(v, 0, R.id.person_item_0);
				bindViewData(v, 1, R.id.person_item_1);
				break;
			case 3:
				bindViewData(v, 0, R.id.person_item_0);
				bindViewData(v, 1, R.id.person_item_1);
				bindViewData(v, 2, R.id.person_item_2);
				break;
			default:
	            /* Option 2:  Show a horizontally scrolling list of people */
	            HorizontalListView lv = (HorizontalListView)v.findViewById(R.id.hlv_person_items);
	            lv.setAdapter(new PersonListAdapter(getActivity(), mPeople, mRequiredNumber, mPicLoader));
	            lv.setOnItemClickListener(new OnItemClickListener(){
					public void onItemClick(AdapterView<?> adapterview, View view, int position, long loc) {
						// This compares the row id, not the position, with the friend count. With
						// 2 friends, id 2 or higher is an empty slot and opens invite or connect,
						// while taps on filled slots do nothing.
						if(mPeople.size() <= loc){
							// We have empty space, this item may be clickable:
							if(((HudActivity)getActivity()).isFbAuthed()){
								mInviteFriendListener.onClick(view);
							}
							else{
								mConnectFacebookListener.onClick(view);
							}
						}
					}
	            });
	            lv.setVisibility(View.VISIBLE);
				break;
		}
        
		CustomTextView invite = (CustomTextView)v.findViewById(R.id.btn_invite);
		CustomTextView connect = (CustomTextView)v.findViewById(R.id.btn_facebook_connect);
		
		// Show the invite OR connect button based on their Fb auth:
		if(((HudActivity)getActivity()).isFbAuthed()){
			invite.setVisibility(View.VISIBLE);
			connect.setVisibility(View.GONE);
			
			invite.setOnClickListener(mInviteFriendListener);
		}
		else{
			invite.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);
			
			connect.setOnClickListener(mConnectFacebookListener);
		}
	}
	
	/**
	 * Fills the fixed slot resourceId with the friend at index loc if there is one, and otherwise
	 * turns the slot into a tappable placeholder avatar.
	 */
	private void bindViewData(View view, int loc, int resourceId) {
		final FriendsAdapter.ViewHolder holder = new FriendsAdapter.ViewHolder();
        View v = view.findViewById(resourceId);

        if(mPeople.size() > loc) {
        	SimpleFriendVO f = mPeople.get(loc);
        	
        	holder.mAvatarIv = (ImageView) v.findViewById(R.id.iv_picture);
        	holder.mAvatarIv.setVisibility(View.VISIBLE);
        	holder.mFriendNameTv = (CustomTextView) v.findViewById(R.id.tv_person_desc);
        	v.findViewById(R.id.empty_picture).setVisibility(View.GONE);
        	
        	holder.mFriendNameTv.setText(f.name);
        	holder.mFriendNameTv.setVisibility(View.VISIBLE);
        	holder.mNeedsImageUpdate = true;
        	// setIfCached returns true when it has applied a cached image. Otherwise the blank
        	// square is shown while loadPicture fetches the image into the same view.
        	// mNeedsImageUpdate ends up false on both paths.
        	if(!mPicLoader.setIfCached(f.getFacebookProfileUrl(PersonListAdapter.FACEBOOK_UNLOCK_AVATAR_SIZE), holder.mAvatarIv)){
        		holder.mAvatarIv.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
        		holder.mNeedsImageUpdate = false;
        		mPicLoader.loadPicture(f.getFacebookProfileUrl(PersonListAdapter.FACEBOOK_UNLOCK_AVATAR_SIZE), holder.mAvatarIv);
        	}
        	else{
        		holder.mNeedsImageUpdate = false;
        	}
        }
        else{
        	View x = v.findViewById(R.id.iv_picture);
        	x.setVisibility(View.GONE);
        	x = v.findViewById(R.id.tv_person_desc);
        	x.setVisibility(View.GONE);
        	x = v.findViewById(R.id.empty_picture);
        	x.setVisibility(View.VISIBLE);
        	
        	ImageView image = (ImageView)v.findViewById(R.id.empty_picture);
        	// Placeholders cycle through three drawables by index: 0 gives avatar_default_1, 1
        	// gives avatar_default_2, 2 gives avatar_default_3, and 3 starts over with
        	// avatar_default_1.
        	switch(loc % 3){
        		case 0:
        			image.setImageResource(R.drawable.avatar_default_1);
        			break;
        		case 1:
        			image.setImageResource(R.drawable.avatar_default_2);
        			break;
        		default:
        			image.setImageResource(R.drawable.avatar_default_3);
        	}
        	
        	// The same auth check as the buttons decides whether a placeholder tap invites friends
        	// or opens the connect screen.
        	if(((HudActivity)getActivity()).isFbAuthed()){
				image.setOnClickListener(mInviteFriendListener);
			}
			else{
				image.setOnClickListener(mConnectFacebookListener);
			}
        }
        // The slot is made visible in both branches.
        v.setVisibility(View.VISIBLE);
	}
	
	@Override
    public void onStop() {
    	super.onStop();
    	FragmentActivity activity = getActivity();
		// When the dialog stops, the LOBBY_BTN flag is cleared in the host activity's button-click
		// set, but only if the host is a BaseActivity.
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).getButtonClickedEnumSet().unset(ButtonClickedEnumSet.ButtonClicked.LOBBY_BTN);
		}
    }
	
	
	// Open the Invite Friend Native popup
	private OnClickListener mInviteFriendListener = new OnClickListener() {
		// Starts a Facebook app request to all users. onError does nothing, so a failed invite
		// shows no message.
		@Override
		public void onClick(View v) {
			((FacebookActivity)getActivity()).invite(FacebookHelper.FILTER_ALL_USERS,
				new FacebookHelper.AppRequestCompleteListener() {
					@Override
					public void onError(){
						
					}
					
					@Override
                    public void onComplete(String requestType, String requestId, List<SocialRequest> friendRequests,
					        LinkedHashMap<String, Object> payload) {
						// The completed request and its payload are handed to
						// SocialRequestCommandWrapper, which runs against the current activity.
						new SocialRequestCommandWrapper((BaseActivity)getActivity(), requestType, requestId, friendRequests, payload).run();
                    }
                });
		}
	};
	
	// Open the connect to Facebook Activity
	private OnClickListener mConnectFacebookListener = new OnClickListener(){
		public void onClick(View v){
			Intent intent = new Intent();
			intent.setClass(getActivity(), SocialActivity.class);
			// The dialog is dismissed before SocialActivity starts. dismissAllowingStateLoss does
			// not throw if the activity has already saved its state.
			dismissAllowingStateLoss();		
			startActivity(intent);
		}
	};
}
