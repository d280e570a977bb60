/*
 * Models one operating table in the zombie bonus as a grid group whose cells hold zombie pieces,
 * plus one green lightning clip per cell. Pieces are read at (0, cellIndex), and a cell counts as
 * correct when it holds legs at 0, torso at 1 and head at 2. These checks feed scoring through
 * getNumPiecesCorrectlyPlaced and isZombieCompleted, and the lightning display through
 * updateLightningStates. They also drive markAsFailed, which stamps -1 as the result index on the
 * table and on its pieces.
 */
package jp.talveren.casino.scene.bonus.zombie;

import android.graphics.Point;
import android.graphics.PointF;

import com.funzio.pure2D.containers.GridGroup;
import com.funzio.pure2D.grid.Grid;
import com.funzio.pure2D.shapes.Shape;

import java.util.ArrayList;

import jp.talveren.casino.scene.bonus.ResultItem;

public class OperatingTable extends GridGroup<Shape> implements ResultItem {
    GreenLightning[] mGreenLightning;
    ZombieScene mScene;
    /**
     * Scratch cell that getZombieAt reuses so hit tests do not allocate; its contents are
     * overwritten on every call.
     */
    private Point mReuseCell;
    private int mTableIndex;
    private int mResultIndex;
    
    public OperatingTable(ZombieScene scene, int index, Grid<Shape> grid) {
        super(grid);
        mTableIndex = index;
        mScene = scene;
        mReuseCell = new Point();
        createChildren();
    }

    private void createChildren() {
        mGreenLightning = new GreenLightning[ZombieConfig.NUM_CELLS_PER_TABLES];
        for(int i = 0; i < ZombieConfig.NUM_CELLS_PER_TABLES; i++) {
            mGreenLightning[i] = new GreenLightning(mScene, ZombieConfig.NUM_FRAMES_LIGHTNING);
            // Lightning offsets come from the config and are the same for every table; as children
            // they are placed in this table's own coordinates.
            mGreenLightning[i].setPosition(mScene.mConfig.mLightningPos[i].x, mScene.mConfig.mLightningPos[i].y);
            addChild(mGreenLightning[i]);
        }
    }
    
    public int getTableIndex() {
        return mTableIndex;
    }
    
    /**
     * Finds and returns the Zombie piece the specified point falls on
     * 
     * @param localPt The point to check
     */
    public ZombiePiece getZombieAt(PointF localPt) {
        // localPt must already be in this table's coordinates; the grid cell it falls in selects
        // the child.
        this.getGrid().pointToCell(localPt, mReuseCell);
        return (ZombiePiece) getChildAt(mReuseCell.x, mReuseCell.y);
    }
    
    public boolean isCorrectZombiePlacedAtCell(int cellIndex) {
        boolean correct = false;
        ZombiePiece zombie = (ZombiePiece) getChildAt(0, cellIndex);
        // For any index other than 0 to 2 this stays -1, and since piece types are 0 to 2 such a
        // cell never counts as correct.
        int correctZombieType = -1;
        switch(cellIndex) {
            case 0:
                correctZombieType = ZombiePiece.PIECE_LEGS;
                break;
            case 1:
                correctZombieType = ZombiePiece.PIECE_TORSO;
                break;
            case 2:
                correctZombieType = ZombiePiece.PIECE_HEAD;
                break;
        }
        if(zombie.getType() == correctZombieType)
            correct = true;
        return correct;
    }
    
    public int getNumPiecesCorrectlyPlaced() {
        // Example: with legs, head and torso in cells 0, 1 and 2, only cell 0 matches, so this
        // returns 1.
        int num = 0;
        for(int i = 0; i < ZombieConfig.NUM_CELLS_PER_TABLES; i++) {
            if(isCorrectZombiePlacedAtCell(i))
                num++;
        }
        return num;
    }

    public boolean isZombieCompleted() {
        // Stops at the first wrong cell, so true means every cell holds its expected piece.
        for(int i = 0; i < ZombieConfig.NUM_CELLS_PER_TABLES; i++) {
            if(!isCorrectZombiePlacedAtCell(i))
                return false;
        }
        return true;
    }

    public ArrayList<ZombiePiece> getZombies() {
        // Pieces are listed in cell order, starting with cell 0.
        ArrayList<ZombiePiece> zombies = new ArrayList<ZombiePiece>(ZombieConfig.NUM_CELLS_PER_TABLES);
        for(int i = 0; i < ZombieConfig.NUM_CELLS_PER_TABLES; i++) {
            zombies.add((ZombiePiece) getChildAt(0, i));
        }
        return zombies;
    }

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int index) {
        mResultIndex = index;
    }

    public void markAsFailed() {
        // -1 marks the table, and below each of its pieces, as a wrong result.
        setResultIndex(-1);
        // show that all zombies are wrong
        for(int i = 0; i < ZombieConfig.NUM_CELLS_PER_TABLES; i++) {
            ZombiePiece zombie = (ZombiePiece) getChildAt(0, i);
            zombie.setResultIndex(-1);
        }
    }

    public void updateLightningStates() {
        for(int i = 0; i < ZombieConfig.NUM_CELLS_PER_TABLES; i++) {
            mGreenLightning[i].setVisible(isCorrectZombiePlacedAtCell(i));
        }
        // Raising the bolts again after toggling them keeps them over pieces that were added
        // since.
        bringLightningToFront();
    }

    public void bringLightningToFront() {
        for(int i = 0; i < ZombieConfig.NUM_CELLS_PER_TABLES; i++) {
            // Removing and re-adding appends each bolt to the end of the child list, after the
            // pieces.
            mGreenLightning[i].removeFromParent();
            addChild(mGreenLightning[i]);
        }
    }
}
