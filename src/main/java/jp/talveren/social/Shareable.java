package jp.talveren.social;

/**
 * Classes implementing Shareable can share a social "message". (e.g. a feed (wall) post.)
 */
public interface Shareable {
    /**
     * Share something with the user's network.
     * @param content
     */
    void share(SocialContent content);
}
