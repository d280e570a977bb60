/*
 * Defines the string identifiers for event types and builds two lookup tables keyed by those
 * strings: one maps a type to a broad integer category, and the other maps it to a style name. A
 * static initializer fills both tables once, when the class loads. Types that are never put into a
 * table have no entry in it, so a lookup for them returns null. getEventTitleIconName is separate
 * from the tables and turns an event's type into an icon file name.
 */
package jp.talveren.casino.events;

import java.util.HashMap;

import jp.talveren.casino.vo.EventVO;

public class EventType {

    /**
     * Coin purchase related event
     */
    public static final String  COIN_SALE            = "coin_sale";
    public static final String  PROMO_PACK           = "promo_pack";
    public static final String  JILLS_GIFT           = "jills_gift";

    /**
     * Booster pack sale event
     */
    public static final String  BOOSTER_SALE         = "booster_sale";

    public static final String  PROB_SALE            = "prob_sale";
    public static final String  NEW_MACHINE          = "new_machine";
    public static final String  XP_MULTIPLIER        = "xp_mult";

    /**
     * Shares the value "tournament" with EventAction.TOURNAMENT; EventsManager compares event
     * types against this constant to find tournament events.
     */
    public static final String  TOURNAMENT           = "tournament";
    public static final String  FRONT_PAGE           = "frontpage";
    public static final String  FRIEND_CODE          = "friend_code";
    public static final String  FAN_VOTE             = "fanvote";

    /**
     * Special game events
     */
    public static final String  FRENZY               = "frenzy";
    public static final String  JACKPOT_FRENZY       = "jackpot_frenzy";
    public static final String  BONUS_PROBABILITY    = "bonus_prob";
    public static final String  SCATTER_PROBABILITY  = "scatter_prob";
    public static final String  JACKPOT_PROBABILITY  = "jackpot_prob";
    public static final String  DOUBLE_DOWN          = "double_down";
    public static final String  EFFICIENT_SPIN       = "efficient_spin";

    /**
     * Rules and starter packs
     */
    public static final String  STARTER_PACK         = "starter_pack";
    public static final String  SWEEPSTAKE_RULES     = "sweepstake_rules";
    public static final String  GOAL                 = "goal";

    public static final String  TRIGGERED_SALE       = "triggered_sale";

    public static final String  AP_BONUS_EARLY_COLLECT       = "ap_bonus_early_collect";
    
    /**
     * Broad event classifications
     */
    public static final Integer EVENT                = 1000; // General events
    /**
     * These category codes are boxed Integer constants, so only the values stored in
     * mCategoryMapping come from them.
     */
    public static final Integer SPECIAL_EVENT        = 1001; // Special events
    public static final Integer PROMO_EVENT          = 1002; // Promo events

    /**
     * Reference tables and helper methods
     */
    public static HashMap<String, Integer> mCategoryMapping = new HashMap<String, Integer>();
    /**
     * Both maps are public, mutable statics with the same fourteen keys. Types such as
     * STARTER_PACK, GOAL's neighbour TRIGGERED_SALE, DOUBLE_DOWN or FRIEND_CODE appear in neither
     * map.
     */
    public static HashMap<String,String> mStyleMapping = new HashMap<String,String>();

    static {
        // Manage mapping of event types -> event classification.
        mCategoryMapping.put(SCATTER_PROBABILITY, EVENT);
        mCategoryMapping.put(BONUS_PROBABILITY, EVENT);
        mCategoryMapping.put(JACKPOT_PROBABILITY, EVENT);
        mCategoryMapping.put(XP_MULTIPLIER, EVENT);

        // Goal, frenzy, fan vote, front page, new machine and tournament events all fall in the
        // SPECIAL_EVENT group.
        mCategoryMapping.put(GOAL, SPECIAL_EVENT);
        mCategoryMapping.put(FRENZY, SPECIAL_EVENT);
        mCategoryMapping.put(FAN_VOTE, SPECIAL_EVENT);
        mCategoryMapping.put(FRONT_PAGE, SPECIAL_EVENT);
        mCategoryMapping.put(NEW_MACHINE, SPECIAL_EVENT);
        mCategoryMapping.put(TOURNAMENT, SPECIAL_EVENT);

        // purchase sale related
        mCategoryMapping.put(COIN_SALE, PROMO_EVENT);
        // All four purchase-related types share PROMO_EVENT here, and they also share the "promo"
        // style below.
        mCategoryMapping.put(PROMO_PACK, PROMO_EVENT);
        mCategoryMapping.put(BOOSTER_SALE, PROMO_EVENT);
        mCategoryMapping.put(JILLS_GIFT, PROMO_EVENT);

        // Maps EventType -> style names
        mStyleMapping.put(BONUS_PROBABILITY, "bonus");
        // Most style names differ from the type string, for example SCATTER_PROBABILITY
        // "scatter_prob" becomes "scatter" and TOURNAMENT becomes "tour".
        mStyleMapping.put(SCATTER_PROBABILITY, "scatter");
        mStyleMapping.put(XP_MULTIPLIER, "xp");
        mStyleMapping.put(JACKPOT_PROBABILITY, "jackpot");
        mStyleMapping.put(GOAL, "goal");
        mStyleMapping.put(FRENZY, "frenzy");
        mStyleMapping.put(COIN_SALE, "promo");
        mStyleMapping.put(PROMO_PACK, "promo");
        mStyleMapping.put(BOOSTER_SALE, "promo");
        mStyleMapping.put(JILLS_GIFT, "promo");
        mStyleMapping.put(FAN_VOTE, "fanvote");
        mStyleMapping.put(FRONT_PAGE, "frontpage");
        mStyleMapping.put(NEW_MACHINE, "new_machine");
        mStyleMapping.put(TOURNAMENT, "tour");

    }
       
    /**
     * @return A String indicating appropriate icon name for specified event, or null if no icon could be found.
     */
    public static final String getEventTitleIconName(EventVO event) {
        // Stays null only when the event or its type is null; every branch below assigns a
        // non-null name.
        String eventTitleFileName = null;
        if(event != null && event.type != null) {
            // Coin and booster sales share one icon, "icon_sale".
            if (COIN_SALE.equals(event.type) || BOOSTER_SALE.equals(event.type)) {
                eventTitleFileName = "icon_sale";
            } else if (PROMO_PACK.equals(event.type) || JILLS_GIFT.equals(event.type)) {
                eventTitleFileName = "icon_jillsgift";
            } else if (TOURNAMENT.equals(event.type)) {
                // Tournaments use the leaderboard icon rather than a name derived from
                // "tournament".
                eventTitleFileName = "icon_leaderboard";
            }
            else {
                // Builds the name from the raw type string, so any unlisted type still gets a
                // name; for example "frenzy" gives "icon_frenzy".
                eventTitleFileName = "icon_"+event.type;
            }
        }
        return eventTitleFileName;
    }
}
