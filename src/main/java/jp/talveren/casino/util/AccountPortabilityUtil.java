/*
 * Runs the flow that links this device to slot players and social login providers, reacting to
 * server replies that AccountPortabilityRequestHelper delivers through the listener methods here.
 * A single shared instance holds the app id and the latest context. Each reply either sends the
 * next request back through the helper, passing this object as listener, or opens a dialog where
 * the player chooses. The flow starts at checkLinkedToExistingAccount and branches to a player
 * list, an existing-account lookup or a new link. Setting a player id or linking to an existing
 * provider ends in restartApp, which stores the id and relaunches MainActivity.
 */
package jp.talveren.casino.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.MainActivity;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.dialogs.SocialLinkedDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.dialogs.social.SocialSwitchAccountsDialog;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.accounts.AccountPlayerListVO;
import jp.talveren.casino.vo.accounts.LinkToNewProviderVO;
import jp.talveren.casino.vo.accounts.LinkedToExistingAccountVO;
import jp.talveren.casino.vo.accounts.PlayerListVO;
import jp.talveren.casino.vo.social.RewardDropVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.FacebookActivity;

import org.json.JSONArray;

public class AccountPortabilityUtil implements AccountPortabilityRequestHelper.AccountPortabilityRequestListener {
    /**
     * Built from the request helper's class name, so log lines from both classes appear under the
     * same tag.
     */
    private static final String TAG = AccountPortabilityRequestHelper.class.getSimpleName();

    public static final String SLOTS_ACCOUNT = "slots";
    public static final String FACEBOOK_ACCOUNT = "facebook";
    public static final String GOOGLE_PLAY_ACCOUNT = "google_play";

    private static AccountPortabilityUtil instance;
    /**
     * Stays null until login data with a user is present; getInstance fills it from there and
     * never replaces it once it is set.
     */
    public String mAppId;
    /**
     * Later code casts this to Activity for runOnUiThread and finish, so those paths throw
     * ClassCastException if it was last set from a non-Activity context.
     */
    private Context mContext = null;
    int ACCOUNT_CHANGE_WARNING_DIALOG = 10;

    /**
     * Synchronized so two threads cannot each create an instance on the first call.
     */
    public static synchronized AccountPortabilityUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AccountPortabilityUtil();
        }
        // Checked on every call, so a call made before login keeps retrying until the login result
        // carries a user.
        if (instance.mAppId == null) {
            Model model = Model.getInstance();
            if (model != null && model.mLoginResultVO != null && model.mLoginResultVO.user != null) {
                instance.mAppId = model.mLoginResultVO.user.app_uuid;
            }
        }
        // A null context keeps the one stored by an earlier call instead of clearing it.
        if (context != null) {
            instance.mContext = context;
        }
        return instance;
    }

    /*
     * Send server request to "Check linked"
     */
    public void checkLinkedToExistingAccount(String provider_type, String provider_id) {
        // The reply comes back in checkLinkedToExistingAccountResponse, because this object is
        // passed as the listener.
        AccountPortabilityRequestHelper.checkLinkedToExistingAccountRequest(mAppId, provider_type, provider_id, this);
    }

    /*
     * Check "Check linked" response.
     * * Success (provider exists and is linked to this device)
     * -> Start request to get the player list. Update existing player_id or switch accounts.
     * * Success (provider does not exist)
     * -> Start request link new provider.
     * * Success (provider exists but not linked to this device)
     * -> Start request "Check Existing Account"
     * * Error
     * -> TODO - needs handling
     */
    @Override
    public void checkLinkedToExistingAccountResponse(String provider_type, String provider_id, LinkedToExistingAccountVO linkedToExistingAccountVO) {
        String request = "check_linked_to_existing_account";
        if (linkedToExistingAccountVO.success) {
            if (linkedToExistingAccountVO.provider_exists) {
                // If the provider is linked to this device, fetch the player list so a current
                // player can be set. If it belongs to another device, look up its account so the
                // player can choose whom to switch to.
                if (linkedToExistingAccountVO.provider_linked_to_current_device) {
                    AccountPortabilityRequestHelper.getPlayerListRequest(mAppId, this);
                } else {
                    AccountPortabilityRequestHelper.checkForExistingAccountRequest(mAppId, provider_type, provider_id, this);
                }
            } else {
                // An unknown provider is linked to this device as new, and the reply goes to
                // linkDeviceToNewProviderResponse.
                AccountPortabilityRequestHelper.linkDeviceToNewProviderRequest(mAppId, provider_type, provider_id, this);
            }
            Log.d(TAG, request + " Successful");
        } else {
            // On failure no further request is sent, so the flow stops here.
            Log.e(TAG, request + " Error");
        }
    }

    /*
     * "Check for existing account" server response.
     * * Success
     * -> Show Select Account page.
     * * Error
     * -> TODO (needs handling)
     */

    @Override
    public void checkForExistingAccountResponse(String provider_type, String provider_id, AccountPlayerListVO accountPlayerListVO) {
        String request = "check_for_existing_account";
        if (accountPlayerListVO.success) {
            // The player list comes from the account that owns the provider, and the dialog's
            // choice returns through onSelectProviderPlayer.
            showSwitchPlayerPopup(provider_type, provider_id, accountPlayerListVO.players);
            Log.d(TAG, request + " Successful");
        } else {
            Log.e(TAG, request + " Error");
        }
    }

    public void onSelectProviderPlayer(boolean is_current_profile, List<PlayerVO> playerVOList, PlayerVO playerVO, String provider_type, String provider_id) {
        // The whole selection is passed through, so getCurrentAccountProviderResponse can act on
        // it without stored state.
        AccountPortabilityRequestHelper.getCurrentAccountProvider(is_current_profile, playerVOList, playerVO, provider_type, provider_id, mAppId, this);
    }

    @Override
    public void getCurrentAccountProviderResponse(boolean is_current_profile, List<PlayerVO> playerVOList, final PlayerVO playerVO, final String provider_type, final String provider_id, boolean success, JSONArray accountProviders) {
        // There are three cases: the selected profile is already current, the selected player has
        // no linked providers (warn before switching), or the selected player already has
        // providers (link at once).
        if(is_current_profile) {
            // Only Facebook is handled when the current profile is picked; for other provider
            // types nothing happens.
            if (provider_type.equals(FACEBOOK_ACCOUNT)) {
                if(mContext instanceof FacebookActivity){
                    ((FacebookActivity)mContext).clearFacebookToken();
                    ((FacebookActivity)mContext).disconnectFacebookModel();
                }

                if (mContext instanceof SocialActivity) {
                    ((SocialActivity) mContext).finish();
                }

                // TimerTask runs on the Timer's background thread, so the dialog is posted back to
                // the UI thread after a 500 ms delay. This needs mContext to still be an Activity
                // after SocialActivity may have been finished.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SocialLinkedDialogFragment unlink_dlg = SocialLinkedDialogFragment.newInstance(6, 0);
                            StackDialogManager.get().show(unlink_dlg);
                        }
                    });
                    }
                }, 500);
            }
        }
        else if (accountProviders.length() == 0) {
            // The warning text is filled with the current player's username and money, so
            // Model.getInstance().mPlayerVO must be non-null here.
            final PlayerVO currentPlayer = Model.getInstance().mPlayerVO;
            // Captured because, inside the anonymous click listener, this refers to the listener
            // rather than this object.
            final AccountPortabilityUtil util = this;
            new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.account_switch_warning_title))
                    .setMessage(mContext.getString(R.string.account_switch_warning_msg,
                            currentPlayer.username,
                            currentPlayer.money))
                    .setPositiveButton(mContext.getString(R.string.okay_lc),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                // Confirming links the device to the chosen player, and success
                                // then restarts the app through
                                // linkDeviceToExistingProviderResponse.
                                AccountPortabilityRequestHelper.linkDeviceToExistingProviderRequest(mAppId, provider_type, provider_id, playerVO.id, util);
                                }
                            })
                    .setNegativeButton(mContext.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling reopens the switch dialog with the same list, so
                                    // the player can pick again.
                                    SocialSwitchAccountsDialog dlg = SocialSwitchAccountsDialog.newInstance(provider_type, provider_id, playerVOList);
                                    StackDialogManager.get().show(dlg);
                                }
                            })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }
        else {
            // The player already has providers, so the device is linked with no warning.
            AccountPortabilityRequestHelper.linkDeviceToExistingProviderRequest(mAppId, provider_type, provider_id, playerVO.id, this);
        }
    }

    public void onSelectSlotPlayer(PlayerVO playerVO) {
        // On success, setDeviceToPlayerIdResponse restarts the app as this player.
        AccountPortabilityRequestHelper.setDeviceToPlayerIdRequest(mAppId, playerVO.id, this);
    }

    public void showSwitchPlayerPopup(String provider_type, String provider_id, List<PlayerVO> players) {
        Log.i(TAG, "showSwitchPlayerPopup");
        SocialSwitchAccountsDialog dlg = SocialSwitchAccountsDialog.newInstance(provider_type, provider_id, players);
        StackDialogManager.get().show(dlg);
    }

    /*
     * * Success: "device_current_player_id" exists
     * Do nothing.
     * * Success: "device_current_player_id" does not exist
     * Either show Select Slot Account page or set the PID to the only existing player.
     */

    @Override
    public void getPlayerListResponse(final PlayerListVO playerListVO) {
        // If the device already has a current player, nothing happens. Otherwise one player is set
        // at once, and two or more open the slot-account chooser with no provider id. A list that
        // is null or empty also does nothing.
        if (!TextUtils.isEmpty(playerListVO.device_current_player_id)) {
            Log.d(TAG, "Success - Current game player is set!");
        } else if (playerListVO.players != null) {
            if (playerListVO.players.size() == 1) {
                AccountPortabilityRequestHelper.setDeviceToPlayerIdRequest(mAppId, playerListVO.players.get(0).id, this);
            } else if (playerListVO.players.size() > 1) {
                showSwitchPlayerPopup(SLOTS_ACCOUNT, null, playerListVO.players);
            }
        }
    }

    /*
     *  "Link device to new Provider" Success Response.
     * 	Start "Player List" Request. Check response for the count of players and if needed show Select Profile Page.
     */

    @Override
    public void linkDeviceToNewProviderResponse(String provider_type, LinkToNewProviderVO linkToNewProviderVO) {
        String request = "link_device_to_new_provider";
        if (linkToNewProviderVO.success) {
            // The player list is requested on every success, whether or not a reward is shown.
            AccountPortabilityRequestHelper.getPlayerListRequest(mAppId, this);
            // The reward dialog appears only for a new link with at least one drop, and only the
            // first drop's quantity is shown; it is also limited to Facebook.
            if (linkToNewProviderVO.new_link && linkToNewProviderVO.reward_drops.size() > 0) {
                RewardDropVO rewardDropVO = linkToNewProviderVO.reward_drops.get(0);
                int reward = rewardDropVO.quantity;
                if (provider_type.equals(FACEBOOK_ACCOUNT)) {
                    SocialLinkedDialogFragment f = SocialLinkedDialogFragment.newInstance(5, reward);
                    StackDialogManager.get().show(f);
                    Model model = Model.getInstance();
                    // A player still named Guest is renamed to the Facebook first name, which
                    // needs the Facebook profile to be loaded in the model.
                    if ("Guest".equalsIgnoreCase(model.mPlayerVO.username)) {
                        updateUsername(model.mFacebookVO.getMe().getFirstName());
                    }
                }
            }
            Log.d(TAG, request + " Successful");
        } else {
            Log.e(TAG, request + " Error");
        }
    }

    public void updateUsername(String firstName) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(firstName);
        // The first name is the only command parameter, and the result goes to
        // mChangeNameComplete.
        SlotCommand cmd = new SlotCommand("profile.profile", "save_username", mChangeNameComplete, params);
        CasinoApplication.getInstance().getCommandExecutor().send(cmd);
    }

    /**
     * Both callbacks are empty, so neither success nor failure of the rename changes anything
     * here.
     */
    CommandCompleteListener<CommandResponse> mChangeNameComplete = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String errorMessage) {
        }
    };

    @Override
    public void setDeviceToPlayerIdResponse(boolean success, String player_id) {
        String request = "set_device_player_id";
        if (success) {
            // Both this reply and linkDeviceToExistingProviderResponse end in the same restart.
            restartApp(player_id);
        } else {
            // Failures go through Logger.logError rather than Log.e, and the app is not restarted.
            Logger.logError(String.format("%s %s error", TAG, request));
        }
    }

    @Override
    public void linkDeviceToExistingProviderResponse(String account_type, String player_id, boolean success) {
        String request = "link_device_to_existing_provider";
        if (success) {
            restartApp(player_id);
        } else {
            Logger.logError(String.format("%s %s error", TAG, request));
        }
    }

    private void restartApp(String player_id){
        // The id is stored before the new activity starts. FLAG_ACTIVITY_CLEAR_TOP clears any
        // activities above an existing MainActivity in the task, and the current activity is then
        // finished.
        UserKeyGenerator.setPid(player_id);
        // relaunch app after setting new player id
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, MainActivity.class);
        mContext.startActivity(intent);
        ((Activity)mContext).finish();
    }
}
