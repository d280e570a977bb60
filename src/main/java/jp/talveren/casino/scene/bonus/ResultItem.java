/*
 * Lets a scene object carry an integer result index that it can get and set.
 */
package jp.talveren.casino.scene.bonus;

public interface ResultItem {

    public int getResultIndex();

    public void setResultIndex(int index);
}
