/*
 * Supplies the Facebook id used when preselecting request dialog recipients.
 */
package jp.talveren.social.facebook;

public interface FacebookFriend {
    public String getFriendFacebookId();
}
