/*
 * Plain record of a Facebook friend: name, id, whether they play and whether a gift was already
 * sent, all set once through the constructor.
 */
package jp.talveren.casino.vo;

public class FacebookFriendVO {

    public String name;
    public String facebookId;
    public boolean isGiftAlreadySent;
    public boolean isPlaying;

    /**
     * The id parameter comes before the name, unlike the field order, so callers must pass the id
     * first.
     */
    public FacebookFriendVO(String facebookId, String name, boolean isPlaying,
            boolean isGiftAlreadySent) {
        this.facebookId = facebookId;
        this.name = name;
        this.isPlaying = isPlaying;
        this.isGiftAlreadySent = isGiftAlreadySent;
    }

}
