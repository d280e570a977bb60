package jp.talveren.casino.vo.social;

import java.io.Serializable;
import java.util.ArrayList;

import jp.talveren.casino.vo.VO;

/**
 * The data for the social info payload
 */
public class SocialInfoVO implements VO, Serializable {
	
	/**
	 * Changing this id makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1422349498189698025L;
	
	/**
	 * Is the invite code used?
	 */
	public boolean is_invite_code_set;
	
	/**
	 * The number of invited friends
	 */
	public int num_friends_invited;
	
	public String invite_email_subject;
	public String invite_email_body;
	public String invite_sms_body;
	
	/**
	 * The reward data
	 */
	public ArrayList<SocialRewardVO> rewards;

	/**
	 * Holds the items granted once num_friends_invited invites are reached.
	 */
	public static class SocialRewardVO implements VO, Serializable {
		
		/**
		 * Serialized forms made by other builds of these nested classes must share this id.
		 */
		private static final long serialVersionUID = 1L;
		
		public int num_friends_invited;
		public ArrayList<SocialItemVO> items;
	}
	
	public static class SocialItemVO implements VO, Serializable {
		
		private static final long serialVersionUID = 1L;
		
		public String description;
		public String asset_icon;
		public String asset_inline;
	}
	

}
