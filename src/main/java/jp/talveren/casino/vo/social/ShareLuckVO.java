package jp.talveren.casino.vo.social;

import com.facebook.model.GraphObject;

import java.io.Serializable;

import jp.talveren.casino.vo.VO;

/**
 * Share luck data: id, type, symbol and share bonuses.
 */
public class ShareLuckVO implements VO, Serializable {

	private static final long serialVersionUID = 1071450458030251002L;

    public long id;
    public String type;
    public String symbol;
    public int recipient_share_bonus; 
    public int share_bonus;
    public boolean prompt_wall_post;

	/**
	 * The Open Graph action for this share. Big wins and five-in-a-row both use "hit", jackpots
	 * use "won", and any other type returns null.
	 */
	public String getGraphAction() {
		if(type == null) {
			return null;
		} else {
			if(Type.BIG_WIN.equals(type)) {
				return FacebookStory.FbAction.HIT;
			} else if(Type.FIVE_IN_A_ROW.equals(type)) {
				return FacebookStory.FbAction.HIT;
			} else if(Type.JACKPOT.equals(type)) {
				return FacebookStory.FbAction.WON;
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Builds an Open Graph object that has one property, named after the object type and set to
	 * its id. An unrecognized type yields null, the same as a null type.
	 */
	public GraphObject getGraphObject() {
		if(type == null) {
			return null;
		} else {
			GraphObject graphObject = GraphObject.Factory.create();
			if(Type.BIG_WIN.equals(type)) {
				graphObject.setProperty(FacebookStory.FbObject.BIG_WIN, FacebookStory.FbObject.BIG_WIN_ID);
			} else if(Type.FIVE_IN_A_ROW.equals(type)) {
				graphObject.setProperty(FacebookStory.FbObject.ROW, FacebookStory.FbObject.ROW_ID);
			} else if(Type.JACKPOT.equals(type)) {
				graphObject.setProperty(FacebookStory.FbObject.JACKPOT, FacebookStory.FbObject.JACKPOT_ID);
			} else {
				graphObject = null;
			}
			return graphObject;
		}
	}
	
	public static interface Type {
		public static final String BIG_WIN = "big_win";
		/**
		 * This value does not match FacebookStory.FbObject.ROW, the object it is posted as.
		 */
		public static final String FIVE_IN_A_ROW = "5_in_a_row";
		public static final String JACKPOT = "jackpot";
	}

	public boolean shareWithOtherFriends() {
		// Every type is shared, regardless of whether the feature is enabled
		return true;
	}

	public boolean shareOnTimeline() {
		// Every type is posted, regardless of whether the feature is enabled
		return true;
	}

	/**
     * The param key for the share luck's id.
     */
	public static final String SHARE_LUCK_ID_PARAM = "share_luck_id";
}
