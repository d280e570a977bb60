/*
 * Sends a social request with its type, recipient list and payload as a "send_request" command on
 * the "social.social" service, through the application's command executor, when run. The calling
 * activity is held weakly. When the command completes, the callback launches queued popups on that
 * activity, and on a HUD activity it also restarts the coin and XP displays.
 */
package jp.talveren.social;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.HudActivity;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.vo.social.SocialRequest;
import jp.talveren.jackpot.CasinoApplication;

public class SocialRequestCommandWrapper implements Runnable {

    /**
     * Weak so a pending command does not keep the activity alive; the callback checks get() before
     * touching it.
     */
    private WeakReference<BaseActivity> mActivityRef;
    private List<SocialRequest> mSocialFriends;
    private String mRequestType;
    private LinkedHashMap<String, Object> mPayload;
    
    public SocialRequestCommandWrapper(BaseActivity callingActivity,
                                       String requestType,
                                       String requestId,
                                       List<SocialRequest> socialFriends,
                                       LinkedHashMap<String, Object> requestPayload) {
        mActivityRef = new WeakReference<BaseActivity>(callingActivity);
        mRequestType = requestType;
        mSocialFriends = socialFriends;
        mPayload = requestPayload;
    }
    
    @Override
    public void run() {
        // The command receives its arguments by position: request type, then friend list, then
        // payload.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(mRequestType);
        params.add(mSocialFriends);
        params.add(mPayload);
        SlotCommand cmd = new SlotCommand("social.social", "send_request", new CommandCompleteListener<CommandResponse>() {
            @Override
            public void onCommandComplete(CommandResponse response) {
                // If the activity was collected or finished, all UI follow-up is skipped.
                if (mActivityRef != null && mActivityRef.get() != null) {
                    BaseActivity ba = mActivityRef.get();
                    GenericPopupManager.launchQueuedPopups(ba);
                    // Only HudActivity exposes a HUD helper, so coin and XP restarts happen only
                    // there.
                    if (ba instanceof HudActivity) {
                        ((HudActivity) ba).getHudHelper().startCoins();
                        ((HudActivity) ba).getHudHelper().startXp();
                    }
                }
            }
        }, params);

        CasinoApplication.getInstance().getCommandExecutor().send(cmd);
    }
}
