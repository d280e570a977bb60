package jp.talveren.casino.vo.social;

import java.util.HashSet;
import java.util.Set;

import jp.talveren.casino.vo.VO;
import jp.talveren.social.facebook.BaseFacebookModel;

/**
 * The data model for Facebook. It is implemented as an Observable object such that subscribed
 * Observers will be notified of updates.
 */
public class FacebookVO extends BaseFacebookModel implements VO {

    public static final String TAG = FacebookVO.class.getSimpleName();
    public boolean mIsFbLinking = false;
    public boolean mIsNewLink = false;
    /**
     * Listeners to interact with when Fb linking is done.
     */
    private Set<FbLinkCompleteListener> mLinkListeners = new HashSet<FbLinkCompleteListener>();
    private String                      mNewFirstName;
    private String                      mNewLastName;
    private String                      mNewId;
    private String                      mNewUsername;
    /**
     * Set while the link listeners are being iterated, so that unregistering in a callback goes to
     * mLinkRemovalSet instead of changing the set being walked.
     */
    private boolean                     mIsNotifyingFbLinkListeners;
    /**
     * Listeners removed during notification are gathered here and must be taken out of
     * mLinkListeners once the iteration is over.
     */
    private Set<FbLinkCompleteListener> mLinkRemovalSet = new HashSet<FbLinkCompleteListener>();

    /**
     * Interface definition for a callback to be invoked when Fb account linking is finished.
     */
    public static interface FbLinkCompleteListener {
        /**
         * Called upon complete link.
         */
        public void onLinkSuccessful();
    }

    /**
     * Register a callback to be invoked when FB linking happens.
     * 
     * @param listener
     *            The callback that will run
     */
    public void registerFbLinkListener(FbLinkCompleteListener listener) {
        // Backed by a HashSet, so registering the same listener twice keeps only one entry.
        mLinkListeners.add(listener);
    }

    /**
     * Notifies observers while the linking flag is set, then clears the flag.
     */
    public void deleteLinking() {
        // Observers that read mIsFbLinking during notifyChange see true. After this method returns
        // the flag is false again, so the flag only marks this notification.
        mIsFbLinking = true;
        notifyChange();
        mIsFbLinking = false;
    }

    /**
     * Remove the listener from the pool of listeners. If we are in the process of going through the list and doing the listener action, then
     * the removal needs to be added to a separate mLinkRemovalSet. This is used to avoid
     * ConcurrentModificationException
     * 
     * @param listener
     *            The listener object that should be removed
     */
    public void unregisterFbLinkListener(FbLinkCompleteListener listener) {
        if (mIsNotifyingFbLinkListeners) {
            mLinkRemovalSet.add(listener);
        } else {
            mLinkListeners.remove(listener);
        }
    }
}
