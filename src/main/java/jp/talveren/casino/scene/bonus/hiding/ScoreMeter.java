/*
 * Lays out one score slot per grid column and tracks how many misses have happened. Each miss
 * advances the current slot: earlier slots lock, and the current one glows and grows. Five result
 * items are kept, and only the item at the miss count carries its own index. getResults returns
 * those items to the scene when the game ends.
 */
package jp.talveren.casino.scene.bonus.hiding;

import android.graphics.PointF;

import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.containers.GridGroup;
import com.funzio.pure2D.grid.Grid;

import jp.talveren.casino.scene.bonus.ResultItem;

public class ScoreMeter extends GridGroup<DisplayGroup> {
    ScoreItem[] mScoreMarkers;
    int mNumFails;
    PlainResultItem[] mResultItems;

    public ScoreMeter(HidingScene wolfScene, Grid<DisplayGroup> grid) {
        super(grid);

        int numCells = grid.getSize().x;

        mResultItems = new PlainResultItem[HidingConfig.REWARD_BIN_VALUES];
        for (int iResultItem = 0; iResultItem < HidingConfig.REWARD_BIN_VALUES; iResultItem++)
            mResultItems[iResultItem] = new PlainResultItem();

        // The meter's size is one cell per column wide and one cell high, so four 100-unit cells
        // give 400x100.
        this.setSize(new PointF(numCells * wolfScene.mConfig.mScoreMeterCellSize.x // total width
                , wolfScene.mConfig.mScoreMeterCellSize.y)); // total height
        this.setOriginAtCenter();
        createChildren(wolfScene, numCells);

        updateResultIndices(mNumFails);
        updateUIState();
    }

    private void createChildren(HidingScene wolfScene, int numCells) {
        mScoreMarkers = new ScoreItem[numCells];
        for (int i = 0; i < numCells; i++) {
            ScoreItem scoreItem = new ScoreItem(wolfScene, i);
            mScoreMarkers[i] = scoreItem;
            mScoreMarkers[i].setOriginAtCenter();
            
            // Places slot i in column i of row 0.
            this.addChildAt(mScoreMarkers[i], i, 0);
        }
    }

    public void updateUIState() {
        int numCells = getGrid().getSize().x;
        for (int i = 0; i < numCells; i++) {
            // Locking is never undone here, so slots stay locked once passed. With one miss, slot
            // 0 is locked, slot 1 glows and is enlarged, and slots 2 and 3 are plain.
            if (i < mNumFails) {
                mScoreMarkers[i].setLocked(true);
            }
            mScoreMarkers[i].setGlow(i == mNumFails);
            mScoreMarkers[i].enlarge(i == mNumFails);
            mScoreMarkers[i].updateTextValue();
        }
        // note: number of orbs is predictable and small,
        // 	so we just loop through all of them
    }

    public void decrementTry() {
        mNumFails = mNumFails + 1;
        updateResultIndices(mNumFails);
        updateUIState();
    }

    private void updateResultIndices(int currentWinningIndex) {
        for (int iResultItem = 0; iResultItem < HidingConfig.REWARD_BIN_VALUES; iResultItem++) {
            // Only the item whose position equals the miss count keeps its index; the others get
            // -1. After two misses, item 2 holds 2 and items 0, 1, 3 and 4 hold -1.
            mResultItems[iResultItem].setResultIndex((currentWinningIndex == iResultItem) ? iResultItem : -1);
        }
    }

    public ResultItem[] getResults() {
        return mResultItems;
    }
}
