/*
 * Holds one result index with no display, for reporting game outcomes.
 */
package jp.talveren.casino.scene.bonus.hiding;

import jp.talveren.casino.scene.bonus.ResultItem;

public class PlainResultItem implements ResultItem {

    int mResultIndex;

    // Implement ResultItem interface
    //
    @Override public int getResultIndex() {
        return mResultIndex;
    }

    @Override public void setResultIndex(int resultIndex) {
        mResultIndex = resultIndex;
    }
}
