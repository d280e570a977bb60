/*
 * Groups string constants for building Open Graph stories: a namespace, object type names each
 * paired with an id, action names, and story types that can be rewarded. Callers such as
 * ShareLuckVO combine them, using an action such as HIT and a property named by an object constant
 * whose value is its _ID partner.
 */
package jp.talveren.casino.vo.social;

/**
 * Specifies the proper items that can be used to build a SZOG Facebook Open Graph story
 */
public class FacebookStory {
	
	public static final String NAMESPACE = "jackpotslotsgame";

	/**
	 * Open Graph object types and their ids.
	 */
	public static interface FbObject {
		
		/**
		 * Each name constant is followed by its _ID partner; ShareLuckVO, for one, passes BIG_WIN
		 * as a property name with BIG_WIN_ID as its value, so a pair must be changed together.
		 */
		public static final String GIFT								= "gift";
		public static final String GIFT_ID							= "249973168475295";
		public static final String COIN_REQUEST						= "coin_request";
		public static final String COIN_REQUEST_ID					= "162163487298932";
		public static final String COIN_GIFT						= "coin_gift";
		public static final String COIN_GIFT_ID						= "465522830206813";
		public static final String MYSTERY_GIFT						= "mystery_gift";
		public static final String MYSTERY_GIFT_ID					= "528633177203857";
		public static final String THANK_YOU_GIFT					= "thank_you_gift";
		public static final String THANK_YOU_GIFT_ID				= "142557225938582";
		public static final String GOOD_LUCK_GIFT					= "good_luck_gift";
		public static final String GOOD_LUCK_GIFT_ID				= "492377370832358";
		public static final String LEVEL							= "level";
		public static final String LEVEL_ID							= "582751198414784";
		public static final String JACKPOT							= "jackpot";
		public static final String JACKPOT_ID						= "146202875564868";
		/**
		 * INVITE_ID and HELP_ID have no name constant beside them, unlike the pairs around them.
		 */
		public static final String INVITE_ID						= "1420073461633482";
		public static final String HELP_ID							= "1444294422530050";
		/**
		 * The constant is named LTG while its value is "limited_time_quest", so a search by value
		 * will not find the name.
		 */
		public static final String LTG								= "limited_time_quest";
		public static final String LTG_ID							= "175332662659753";
		public static final String MACHINE							= "machine";
		public static final String MACHINE_ID						= "455333177888902";
		public static final String ROW								= "row";
		public static final String ROW_ID							= "579439668746646";
		public static final String BONUS_GAME						= "bonus_game";
		public static final String BONUS_GAME_ID					= "463970270358323";
		public static final String BIG_WIN							= "big_win";
		public static final String BIG_WIN_ID						= "156984477807545";
		public static final String FRENZY							= "frenzy";
		public static final String FRENZY_ID						= "574496112614239";
		public static final String FRENZY_MODE						= "frenzy_mode";
		public static final String FRENZY_MODE_ID					= "524881077584843";
		public static final String BOOST							= "boost";
		public static final String BOOST_ID							= "314339955366761";

		/**
		 * SZOGFacebookLike pairs with SZOGFacebookLikeId; SZOGFacebookPageId has no name partner.
		 */
		public static final String SZOGFacebookLike					= "like";
		public static final String SZOGFacebookLikeId 				= "169858303181279";
		public static final String SZOGFacebookPageId 				= "283197048450032";

		public static final String SCATTER							= "scatter";
		public static final String SCATTER_ID						= "250699768404117";
	}
	
	/**
	 * Open Graph action names.
	 */
	public static interface FbAction {
		/**
		 * Values are compared as exact strings; ShareLuckVO returns HIT for its big win and five
		 * in a row types and WON for jackpot.
		 */
		public static final String GIVE								= "give";
		public static final String IS								= "is";
		public static final String LIKE								= "like";
		public static final String COMPLETE							= "complete";
		public static final String WON								= "won";
		public static final String HIT								= "hit";
		public static final String UNLOCK							= "unlock";
		public static final String USE								= "use";
		public static final String SEND								= "SEND";	
	}
	
	/**
	 * Story types that can be rewarded.
	 */
	public static interface RewardableStory {
		/**
		 * Story type keys for events that may carry a reward; they are plain strings, separate
		 * from the FbObject values.
		 */
		public static final String FINISH_SCATTER					= "finish_scatter";
		public static final String FINISH_BONUS_GAME				= "finish_bonus_game";
		public static final String UNLOCK_MACHINE					= "unlock_machine";
		public static final String LEVEL_UP							= "level_up";
	}
}
