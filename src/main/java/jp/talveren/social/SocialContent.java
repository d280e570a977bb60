package jp.talveren.social;

/**
 * A "message" that can be shared with a social network. (e.g. A direct message or a wall post.)
 */
public interface SocialContent {
}
