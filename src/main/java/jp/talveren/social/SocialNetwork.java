package jp.talveren.social;

/**
 * Social network base class.
 */
public abstract class SocialNetwork {
    /**
     * The sharing behaviour is held here for subclasses to supply and use.
     */
    protected Shareable mShareable;
}
