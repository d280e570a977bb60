/*
 * Holds a user's account fields and builds Facebook Graph picture URLs from a Facebook id, giving
 * null whenever no id is present.
 */
package jp.talveren.casino.vo;

public class UserVO implements VO
{
    public String id                  = null;
    public String player_id           = null;
    public String facebook_id         = null;
    public String invite_code         = null;
    public String iphone_udid         = null;
    public String app_uuid            = null;
    public String mac_addess          = null;
    public String entry_source        = null;
    public String country_code        = null;
    public String third_party_id      = null;
    public String time_created        = null;
    public int    version             = 0;
    public String first_name          = null;
    public String last_name           = null;
    public String gender              = null;
    public String timezone            = null;
    public String facebook_user_name  = null;

    /**
     * Builds a square picture URL for this user's facebook_id, with width and height both set to
     * size; for example, size 50 gives width=50&height=50. Returns null when the user has no
     * Facebook id.
     */
    public String getFacebookProfileUrl(int size) {
        return facebook_id != null ? String.format("https://graph.facebook.com/v2.0/%s/picture?width=%d&height=%d", facebook_id, size, size) : null;
    }

    /**
     * Static form for any Facebook id that uses AvatarVO.FACEBOOK_AVATAR_SMALL_SIZE for both
     * sides; a null id gives null.
     */
    public static String getFacebookAvatarUrl(String fb_id) {
        return fb_id != null ? String.format("https://graph.facebook.com/v2.0/%s/picture?width=%d&height=%d", fb_id, AvatarVO.FACEBOOK_AVATAR_SMALL_SIZE, AvatarVO.FACEBOOK_AVATAR_SMALL_SIZE) : null;
    }

    /**
     * Joins first and last name with one space, but only for users with a Facebook id; other users
     * get null.
     */
    public String getFullName() {
        return facebook_id != null ? first_name + " " + last_name : null;
    }

}
