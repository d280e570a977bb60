/*
 * Makes Observable.setChanged public so outside code can mark the object changed before
 * notifyObservers, which otherwise notifies no one.
 */
package jp.talveren.casino.util;

import java.util.Observable;

public class MetaDataObserverable extends Observable {

    /*
     * Override so that we can access it. This is protected by default.
     */
    @Override
    public void setChanged() {
        super.setChanged();
    }

}
