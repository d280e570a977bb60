package jp.talveren.casino.dialogs.startup;

import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

import jp.talveren.casino.Logger;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.LimitedGoalBigWinDialogFragment;
import jp.talveren.casino.dialogs.LimitedGoalCompleteDialogFragment;
import jp.talveren.casino.dialogs.MachineUnlockedDialogFragment;
import jp.talveren.casino.dialogs.SocialMachineDialogFragment;
import jp.talveren.casino.dialogs.StarterPackDialogFragment;
import jp.talveren.casino.dialogs.social.GoalRewardDialogFragment;
import jp.talveren.casino.dialogs.social.InviteFriendsStartupPopup;
import jp.talveren.casino.dialogs.social.InvitedByFriendDialog;
import jp.talveren.casino.dialogs.social.LikeUsOnFbDialog;
import jp.talveren.casino.dialogs.social.ReferralRewardDialog;
import jp.talveren.casino.genericpopup.LimitedGoalIntroPopup;
import jp.talveren.casino.vo.PopupVO;

/**
 * A factory class that generates dialog fragments for startup popups.
 */
public class StartupPopupFactory {
    public static final String POPUPVO_KEY = "popup_vo_key";
    public static final String TAG = StartupPopupFactory.class.getSimpleName();

    /**
     * Maps a server popup type string to the fragment class built for it. Classes need a public
     * no-argument constructor, because newInstance() reflects on it.
     */
    private static final HashMap<String, Class<? extends AbsDialogFragment>> sClassMap =
            new HashMap<String, Class<? extends AbsDialogFragment>>();

    static {
        sClassMap.put("generic", StaticImagePopupFragment.class);
        sClassMap.put("xpromo", XPromoPopupFragment.class);
        sClassMap.put("promo_pack", PromoPackPopupFragment.class);
        sClassMap.put("generic_timer", StaticTimerPopupFragment.class);
        sClassMap.put("sweepstake_rules", SweepstakeRulesFragment.class);
        sClassMap.put("sweepstake_winner", SweepstakeWinnerFragment.class);
        sClassMap.put("generic_text", ConfigurablePopupFragment.class);
        sClassMap.put("betatest", BetaPopup.class);
        sClassMap.put("invite_friends", InviteFriendsStartupPopup.class);
        sClassMap.put("friend_code_info", InvitedByFriendDialog.class);
        sClassMap.put("referral_reward", ReferralRewardDialog.class);
        sClassMap.put("jills_gift", JillsGiftPopupFragment.class);
        // Duplicate key: it re-puts the same class as the earlier "promo_pack" entry, so the map
        // is unchanged.
        sClassMap.put("promo_pack", PromoPackPopupFragment.class);
        sClassMap.put("like_us_on_fb", LikeUsOnFbDialog.class);
        sClassMap.put("reward", GiftGiveawayPopup.class);
        sClassMap.put("goal_intro", LimitedGoalIntroPopup.class);
        sClassMap.put("goal_challenge_complete", LimitedGoalCompleteDialogFragment.class);
        sClassMap.put("goal_big_winner", LimitedGoalBigWinDialogFragment.class);
        sClassMap.put("prob_sale", ProbabilitySalePopupFragment.class);
        sClassMap.put("social_machine", SocialMachineDialogFragment.class);
        sClassMap.put("unlock_machine", MachineUnlockedDialogFragment.class);
        sClassMap.put("flash_event", FlashEventPopupFragment.class);
        sClassMap.put("starter_pack", StarterPackDialogFragment.class);
    }


    /**
     * Generates a dialog fragment corresponding to the type of the given popup VO.
     * Unknown types are shown as static image popups. Un-typed popups with a timer
     * get a timer popup; un-typed popups without a timer get a static image popup
     * if they have a usable image, otherwise a configurable popup.
     * 
     * @param vo
     *            The VO used by the dialog to display popup information.
     * @return
     *         A new BaseDialogFragment with the popup type indicated in the VO,
     *         or null if the mapped class could not be instantiated.
     */
    public static BaseDialogFragment newInstance(PopupVO vo) {
        BaseDialogFragment fragment;
        Bundle args = new Bundle();
        args.putSerializable(POPUPVO_KEY, vo);
        // Null and empty types both take the untyped branches below.
        if (vo.type != null && !"".equals(vo.type)) {
            // The three goal reward types are checked before the map and never go through
            // reflection.
            if (isGoalRewardPopup(vo.type)) {
                fragment = new GoalRewardDialogFragment();
            } else if (sClassMap.get(vo.type) != null) {
                try {
                    // Reflection failures return null, so callers must handle a null fragment.
                    // This is the only path that returns null.
                    fragment = sClassMap.get(vo.type).newInstance();
                } catch (InstantiationException e) {
                    Log.w(TAG, "popup type not found, InstantiationException");
                    Logger.logInfo("Popup type not found/constructor type not found, closing popup.  InstantiationException");
                    return null;
                } catch (IllegalAccessException e) {
                    Log.w(TAG, "popup type not found, IllegalAccessException");
                    Logger.logInfo("Popup type not found/constructor type not found, closing popup.  IllegalAccessException");
                    return null;
                }
            } else {
                fragment = new StaticImagePopupFragment();
            }
        } else if (vo.display_timer > 0) {
            fragment = new StaticTimerPopupFragment();
        // A bare "@2x~iphone5.png" image path counts as having no image.
        } else if( vo.image_path == null || "".equals(vo.image_path) || "@2x~iphone5.png".equals(vo.image_path)){
            fragment = new ConfigurablePopupFragment();
        } else {
            fragment = new StaticImagePopupFragment();
        }

        // Every fragment receives the VO under POPUPVO_KEY. Subclasses read mPopupVO from these
        // arguments.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Exact, case-sensitive match. Null returns false.
     */
    private static boolean isGoalRewardPopup(String type) {
        return "coin_request_goal_reward".equals(type)
				|| "referral_goal_reward".equals(type)
				|| "send_gift_goal_reward".equals(type);
	}
}
