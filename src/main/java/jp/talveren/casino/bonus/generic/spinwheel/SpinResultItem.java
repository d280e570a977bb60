/*
 * Holds one result index for a spin-wheel item, starting at -1 until a caller sets one.
 */
package jp.talveren.casino.bonus.generic.spinwheel;

import jp.talveren.casino.scene.bonus.ResultItem;

public class SpinResultItem implements ResultItem {
    private int mResultIndex = -1;

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int index) {
        this.mResultIndex = index;
    }
}
