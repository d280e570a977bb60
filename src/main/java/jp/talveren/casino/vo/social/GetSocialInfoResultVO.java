/*
 * Plain field holder for the result of a social info call: counters, invite texts and a list of
 * rewards, each reward listing display items and a friends-invited count.
 */
package jp.talveren.casino.vo.social;

import java.util.ArrayList;

/**
 * The payload data from a "get social info" call
 */
public class GetSocialInfoResultVO {
	public boolean success;
	public ArrayList<SocialInfoRewardVO> rewards;
	public int num_friends_invited;
	public int num_coin_requests_sent;
	public int num_mystery_gifts_sent;
	public int num_fb_likes;
	public String invite_email_subject;
	public String invite_email_body;
	public String invite_sms_body;
	public boolean show_enter_invite_code;

	public static class SocialInfoRewardVO {
		public ArrayList<SocialInfoRewardItemVO> items;
		public int num_friends_invited;
	}

	/**
	 * Same fields as SocialInfoVO.SocialItemVO, but this class is not Serializable.
	 */
	public static class SocialInfoRewardItemVO {
		public String description;
		public String asset_icon;
		public String asset_inline;
	}
}
