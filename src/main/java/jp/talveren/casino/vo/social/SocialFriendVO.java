package jp.talveren.casino.vo.social;

import jp.talveren.casino.vo.UserVO;
import jp.talveren.casino.vo.VO;
import jp.talveren.social.facebook.FacebookFriend;

/**
 * The data for a social friend
 */
public class SocialFriendVO implements VO, FacebookFriend {
    public String id;
    public String name;
    public String img_url;
    public String provider;
    public int level;
    public boolean is_app_user;
    public int send_request_cooldown;
    public boolean show_incentive_gift; // whether to render this friend with a gift icon.
    
    public static final String FB="FB";
	public static final String GREE="GREE";

	// FacebookFriend
	@Override
	public String getFriendFacebookId() {
		// For FB friends the id field holds the Facebook id.
		return FB.equals(provider)? id : null;
	}

	/**
	 * Create a new Social Friend from a Facebook friend.
	 * @param facebook_friend The facebook friend.
	 * @return
	 */
	public static SocialFriendVO create(FacebookFriendsInfoVO.FriendsDataVO facebook_friend) {
		SocialFriendVO vo = new SocialFriendVO();
		vo.name = facebook_friend.name;
		vo.id = facebook_friend.id;
		vo.provider = FB;
		// Friends built from the Facebook list are taken to be app users. Level -1 marks the level
		// as unknown.
		vo.is_app_user = true;
		vo.img_url = UserVO.getFacebookAvatarUrl(facebook_friend.id);
		vo.level = -1;
		vo.send_request_cooldown = 0;
		vo.show_incentive_gift = false;
		return vo;
	}
}
