package jp.talveren.casino.vo.social;

import jp.talveren.casino.vo.VO;
import jp.talveren.social.facebook.FacebookFriend;

/**
 * A simple wrapper for friend users in SZOG.
 */
public class SimpleFriendVO implements VO, FacebookFriend {
    public static final String FB="FB";
	public static final String GREE="GREE";
    public String player_id;
    public String name;
    public String provider;
    public String fb_id;

    /**
     * Create and return Facebook profile url for a friend. A friend is not necessarily associated with FB.
     * Caller need to do a null check.
     *
     * @return the profile picture url
     */
    public String getFacebookProfileUrl(int image_width) {
    	// The width is used for both dimensions, so the picture is square. For example, 100 gives
    	// width=100&height=100.
    	return fb_id != null ? String.format(
        "https://graph.facebook.com/v2.0/%s/picture?width=%d&height=%d",
        fb_id, image_width, image_width) : null;
    }

	@Override
    public String toString() {
        return name;
    }

    // Implementation of FacebookFriend
	@Override
	public String getFriendFacebookId() {
		// Only FB-provider friends report a Facebook id. Any other provider returns null even when
		// fb_id is set.
		return FB.equals(provider)? fb_id : null;
	}

}
