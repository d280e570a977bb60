package jp.talveren.casino.util;

import java.util.Observer;

/**
 * Simple observer used for delegation by the {@link ModelObserver} for extra meta data.
 * 
 */
public interface MetaDataObserver extends Observer {

}
