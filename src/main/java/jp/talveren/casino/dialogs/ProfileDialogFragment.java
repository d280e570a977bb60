/*
 * Shows a player's profile in a dialog: either the player's own stats, with an editable name and
 * avatar, or another player's stats fetched from the server. For another player, show() first
 * sends a "get_friend_profile_info" command, copies the reply into a PlayerInfoVO and calls show()
 * again, which then goes straight to the base dialog. onCreateView binds the views and calls
 * setProfileStats, which picks own or other stats, fills the shared fields (level, winnings, id,
 * name, bonus count, favorite machine) and writes them into the labels. A name edit goes through
 * save(), which sends "save_username"; mChangeNameComplete handles the reply and restores the
 * label view.
 */
package jp.talveren.casino.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CmdErrorInfo;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.vo.AvatarVO;
import jp.talveren.casino.vo.GetPlayerInfoVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.social.PlayerInfoVO;
import jp.talveren.casino.vo.social.SocialFriendVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.ImageLoader;

/**
 * NewApi lint is suppressed because the ClipboardManager and ClipData calls in onCreateView are
 * guarded by a runtime SDK check instead.
 */
@SuppressLint("NewApi")
public class ProfileDialogFragment extends BaseDialogFragment
{
    public static final String DEFAULT_USER_NAME = "Guest";
    /**
     * Stays null until it is passed in or fetched. While it is null and the id belongs to someone
     * else, show() fetches before displaying.
     */
    private PlayerInfoVO mPlayerData;
    private View mAddFriendButton;
    private SubSamplingImageView mAvatarView;
    private SubSamplingImageView mEditButton;
    private SubSamplingImageView mSaveButton;
    private EditText mEditText;
    private CustomTextView mUsernameLabel;
    private CustomTextView mLevelLabel;
    private CustomTextView mCoinsWonLabel;
    private CustomTextView mTitleLabel;
    private CustomTextView mInviteCodeLabel;
    private CustomTextView mBonusGamesCompletedLabel;
    private CustomTextView mFavoriteMachineLabel;
    // my stats or friend stats.
    private int mPlayerLevel;
    /**
     * A double, so it is formatted with Config.formatDecimal rather than formatInteger.
     */
    private double mPlayerWinnings;
    /**
     * Starts as the id given to a factory, which for "FB" players is the Facebook id.
     * setProfileStats then replaces it with the invite code, and the copy button puts that value
     * on the clipboard.
     */
    private String mPlayerId;
    /**
     * Sent as the first command parameter. "FB" changes how ids are mapped when the fetched
     * profile arrives.
     */
    private String mProvider;
    /**
     * Taken from the host activity in onCreateView, so the host must be a FacebookActivity or the
     * cast fails.
     */
    private ImageLoader mFriendPicLoader = null;
    private int mPlayerBonusGamesCompleted;
    private int mPlayerFavoriteMachineId;
    /**
     * A name from the friend record. When it is non-empty, it wins over the username the server
     * returns.
     */
    private String mPlayerName = null;

    /**
     * A null provider falls back to "GREE". The dialog is kept above other dialogs via
     * setAlwaysOnTop.
     */
    public static ProfileDialogFragment newInstance(String id, String provider, String imagePath)
    {
        ProfileDialogFragment dialog = new ProfileDialogFragment();
        dialog.setAlwaysOnTop(true);
        dialog.mPlayerId = id;
        if (provider == null)
            dialog.mProvider = "GREE";
        else
            dialog.mProvider = provider;

        return dialog;
    }

    /**
     * Copies the id, provider and display name from the friend record. The name later overrides
     * the server's username.
     */
    public static ProfileDialogFragment newInstance(SocialFriendVO person)
    {
        ProfileDialogFragment dialog = new ProfileDialogFragment();
        dialog.setAlwaysOnTop(true);

        dialog.mPlayerId = person.id;
        if (person.provider == null)
            dialog.mProvider = "GREE";
        else
            dialog.mProvider = person.provider;
        dialog.mPlayerName = person.name;

        return dialog;
    }

    /**
     * The data is already complete, so show() skips the server fetch. The invite code becomes the
     * id used for the own-profile check and for copying.
     */
    public static ProfileDialogFragment newInstance(PlayerInfoVO person)
    {
        ProfileDialogFragment dialog = new ProfileDialogFragment();
        dialog.setAlwaysOnTop(true);
        dialog.mPlayerData = person;
        dialog.mPlayerId = person.invite_code;

        return dialog;
    }

    /**
     * Fetches first only when there is no data yet, the id is non-empty and it differs from the
     * player's own invite code. Otherwise the dialog is shown at once. If the fetch fails, or the
     * reply reports no success, the dialog never appears.
     */
    @Override
    public void show(final Activity activity)
    {
        if ((mPlayerData == null) && (mPlayerId != null && !(mPlayerId.equals("")))
            && (!mPlayerId.equals(Model.getInstance().mPlayerVO.invite_code)))
        {
            // The wait dialog is closed in both the success and the error callback, so it cannot
            // stay on screen after a reply.
            WaitDialog.show(activity);
            // The parameter order the command expects is the provider first, then the id.
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(mProvider);
            params.add(mPlayerId);
            SlotCommand cmd = new SlotCommand("profile.profile", "get_friend_profile_info",
                new FullCommandCompleteListener<CommandResponse>()
                {


                    @Override
                    public void onCommandComplete(CommandResponse response)
                    {
                        WaitDialog.close(activity);

                        // A null response or a false success flag only dismisses the wait dialog,
                        // and the profile is not shown.
                        if (response != null)
                        {
                            GetPlayerInfoVO info = (GetPlayerInfoVO) response.mReturnValue;

                            if (info.success)
                            {
                                mPlayerData = new PlayerInfoVO();
                                // A non-empty name from the friend list is preferred over the
                                // server's username.
                                if (mPlayerName != null && !"".equals(mPlayerName))
                                    mPlayerData.username = mPlayerName;
                                else
                                    mPlayerData.username = info.username;

                                mPlayerData.player_level = info.player_level;
                                mPlayerData.total_coins_earned = info.total_coins_earned;
                                mPlayerData.avatar_id = info.avatar_id;
                                mPlayerData.machine_load_counts = info.machine_load_counts;
                                mPlayerData.bonus_games_completed = info.bonus_games_completed;
                                mPlayerData.scratched_count = info.scratched_count;
                                mPlayerData.ap_bonus_collected_count = info.ap_bonus_collected_count;

                                // For Facebook users the incoming id is the Facebook id, so the
                                // invite code must come from the server. A missing code becomes
                                // "", which later shows as "Player ID: -".
                                if (mProvider.equals("FB"))
                                { // Facebook users: the invite code comes from the server, the id is the facebook id
                                    mPlayerData.invite_code = (info.invite_code == null) ? "" : info.invite_code;
                                    mPlayerData.facebook_id = mPlayerId;
                                }
                                else
                                { // GREE Game Site users
                                    // For other providers the id passed in is already the invite
                                    // code. The Facebook id is set only when the server reports a
                                    // non-empty linked account.
                                    mPlayerData.invite_code = mPlayerId;
                                    if (info.facebook_id != null && !("".equals(info.facebook_id)))
                                    { //GREE Player has connected Facebook accounts
                                        mPlayerData.facebook_id = info.facebook_id;
                                    }
                                }

                                // Re-enters show(). Because mPlayerData is now set, the check
                                // fails and super.show displays the dialog, so no second fetch
                                // happens.
                                show(activity);
                            }
                        }
                    }

                    @Override
                    public void onCommandError(CommandResponse response, boolean displayToUser, String message)
                    {
                        // On error the dialog is not shown at all.
                        WaitDialog.close(activity);
                    }
                }, params);
            CasinoApplication.getInstance().getCommandExecutor().send(cmd);
        }
        else
        {
            super.show(activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dialog_profile, container, false);

        // find the user controls from dialog_profile.xml
        v.findViewById(R.id.btn_close).setOnClickListener(closeListener);
        mAddFriendButton = v.findViewById(R.id.add_friend_btn);
        mTitleLabel = (CustomTextView) v.findViewById(R.id.title_label);
        mSaveButton = (SubSamplingImageView) v.findViewById(R.id.btn_save);
        mEditButton = (SubSamplingImageView) v.findViewById(R.id.btn_edit);
        mEditText = (EditText) v.findViewById(R.id.player_name_edit);
        mUsernameLabel = (CustomTextView) v.findViewById(R.id.player_name);
        mAvatarView = (SubSamplingImageView) v.findViewById(R.id.avatar_pic);
        mLevelLabel = (CustomTextView) v.findViewById(R.id.player_level);
        mCoinsWonLabel = (CustomTextView) v.findViewById(R.id.total_winnings);
        mInviteCodeLabel = (CustomTextView) v.findViewById(R.id.invite_code);
        mBonusGamesCompletedLabel = (CustomTextView) v.findViewById(R.id.bonus_games_completed);
        mFavoriteMachineLabel = (CustomTextView) v.findViewById(R.id.favorite_machine);

        // The border bitmap is applied only when sub-sampling returns one, so a null result leaves
        // the view as laid out.
        SubSamplingImageView siv = (SubSamplingImageView)v.findViewById(R.id.avatar_border);
        Bitmap b = SkinningHelper.getSubSampledResource(siv, R.drawable.lobby_machine_border, true);
        if(b != null) {
            siv.setImageBitmap(b);
        }

        View copy = v.findViewById(R.id.btn_copy);
        // The clipboard APIs used here need Honeycomb or later. On older versions the copy button
        // is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            copy.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // copy player id to clip board when user clicks on copy button.
                    if (mPlayerId != null)
                    {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("GREE_CLIPBOARD", mPlayerId);
                        clipboard.setPrimaryClip(clip);
                    }
                }
            });
        }
        else
        {
            copy.setVisibility(View.GONE);
        }

        mFriendPicLoader = ((FacebookActivity) getActivity()).getPicLoader();

        // fill in the user controls
        setProfileStats();
        // Back presses and outside touches do not dismiss the dialog, so it closes only through
        // its buttons or code.
        setCancelable(false);

        return v;
    }

    /**
     * Treats a null id, or one equal to the player's own invite code, as the own profile. Both
     * branches fill the same fields, which are then written to the labels below.
     */
    private void setProfileStats()
    {
        // my stats or friend stats.
        if (mPlayerId == null || mPlayerId.equals(Model.getInstance().mPlayerVO.invite_code))
        {
            setMyStats();
        }
        else
        {
            // Another player's profile cannot be added as a friend, renamed or edited here.
            mAddFriendButton.setVisibility(View.GONE);
            mTitleLabel.setText(getResources().getString(R.string.profile));
            mEditButton.setVisibility(View.GONE);
            if (mPlayerData != null)
            {
                mPlayerLevel = mPlayerData.player_level;
                mPlayerWinnings = mPlayerData.total_coins_earned;
                // Replaces a Facebook id with the invite code, so the Player ID label and the copy
                // button show the invite code.
                mPlayerId = mPlayerData.invite_code;
                mPlayerName = mPlayerData.username;
                mPlayerBonusGamesCompleted = getTotalBonusGamesCompleted(mPlayerData.bonus_games_completed);
                mPlayerFavoriteMachineId = getFavoriteMachine(mPlayerData.machine_load_counts);
                AvatarVO.setAvatarPicture(mPlayerData.avatar_id, mPlayerData.facebook_id, mFriendPicLoader, mAvatarView);
            }
            else
            {
                // With no data the fields fall back to empty values. The bonus count and favorite
                // machine are not reset, so they keep their current values, which start at 0.
                mPlayerLevel = 0;
                mPlayerWinnings = 0;
                mPlayerId = null;
                mPlayerName = null;
            }
        }
        // Both the label and the edit box need a non-null string; setSelection below would fail on
        // null.
        if (mPlayerName == null)
        {
            mPlayerName = "-";
        }
        mUsernameLabel.setText(mPlayerName);
        mEditText.setText(mPlayerName);
        // Places the cursor at the end of the name, so typing appends to it.
        mEditText.setSelection(mPlayerName.length());
        mLevelLabel.setText(Config.formatInteger(mPlayerLevel));
        mCoinsWonLabel.setText(Config.formatDecimal(mPlayerWinnings));
        // only 9-character invite codes are shown as a formatted Player ID
        if (mPlayerId != null && mPlayerId.length() == 9)
        {
            // Splits the code into groups of three; for example "123456789" becomes "Player ID:
            // 123-456-789".
            mInviteCodeLabel.setText("Player ID: " + formatInviteCode(mPlayerId));
        }
        else
        {
            mInviteCodeLabel.setText("Player ID: -");
        }
        mBonusGamesCompletedLabel.setText(Integer.toString(mPlayerBonusGamesCompleted));
        // The favorite machine id is only looked up here. If MachineVO.get returns null, "-" is
        // shown.
        MachineVO machine = MachineVO.get(mPlayerFavoriteMachineId);
        mFavoriteMachineLabel.setText(machine != null ? machine.machine_title : "-");

    }

    /**
     * Fills the fields from the model's own player and wires up name editing, the avatar picker
     * and the save flow.
     */
    private void setMyStats()
    {
        PlayerVO player = Model.getInstance().mPlayerVO;
        if (player == null)
        {
            // A missing player dismisses the dialog. setProfileStats still goes on to fill the
            // labels with the current field values.
            dismissAllowingStateLoss();
        }
        else
        {
            // Hidden for the own profile; its listener does nothing.
            mAddFriendButton.setVisibility(View.GONE);
            mAddFriendButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });

            mEditButton.setVisibility(View.VISIBLE);
            mEditButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Switches to edit mode: the label and edit button are swapped for the edit
                    // box and save button. mChangeNameComplete switches back after the save reply.
                    mUsernameLabel.setVisibility(View.GONE);
                    mSaveButton.setVisibility(View.VISIBLE);
                    mEditButton.setVisibility(View.GONE);
                    mEditText.setVisibility(View.VISIBLE);
                    mEditText.requestFocus();
                }
            });

            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    // Only action id 6 triggers a save. Returning false lets the editor's default
                    // handling of the action run as well.
                    if (actionId == 6)
                    {
                        save();
                    }
                    return false;
                }
            });

            mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        // The window resizes for the keyboard, so the edit box stays visible. The
                        // keyboard is forced open because focus alone may not show it.
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED); // Force show
                    }
                }
            });

            mSaveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    save();
                }
            });
            // The save button stays hidden until the edit button is pressed.
            mSaveButton.setVisibility(View.GONE);

            if (mAvatarView != null)
            {
                // The own avatar uses the Facebook id from the login result rather than from the
                // player record.
                AvatarVO.setAvatarPicture(player.avatar_id, Model.getInstance().mLoginResultVO.user.facebook_id, mFriendPicLoader, mAvatarView);

                mAvatarView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Opens avatar selection on top of this dialog through the stack manager.
                        StackDialogManager.get().show(new AvatarSelectDialogFragment());
                    }
                });

            }
            mPlayerName = player.username;
            mPlayerLevel = player.level;
            mPlayerWinnings = player.total_coins_earned;
            mPlayerId = player.invite_code;
            // Bonus and machine stats come from the game payload, so a null payload would fail
            // here.
            PlayerVO.GamePayLoad load = player.mGamePayload;
            mPlayerBonusGamesCompleted = getTotalBonusGamesCompleted(load.bonus_games_completed);
            mPlayerFavoriteMachineId = getFavoriteMachine(load.machine_load_counts);
        }
    }

    /**
     * Adds up the count of every entry. An empty list gives 0, and the list must not be null.
     */
    public int getTotalBonusGamesCompleted(final List<PlayerVO.GamePayLoad.BonusGamesCompletedVO> gamesCompleted)
    {
        int sum = 0;
        for (PlayerVO.GamePayLoad.BonusGamesCompletedVO bonusCompleted : gamesCompleted)
        {
            sum += bonusCompleted.count;
        }
        return sum;
    }

    /**
     * Returns the machine id with the highest load count. A tie keeps whichever id the map yields
     * first, and an empty map or all-zero counts return 10001. For example, {10002: 3, 10005: 7}
     * returns 10005.
     */
    public int getFavoriteMachine(final Map<Integer, Integer> loadCounts)
    {
        int count = 0;
        int favorite_machine = 10001;
        for (int machine_id : loadCounts.keySet())
        {
            // Unboxes the map value, so a null count would throw.
            int machine_count = loadCounts.get(machine_id);
            if (machine_count > count)
            {
                count = machine_count;
                favorite_machine = machine_id;
            }
        }
        return favorite_machine;
    }

    /**
     * Handles the "save_username" reply. On success the model's username is read back instead of
     * the edit box text. On failure or error the dialog returns to label view or shows an alert.
     */
    CommandCompleteListener<CommandResponse> mChangeNameComplete = new FullCommandCompleteListener<CommandResponse>()
    {
        @Override
        public void onCommandComplete(CommandResponse response)
        {
            // The view is already gone, so there are no labels to update, and the dialog is
            // dismissed instead.
            if (getView() == null)
            {
                dismissAllowingStateLoss();
            }
            else
            {
                // Reads the success flag from the reply and expects a Boolean. A name the server
                // rejects keeps the dialog in edit mode so the user can try another name.
                if ((Boolean) response.getField("success"))
                {
                    mPlayerName = Model.getInstance().mPlayerVO.username;
                    mUsernameLabel.setText(mPlayerName);
                    mUsernameLabel.setVisibility(View.VISIBLE);
                    mEditButton.setVisibility(View.VISIBLE);
                    mEditText.setVisibility(View.GONE);
                    mSaveButton.setVisibility(View.GONE);
                }
                else
                {
                    Resources r = CasinoApplication.getInstance().getResources();
                    AlertDialogFragment.newInstance(r.getString(R.string.hey), r.getString(R.string.different_name), r.getString(R.string.sorry), 2)
                        .show(getActivity(), "alert_dialog");
                }
            }
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String message)
        {
            // Without an activity or a player there is nothing to restore or alert on, so the
            // error is ignored.
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null || Model.getInstance().mPlayerVO == null)
            {
                return;
            }

            // Reverts the label to the model's current name and leaves edit mode, discarding the
            // typed text.
            mUsernameLabel.setText(Model.getInstance().mPlayerVO.username);
            mUsernameLabel.setVisibility(View.VISIBLE);
            mEditButton.setVisibility(View.VISIBLE);
            mEditText.setVisibility(View.GONE);
            mSaveButton.setVisibility(View.GONE);
            // No alert is raised while the activity is paused. The messages distinguish a banned
            // user, maintenance and other errors.
            if (!(activity.isPaused()))
            {
                String errorTitle;
                String errorMsg;
                if (CmdErrorInfo.ERROR_USER_BANNED.equals(message))
                {
                    errorTitle = getString(R.string.banned);
                    errorMsg = getString(R.string.authentication_error_user_banned);
                }
                else if (CmdErrorInfo.ERROR_GAME_DOWN.equals(message))
                {
                    errorTitle = getString(R.string.maintenance);
                    errorMsg = getString(R.string.authentication_error_maintenance);
                }
                else
                {
                    errorTitle = getString(R.string.error);
                    errorMsg = getString(R.string.general_server_error_msg);
                }

                AlertDialogFragment.newInstance(errorTitle, errorMsg, getString(R.string.okay), 0).show(activity, "change name_dialog");
            }
        }
    };

    /**
     * Sends the edit box contents as they are, with no trimming or empty check. The view stays in
     * edit mode until mChangeNameComplete gets the reply.
     */
    private void save()
    {
        if (mEditText != null)
        {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(mEditText.getText());
            SlotCommand cmd = new SlotCommand("profile.profile", "save_username", mChangeNameComplete, params);
            CasinoApplication.getInstance().getCommandExecutor().send(cmd);
        }
    }

    /**
     * Splits the code at indexes 3 and 6 into three dash-joined parts, so the input needs at least
     * six characters or substring throws. setProfileStats only passes 9-character codes.
     */
    private String formatInviteCode(String inviteCode)
    {
        if (inviteCode == null)
        {
            return "-";
        }

        final int endBeginIndex = 3;
        final int endEndIndex = 6;

        int length = inviteCode.length();
        return String.format("%s-%s-%s"
            , inviteCode.substring(0, endBeginIndex)
            , inviteCode.substring(endBeginIndex, endEndIndex)
            , inviteCode.substring(endEndIndex, length));
    }

}
