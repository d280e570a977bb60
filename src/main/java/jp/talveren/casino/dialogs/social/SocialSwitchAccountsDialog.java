/*
 * Shows a non-cancelable list of player profiles for one provider ("facebook", "google_play" or
 * "slots") and lets the user pick which to load. newInstance stores the title, icon and accounts,
 * and onCreateView prepares the list before binding it to AccountsListAdapter. For Google Play and
 * Facebook, preparing the list also puts the current player at the front if it is not already
 * there. Each row's button either keeps the current profile by unlinking the provider, or records
 * the restore and reports the chosen player to the host activity through OnPlayerSelectedListener.
 * After a choice it closes every stacked dialog.
 */
package jp.talveren.casino.dialogs.social;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.vo.AvatarVO;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.FacebookActivity;

public class SocialSwitchAccountsDialog extends BaseDialogFragment {
  
  /**
   * Callbacks the host activity gets; provider picks receive the whole sorted and possibly
   * extended list plus the provider ids, while slots picks receive only the chosen player.
   */
  public interface OnPlayerSelectedListener{
    public void onSelectProviderPlayer(boolean is_current_profile, List<PlayerVO> linked_accounts, PlayerVO selected_player, String provider_type, String provider_id);
    public void onSelectSlotPlayer(PlayerVO player);
  }
  
  /**
   * Set only in newInstance and only for the three known provider types; any other type leaves the
   * title null and the icon 0.
   */
  protected String title;
  protected int title_icon;
  /**
   * Assigned in onAttach, which throws a ClassCastException with a readable message when the
   * activity does not implement the interface.
   */
  OnPlayerSelectedListener mListener;
  /**
   * The same list object passed to newInstance; initPlayerData sorts it and may insert into it in
   * place, so the caller's list changes too.
   */
  protected List<PlayerVO> mAccountsData;
  /**
   * Cleared in initPlayerData and set only by a row's checkbox, which is shown only when
   * mShowDefaultAccountOption is true.
   */
  protected PlayerVO mDefaultAccount;
  
  //provider the listed accounts belong to
  protected String mProviderType;
  protected String mProviderId;
  
  //support for selecting a default account, if present
  protected boolean mShowDefaultAccountOption;
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);   
    try {
      mListener = (OnPlayerSelectedListener) activity;
    } catch (ClassCastException e) {
        throw new ClassCastException(activity.toString() + " must implement OnPlayerSelectedListener");
    }
  }
  
  /**
   * provider_type must not be null, since equals is called on it here and later in initPlayerData
   * and the click handler.
   */
  public static SocialSwitchAccountsDialog newInstance(String provider_type, String provider_id, List<PlayerVO> data){
    SocialSwitchAccountsDialog dlg = new SocialSwitchAccountsDialog();
    if(provider_type.equals("facebook")){
      dlg.title = "Which of the following profiles would you like to load?";
      dlg.title_icon = R.drawable.icon_fb;
    }
    else if(provider_type.equals("google_play")){
      dlg.title = "Please associate a Jackpot Slots profile with your Google Play account. Connecting to the Google Play cloud will back up your player information and allow you to play across multiple devices.";
      dlg.title_icon = R.drawable.icon_googleplay_square;
    }
    else if(provider_type.equals("slots")){
      dlg.title = "Which of the following profiles would you like to load?";
      dlg.title_icon = R.drawable.icon_profile;
    }
    dlg.mAccountsData = data;
    dlg.mShowDefaultAccountOption = false;
    dlg.mProviderType = provider_type;
    dlg.mProviderId = provider_id;
    return dlg;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    View v = inflater.inflate(R.layout.dialog_social_swtich_accounts, container, false);
    mViewFlipper = (ViewFlipper) v.findViewById(R.id.loading_flipper);
    // initPlayerData runs before initView so the list is already ordered and complete when the
    // adapter first draws it.
    initPlayerData();
    initView(v);
    return v;
  }
  
  public void initPlayerData(){
    mDefaultAccount = null;
    
    //sort players by level descending
    if(mAccountsData != null && mAccountsData.size() > 1){
      Collections.sort(mAccountsData, mAccountSorter);
    }
    
    // For these providers mAccountsData must not be null, because the loop below iterates it. The
    // current player is added after sorting, so it sits at index 0 whatever its level. For
    // example, with [A level 20, B level 5] and a current player C that is not in the list, the
    // result is [C, A, B].
    if(mProviderType.equals("google_play") || mProviderType.equals("facebook")){
      //check if current player exists in the list
      //if not, manually add it to the front of the accounts list
      PlayerVO current_player = Model.getInstance().mPlayerVO;
      boolean allow_create_new = false;
      for(PlayerVO player : mAccountsData){
        if(current_player.id.equals(player.id)){
          allow_create_new = true;
        }
      }
      if(!allow_create_new) mAccountsData.add(0, current_player);
    }
  }

  
  public void initView(View v){
    CustomTextView tv = (CustomTextView) v.findViewById(R.id.title_label);
    tv.setText(title);
    
    SubSamplingImageView title_siv =(SubSamplingImageView) v.findViewById(R.id.title_icon);
    Bitmap icon = SkinningHelper.getSubSampledResource(title_siv, title_icon, false);
    title_siv.setImageBitmap(icon);
    
    ListView accounts = (ListView) v.findViewById(R.id.accounts_list_view);
    // The adapter gets no backing list of its own: getCount and getView read mAccountsData
    // directly, and getItem always returns null.
    mAdapter = new AccountsListAdapter(this, null);
    accounts.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();

    // The dialog cannot be dismissed by back or outside taps, so a row button is the only way to
    // leave it.
    setCancelable(false);
  }
  
  private AccountsListAdapter mAdapter;
  public Comparator<PlayerVO> mAccountSorter = new Comparator<PlayerVO>(){
    @Override
    public int compare(PlayerVO lhs, PlayerVO rhs) {
      int lhs_level = lhs.level;
      int rhs_level = rhs.level;
      // Returns 1 when lhs has the lower level, so higher levels come first. For levels 3 and 10,
      // compare gives 1 and 10 sorts ahead; equal levels give 0 and keep their order, as
      // Collections.sort is stable.
      return lhs_level < rhs_level ? 1 : lhs_level > rhs_level ? -1 : 0;
    }
    
  };
  
  public class AccountsListAdapter extends ArrayAdapter<Object> {
    /**
     * Computed once, from the first row inflated, and shared by every row for name and coin
     * sizing.
     */
    private Float mUnscaledTextHeight = null;
    
    public AccountsListAdapter(BaseDialogFragment frag, ArrayList<Object> dummyData) {
      super(frag.getActivity(), 0, dummyData);

    }

    @Override
    public int getCount() {
      return (mAccountsData != null) ? mAccountsData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;

      if (convertView == null) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.switch_account_cell, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.mAccountIcon = (SubSamplingImageView) convertView.findViewById(R.id.account_icon);
        viewHolder.mLevel = (CustomTextView) convertView.findViewById(R.id.level_label);
        viewHolder.mName = (CustomTextView) convertView.findViewById(R.id.account_name);
        viewHolder.mCoins = (CustomTextView) convertView.findViewById(R.id.total_coins);
        viewHolder.mDefaultSelection = convertView.findViewById(R.id.default_account_layout);
        viewHolder.mButton = convertView.findViewById(R.id.select_profile_btn);
        viewHolder.mButtonLabel = (CustomTextView) convertView.findViewById(R.id.action_button_label);
        viewHolder.mButtonBgLeft = (SubSamplingImageView) convertView.findViewById(R.id.btn_bg_left);
        viewHolder.mButtonBgMiddle = (SubSamplingImageView) convertView.findViewById(R.id.btn_bg_middle);
        viewHolder.mButtonBgRight = (SubSamplingImageView) convertView.findViewById(R.id.btn_bg_right);
        viewHolder.mCheckmark = (SubSamplingImageView) convertView.findViewById(R.id.checkmark);
        viewHolder.mCheckbox = (SubSamplingImageView) convertView.findViewById(R.id.checkbox);
        
        // Null forces the first bind to load the button background instead of treating it as
        // unchanged.
        viewHolder.is_current_profile = null;
        
        // setTextSize takes a scaled unit while getTextSize reports pixels, so the ratio recovers
        // the value to pass back. For example, at scale 2 a 40px size becomes 80px after
        // setTextSize(40); scale is 0.5 and the stored value is 20, which redraws at 40px.
        if (mUnscaledTextHeight == null) {
          float size = viewHolder.mName.getTextSize();
          viewHolder.mName.setTextSize(size);
          float scale = size / viewHolder.mName.getTextSize();
          mUnscaledTextHeight = size * scale;
          
          viewHolder.mName.setTextSize(mUnscaledTextHeight);
        }
          
        // A null tag makes the first bind load an avatar.
        viewHolder.mAccountIcon.setTag(null);
        convertView.setTag(viewHolder);
      }
      else {
        viewHolder =(ViewHolder) convertView.getTag();
      }

      final PlayerVO data = mAccountsData.get(position);
      if(mShowDefaultAccountOption){
        viewHolder.mDefaultSelection.setVisibility(View.VISIBLE);
        // The listener is recreated on every bind so it captures this row's player. A tap sets the
        // default and redraws all rows; because the checkmark test compares by identity, only one
        // row shows it.
        viewHolder.mCheckbox.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View v) {
            mDefaultAccount = data;
            mAdapter.notifyDataSetChanged();
          }
        });
        viewHolder.mCheckmark.setVisibility((mDefaultAccount != null && mDefaultAccount == data) ? View.VISIBLE : View.GONE);
      }
      else{
        viewHolder.mDefaultSelection.setVisibility(View.GONE);
      }
      
      // The handler reads holder.is_current_profile when clicked, so it reflects the latest bind
      // of this recycled row, which is set below.
      final ViewHolder holder = viewHolder;
      viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Keeping the current profile dismisses only this dialog. Any other choice records the
          // restore, notifies the listener and closes all dialogs; in that branch the flag passed
          // on is always false.
          if(holder.is_current_profile){
            useCurrentUnlinkedProviderAccount(mProviderType);
            SocialSwitchAccountsDialog.this.dismissAllowingStateLoss();
          }
          else{
            CasinoPreferences.getInstance().setAccountDidRestore(mProviderType);
            if(mProviderType.equals("google_play")){
              // Clears the Google Play restore account that useCurrentUnlinkedProviderAccount
              // would otherwise have stored.
              CasinoPreferences.getInstance().setGooglePlayRestoreAccount("");
              mListener.onSelectProviderPlayer(holder.is_current_profile, mAccountsData, data, mProviderType, mProviderId);
            }
            else if(mProviderType.equals("facebook")){
              mListener.onSelectProviderPlayer(holder.is_current_profile, mAccountsData, data, mProviderType, mProviderId);
            }
            else if(mProviderType.equals("slots")){
              mListener.onSelectSlotPlayer(data);
            }
            StackDialogManager.get().closeAllDialogs();
          }
        }
      });

      
      //Shrink the text size if the name or coin string has too many characters
      int buffer = mShowDefaultAccountOption ? 0 : 5;
      
      viewHolder.mName.setText(data.username);
      int max_player_name_length = buffer + 14;
      // Long names shrink in proportion to their length. For example, with limit 19 a 38-character
      // name gets half the unscaled size.
      if(data.username.length() > max_player_name_length){
        viewHolder.mName.setTextSize((max_player_name_length * mUnscaledTextHeight) / data.username.length());
      }
      else {
        viewHolder.mName.setTextSize(mUnscaledTextHeight);
      }
      
      // The limit is 16 characters, or 11 when the default-account column is shown; the same
      // proportional shrink applies to the formatted coin total.
      int max_money_string_length = buffer + 11;
      String money_string = Config.formatInteger(data.money);
      viewHolder.mCoins.setText(money_string);
      if(money_string.length() > max_money_string_length){
        viewHolder.mCoins.setTextSize((max_money_string_length * mUnscaledTextHeight) / money_string.length());
      }
      else {
        viewHolder.mCoins.setTextSize(mUnscaledTextHeight);
      }
      
      viewHolder.mLevel.setText(Integer.toString(data.level));
      
      // This is the same id test initPlayerData uses to decide whether the current player was
      // already listed.
      boolean is_current_profile = data.id.equals(Model.getInstance().mPlayerVO.id);
            
      // Button art and label are reloaded only when the row's role changes, because recycled views
      // keep their previous bitmaps.
      if((viewHolder.is_current_profile == null)
          || (is_current_profile != viewHolder.is_current_profile)){
        int left_resource;
        int middle_resource;
        int right_resource;
        if(is_current_profile){
          viewHolder.mButtonLabel.setText(R.string.profile_use);
          left_resource = R.drawable.btn_navigation_purple_left;
          middle_resource = R.drawable.btn_navigation_purple_center;
          right_resource = R.drawable.btn_navigation_purple_right;

        }
        else{
          viewHolder.mButtonLabel.setText(R.string.profile_load);
          left_resource = R.drawable.btn_navigation_left;
          middle_resource = R.drawable.btn_navigation_middle;
          right_resource = R.drawable.btn_navigation_right;

        }
        
        Bitmap left = SkinningHelper.getSubSampledResource(viewHolder.mButtonBgLeft, left_resource, false);
        viewHolder.mButtonBgLeft.setImageBitmap(left);
        
        Bitmap center = SkinningHelper.getSubSampledResource(viewHolder.mButtonBgMiddle, middle_resource, false);
        viewHolder.mButtonBgMiddle.setImageBitmap(center);
        
        Bitmap right = SkinningHelper.getSubSampledResource(viewHolder.mButtonBgRight, right_resource, false);
        viewHolder.mButtonBgRight.setImageBitmap(right);
        
        viewHolder.is_current_profile = is_current_profile;

      }
      
      String avatar_key = data.id;
      // The tag holds the player id whose avatar is shown, so rebinding the same player skips the
      // reload. The placeholder branch sets that tag after drawing the placeholder.
      if(viewHolder.mAccountIcon.getTag() == null || !avatar_key.equals((String) viewHolder.mAccountIcon.getTag())){
        if (data.avatar_id > 0) {
          AvatarVO.setAvatarPicture(data.avatar_id, null,
              (getActivity() instanceof BaseActivity) ? ((BaseActivity) getActivity()).getPicLoader() : null,
                  viewHolder.mAccountIcon);
        }
        else {
          viewHolder.mAccountIcon.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
          viewHolder.mAccountIcon.setTag(avatar_key);
        }
      }
      

      return convertView;
    }
  }
  
  private class ViewHolder {
    public SubSamplingImageView mAccountIcon;
    public CustomTextView mLevel;
    public CustomTextView mName;
    public CustomTextView mCoins;
    public SubSamplingImageView mButtonBgLeft;
    public SubSamplingImageView mButtonBgMiddle;
    public SubSamplingImageView mButtonBgRight;
    public SubSamplingImageView mCheckmark;
    public Boolean is_current_profile;
    public CustomTextView mButtonLabel;
    public SubSamplingImageView mCheckbox;
    
    public View mButton;
    public View mDefaultSelection;
    
  }
  
  /**
   * Keeps the signed-in player while unlinking the provider. For Google Play it stores the
   * provider id as the restore account and signs out when the activity is a BaseActivity. For
   * Facebook it sets silent sign-out, then disconnects and clears the token, but only when the
   * activity is a FacebookActivity. Any other provider type does nothing.
   */
  private void useCurrentUnlinkedProviderAccount(String provider_type){
    Activity activity = getActivity();
    if(provider_type.equals("google_play")){
      CasinoPreferences.getInstance().setGooglePlayRestoreAccount(mProviderId);
      //disconnect from Google Play games
      if(activity instanceof BaseActivity){
        ((BaseActivity) activity).signOutGooglePlayGames();
      }
    }
    else if(provider_type.equals("facebook")){
      //disconnect from Facebook
      if(activity instanceof FacebookActivity){ 
        CasinoPreferences.getInstance().setFacebookSilentSignout(true);
        ((FacebookActivity) activity).disconnectFacebookRequest();
        ((FacebookActivity) activity).clearFacebookToken();
      }
    }
  }
}
