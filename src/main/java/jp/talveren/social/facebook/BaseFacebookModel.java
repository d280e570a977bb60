/*
 * Holds the signed-in Facebook user and tells registered observers each time it is set. While a
 * notification loop runs, unregistering is deferred to a removal set that is applied after the
 * loop, so the observer set is never changed mid-iteration.
 */
package jp.talveren.social.facebook;

import com.facebook.model.GraphUser;

import java.util.HashSet;
import java.util.Set;

/**
 * Base class for Facebook data models. 
 */
public abstract class BaseFacebookModel {
    private GraphUser me;

    public void setMe(GraphUser pMe) {
        me = pMe;
        notifyChange();
    }

    public GraphUser getMe() {
        return me;
    }

    /**
     * Does not call notifyChange, so observers are not told when the user is cleared.
     */
    public void clearMe() {
        me = null;
    }

    public interface FbModelObserver {
        public void onFbModelUpdate(BaseFacebookModel model);
    }

    private Set<FbModelObserver> mObservers = new HashSet<FbModelObserver>();
    private boolean mIsUpdating = false;
    private Set<FbModelObserver> mRemovalSet = new HashSet<FbModelObserver>();

    public void registerObserver(FbModelObserver observer) {
        mObservers.add(observer);
    }

    public void unregisterObserver(FbModelObserver observer) {
        if (mIsUpdating) {
            // We do this so we don't call notify() on something different from what we expect and
            // without suffering a ConcurrentModificationException.
            mRemovalSet.add(observer);
        } else {
            mObservers.remove(observer);
        }
    }

    protected void notifyChange() {
        mIsUpdating = true;
        for (FbModelObserver observer : mObservers) {
            observer.onFbModelUpdate(this);
        }
        mIsUpdating = false;
        // An observer unregistered during the loop may still have received this round's callback
        // if the loop had not reached it yet.
        mObservers.removeAll(mRemovalSet);
        mRemovalSet.clear();
    }
}
