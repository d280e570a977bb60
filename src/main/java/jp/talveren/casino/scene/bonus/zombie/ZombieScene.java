package jp.talveren.casino.scene.bonus.zombie;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.grid.RectGrid;
import com.funzio.pure2D.shapes.Rectangular;
import com.funzio.pure2D.shapes.Shape;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;

import java.util.ArrayList;
import java.util.Random;

import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.InYourFaceText;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.ZombieAssetsVO;
import jp.talveren.casino.vo.bonusGames.ZombieAudioVO;
import jp.talveren.jackpot.R;

/**
 * Bonus game where the player drags zombie pieces between three operating tables, three cells
 * each, with a limited number of swaps. The game ends when every table is completed or the swaps
 * run out.
 */
public class ZombieScene extends BonusGameScene {
    protected static final String LOG_TAG = ZombieScene.class.getSimpleName();

    // Displays the number of swaps left of the game
    private TextObject mSwapsLeftText1;
    private TextObject mSwapsLeftText2;

    // number of swaps left in this game
    private int mSwapsLeft;

    // The operating tables with zombies
    private OperatingTable[] mOperatingTable;
    private ZombiePiece[] mZombiePieces;

    // Straps drawn over the tables
    private Sprite[] mTopStrap;
    private Sprite[] mBottomStrap;

    private ZombiePiece mCurrentZombiePieceTouched;

    private Rectangular mWhiteRectangle;

    protected final Context mContext;
    protected final ZombieConfig mConfig;
    protected final ZombieAssetsVO mAssetsVO;
    private boolean mBlockInput;

    public ZombieScene(BonusGameVO bonusGame, BonusGameParamsVO params, BonusGameScene.Listener listener,
                       Context context) {
        super(bonusGame, params, listener);

        mContext = context;

        mAssetsVO = (ZombieAssetsVO) mBonusGameVO.getPayload().getAssets();
        mConfig = new ZombieConfig(mBonusGameVO.getMachineVO().isTablet());

        // The player gets three swaps. Each successful swap takes one in onZombiesSwapped, and the
        // game ends when the count reaches zero.
        mSwapsLeft = 3;

        // sets win bucket prizes
        setWinBucket(params.bucket_id, 12);
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        createTextObjects();
        createZombiesAndTables();
        createStraps();

        //create a white rectangle to create a flash effect when a table is completed
        mWhiteRectangle = new Rectangular();
        mWhiteRectangle.setColor(GLColor.WHITE);
        // 2000 x 2000 is large enough to cover the whole scene for the flash. The rectangle is
        // added after the tables and straps.
        mWhiteRectangle.setSize(2000.0F, 2000.0F);
        mWhiteRectangle.setVisible(false);
        addChild(mWhiteRectangle);

        //Draw the second part of the swap counter, and set the tables ready
        updateSwapsLeftText();
        // Runs after the zombies are placed, so each table starts with its lightning state based
        // on the first layout.
        updateTables();
    }

    private void createZombiesAndTables() {

        mOperatingTable = new OperatingTable[ZombieConfig.NUM_OPERATING_TABLES];

        //create the three RectGrid that represents the operating tables
        for (int i = 0; i < ZombieConfig.NUM_OPERATING_TABLES; i++) {
            // One column of three rows; the row index is the zombie's cell index on the table.
            RectGrid<Shape> grid = new RectGrid<>(1, 3);
            grid.setCellSize(mConfig.mCellSize.x, mConfig.mCellSize.y);
            grid.setSize((int) mConfig.mCellSize.x, (int) (mConfig.mCellSize.y * 3.0F));

            mOperatingTable[i] = new OperatingTable(this, i, grid);
            mOperatingTable[i].setAutoUpdateBounds(true);
            mOperatingTable[i].setSize((int) mConfig.mCellSize.x, (int) (mConfig.mCellSize.y * 3.0F));
            mOperatingTable[i].setPosition(mConfig.mTablePos[i].x, mConfig.mTablePos[i].y);
            addChild(mOperatingTable[i]);
        }

        // Stores which zombies needs to go where for this particular game
        int currentWinIndex = 0;
        // Reused for each table. randomizeZombieBucket fills it with a fresh order of 0, 1 and 2
        // every time.
        int[] zombieBucket = new int[3];

        //Initialize the zombies on each table
        mZombiePieces = new ZombiePiece[9];
        for (int tableIndex = 0; tableIndex < 3; tableIndex++) {
            randomizeZombieBucket(zombieBucket);

            for (int zombieIndex = 0; zombieIndex < 3; zombieIndex++) {

                // Flat index into the nine pieces. For example, table 2, cell 1 gives 2 * 3 + 1 =
                // 7.
                final int currentZombieArrayIndex = (tableIndex * 3) + zombieIndex;
                mZombiePieces[currentZombieArrayIndex] = new ZombiePiece(this, zombieBucket[zombieIndex]);
                // Win indices are used per table in this order: three pieces, then the table. For
                // example, table 1 uses win indices 4 to 6 for its pieces and 7 for the table.
                mZombiePieces[currentZombieArrayIndex].setResultIndex(mWinIndices[currentWinIndex++]);
                mOperatingTable[tableIndex].addChildAt(mZombiePieces[currentZombieArrayIndex], 0, zombieIndex);
                // The home position is read after addChildAt, so it is the cell position the grid
                // has just assigned.
                mZombiePieces[currentZombieArrayIndex].setHomePosition(
                        new PointF(mZombiePieces[currentZombieArrayIndex].getPosition().x, mZombiePieces[currentZombieArrayIndex].getPosition().y),
                        tableIndex, zombieIndex);
            }
            // The table's prize comes right after its three pieces, so currentWinIndex grows by
            // four per table and ends at 12.
            mOperatingTable[tableIndex].setResultIndex(mWinIndices[currentWinIndex++]);
        }
    }

    private void createTextObjects() {
        mSwapsLeftText1 = new TextObject();
        mSwapsLeftText1.setPosition(mConfig.mSwapsLeftText1Pos.x, mConfig.mSwapsLeftText1Pos.y);
        mSwapsLeftText1.setOriginAtCenter();
        mSwapsLeftText1.setText(mContext.getString(R.string.swaps_left_1), ZombieConfig.HUD_TEXT_OPTIONS, true);

        addChild(mSwapsLeftText1);

        mSwapsLeftText2 = new TextObject();
        mSwapsLeftText2.setPosition(mConfig.mSwapsLeftText2Pos.x, mConfig.mSwapsLeftText2Pos.y);
        mSwapsLeftText2.setOriginAtCenter();
        addChild(mSwapsLeftText2);
    }

    private void createStraps() {
        mTopStrap = new Sprite[ZombieConfig.NUM_OPERATING_TABLES];
        mBottomStrap = new Sprite[ZombieConfig.NUM_OPERATING_TABLES];

        for (int i = 0; i < ZombieConfig.NUM_OPERATING_TABLES; i++) {
            mTopStrap[i] = new Sprite();
            mTopStrap[i].setTexture(mTextureManager.getTexture(mAssetsVO.madScienceStrap));
            mTopStrap[i].setAlphaTestEnabled(true);
            mTopStrap[i].setZ(0.95F);
            mTopStrap[i].setPosition(mConfig.mTopStrapPos[i].x, mConfig.mTopStrapPos[i].y);

            mBottomStrap[i] = new Sprite();
            mBottomStrap[i].setTexture(mTextureManager.getTexture(mAssetsVO.madScienceLowerStrap));
            mBottomStrap[i].setAlphaTestEnabled(true);
            mBottomStrap[i].setZ(0.95F);
            mBottomStrap[i].setPosition(mConfig.mBottomStrapPos[i].x, mConfig.mBottomStrapPos[i].y);

            addChild(mTopStrap[i]);
            addChild(mBottomStrap[i]);
        }
    }

    private void updateSwapsLeftText() {
        queueEvent(new Runnable() {
            public void run() {
                // The count is formatted into the second line of text. The first line is static
                // text set in createTextObjects.
                mSwapsLeftText2.setText(String.format(mContext.getString(R.string.swaps_left_2), mSwapsLeft), ZombieConfig.HUD_TEXT_OPTIONS, true);
            }
        });
    }

    private void updateTables() {
        for (OperatingTable table : mOperatingTable) {
            table.updateLightningStates();
        }
    }

    /**
     * @param zombieBucket An array of three zombies, after the method the array will be randomized.
     * @post zombieBucket holds the values 0-2 in a random order, but never in the order 2, 1, 0
     */
    private void randomizeZombieBucket(int[] zombieBucket) {
        // A null array is left as it is. Any other array is treated as having exactly three slots,
        // because three values are written below.
        if (zombieBucket == null) {
            return;
        }

        Random r = new Random();
        int size = zombieBucket.length;


        // start from the excluded order so the shuffle runs at least once
        zombieBucket[0] = 2;
        zombieBucket[1] = 1;
        zombieBucket[2] = 0;
        do {
            // Each position is swapped with a random position anywhere in the array, which may be
            // itself.
            for (int i = 0; i < size; i++) {
                int swapIndex = r.nextInt(size);
                int oldValue = zombieBucket[i];
                zombieBucket[i] = zombieBucket[swapIndex];
                zombieBucket[swapIndex] = oldValue;
            }
        } while (zombieBucket[0] == 2 && zombieBucket[1] == 1 && zombieBucket[2] == 0);
    }

    /**
     * Swaps both zombies;
     *
     * @param zombie1 Zombie 1
     * @param zombie2 Zombie 2
     * @pre zombie1.getType() != zombie2.getType()
     * @post zombie1.getType() == @@pre(zombie2).getType() &&
     * zombie2.getType() == @@pre(zombie1).getType()
     * @return true if successfully swapped, else false.
     */
    private boolean swapZombies(final ZombiePiece zombie1, final ZombiePiece zombie2) {
        boolean result = false;
        // Returns false if either piece is null, for example when the drop point holds no zombie
        // or nothing was touched, or if both are the same piece.
        if (zombie1 != null && zombie2 != null && zombie1 != zombie2) {

            // zombie of the same type
            if (zombie1.getType() == zombie2.getType()) {
                return result;
            }

            // The table changes are queued, but the method returns true at once. The caller counts
            // the swap before the scene has been rearranged.
            queueEvent(new Runnable() {
                public void run() {
                    int zombie1TableIndex = zombie1.getHomeTableIndex();
                    int zombie2TableIndex = zombie2.getHomeTableIndex();

                    OperatingTable zombie1Table = mOperatingTable[zombie1TableIndex];
                    OperatingTable zombie2Table = mOperatingTable[zombie2TableIndex];

                    // remove and add zombies from the table they are in
                    zombie1Table.removeChild(zombie1);
                    zombie2Table.removeChild(zombie2);

                    // Each piece goes into the other's cell. The home cell indices are read before
                    // setHomePosition below updates them.
                    zombie1Table.addChildAt(zombie2, 0, zombie1.getHomeCellIndex());
                    zombie2Table.addChildAt(zombie1, 0, zombie2.getHomeCellIndex());

                    // update table info that the zombie is in now for future reference
                    int zombie1NewTableIndex = zombie2.getHomeTableIndex();
                    int zombie1NewCellIndex = zombie2.getHomeCellIndex();

                    int zombie2NewTableIndex = zombie1.getHomeTableIndex();
                    int zombie2NewCellIndex = zombie1.getHomeCellIndex();

                    zombie1.setHomePosition(new PointF(zombie1.getPosition().x, zombie1.getPosition().y), zombie1NewTableIndex, zombie1NewCellIndex);
                    zombie2.setHomePosition(new PointF(zombie2.getPosition().x, zombie2.getPosition().y), zombie2NewTableIndex, zombie2NewCellIndex);
                }
            });

            result = true;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        super.onTouchEvent(event);
        // Touches are ignored once the game is over or after game over has been triggered. In both
        // cases the method reports the event as not handled.
        if (!isGameOver() && !mBlockInput) {
            handled = true;

            int action = event.getAction();
            PointF global = getGlobalPoint(event.getX(), event.getY());

            if (action == MotionEvent.ACTION_DOWN) {
                //Check if they are touching a zombie
                for (ZombiePiece piece : mZombiePieces) {
                    // Piece bounds are compared in global coordinates. Only the first piece hit is
                    // selected.
                    if (piece.getBounds().contains(global.x, global.y)) {
                        mCurrentZombiePieceTouched = piece;
                        mCurrentZombiePieceTouched.onTouchDown(global);
                        // zombie piece selected sound
                        CasinoSoundManager.getInstance().play(ZombieAudioVO.SELECT);
                        break;
                    }
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (mCurrentZombiePieceTouched != null) {
                    mCurrentZombiePieceTouched.onTouchMove(global);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                boolean zombieSwapped = false;
                // Only the table under the finger is tested. Once a swap succeeds, the remaining
                // tables are skipped.
                for (OperatingTable table : mOperatingTable) {
                    PointF local = table.globalToLocal(global);
                    ZombiePiece zombieToSwap = null;

                    if (table.getBounds().contains(global.x, global.y)) {
                        zombieToSwap = (table.getZombieAt(local));
                        zombieSwapped = swapZombies(mCurrentZombiePieceTouched, zombieToSwap);
                    }

                    if (zombieSwapped) {
                        // two zombies swapped, do something
                        onZombiesSwapped(mCurrentZombiePieceTouched, zombieToSwap);
                        break;
                    }
                }

                // The dragged piece is released even if no swap happened. The selection is always
                // cleared on ACTION_UP.
                if (mCurrentZombiePieceTouched != null) {
                    mCurrentZombiePieceTouched.onTouchUp(global);
                    mCurrentZombiePieceTouched = null;
                }
            }
        }
        return handled;
    }

    private void onZombiesSwapped(final ZombiePiece zombiePiece1, final ZombiePiece zombiePiece2) {
        queueEvent(new Runnable() {
            public void run() {
                // A swap is only counted after swapZombies has accepted it, so a drop on the same
                // type or an empty spot is free.
                mSwapsLeft--;
                updateSwapsLeftText();
                updateTables();

                // show progress text for the updated table
                OperatingTable table1 = mOperatingTable[zombiePiece1.getHomeTableIndex()];
                PointF centerOfTable = new PointF(table1.getBounds().centerX(), table1.getBounds().centerY());

                int numZombiePiecesMatched = showProgressTextForTable(table1, zombiePiece1);
                if (numZombiePiecesMatched > 0) {
                    // zombies matched on table sound
                    CasinoSoundManager.getInstance().play(ZombieAudioVO.PLACE_RIGHT);

                    if (numZombiePiecesMatched == 3) {
                        flashScreen();

                        // create coins flying from the center of the table
                        float win = getWinValue(table1.getResultIndex());
                        // The number of coins is capped at 50, and fractions are dropped. For
                        // example, a win of 120 gives 50 coins, and a win of 7.9 gives 7.
                        int coins = (int) Math.min(50, win);
                        ShootingCoin.shootCoinsAt(ZombieScene.this, coins, centerOfTable);
                    }
                }

                // Input is blocked before doGameOver, so no further swap can start while the
                // results are shown.
                if (checkWinCondition() || mSwapsLeft <= 0) {
                    mBlockInput = true;
                    doGameOver(getGameResults());
                }
            }
        });
    }

    /**
     * Queue create a white flash effect
     */
    private void flashScreen() {
        // Shown immediately and hidden by a queued event after a delay of 80.
        mWhiteRectangle.setVisible(true);
        queueEvent(new Runnable() {
            public void run() {
                mWhiteRectangle.setVisible(false);
            }
        }, 80);
    }

    /**
     * Display the floating text for this table to give feedback to the user
     *
     * @param table       The table to show the feedback for
     * @param zombiePiece The zombie piece that was moved onto the table; positive feedback is
     *                    only shown when this piece is placed correctly
     * @return the number of pieces counted as correctly placed on the table
     */
    private int showProgressTextForTable(OperatingTable table, ZombiePiece zombiePiece) {
        String zombiePieceFloatieText;
        int numCorrectOnTable = table.getNumPiecesCorrectlyPlaced();

        // only count the table as progressing when the zombie that moved onto it is placed correctly
        if (!table.isCorrectZombiePlacedAtCell(zombiePiece.getHomeCellIndex())) {
            numCorrectOnTable = 0;
        }

        switch (numCorrectOnTable) {
            case 0:
                zombiePieceFloatieText = mContext.getString(R.string.boo);
                break;

            case 1:
            case 2:
                zombiePieceFloatieText = mContext.getString(R.string.almost_there);
                break;

            case 3:
                zombiePieceFloatieText = mContext.getString(R.string.great);
                break;

            // Counts above three are not expected and are treated like zero.
            default:
                zombiePieceFloatieText = mContext.getString(R.string.boo);
                break;
        }

        InYourFaceText progressText = new InYourFaceText();
        addChild(progressText);

        progressText.setZ(0.955F);
        progressText.setAlphaTestEnabled(true);
        // Zero uses the failure style. Any other count uses the success style.
        progressText.setText(zombiePieceFloatieText, numCorrectOnTable == 0 ? ZombieConfig.FAILURE_TEXT_OPTIONS : ZombieConfig.SUCCESS_TEXT_OPTIONS);
        progressText.setPosition(table.getBounds().centerX(), table.getBounds().centerY());
        progressText.start(1200, 1.5f, 1.5f);

        return numCorrectOnTable;
    }

    /**
     * @return true if all zombies has a corresponding board result, false otherwise.
     */
    private boolean checkWinCondition() {
        // loop though all tables
        for (OperatingTable table : mOperatingTable) {
            // if this table has not completed
            if (!table.isZombieCompleted()) {
                return false;
            }
        }

        // sound clip we have no failed levels
        CasinoSoundManager.getInstance().play(ZombieAudioVO.WIN);
        return true;
    }

    /**
     * @return an array of ResultItem representing the game result
     * @post the returned array has 12 items
     */
    private ResultItem[] getGameResults() {
        // Order per table: its zombie pieces, then the table. This matches the order in which win
        // indices were assigned.
        ArrayList<ResultItem> resultItems = new ArrayList<>(12);

        for (OperatingTable table : mOperatingTable) {
            if (!table.isZombieCompleted()) {
                // Tables that are not completed are marked as failed before being added to the
                // results.
                table.markAsFailed();
            }

            resultItems.addAll(table.getZombies());
            resultItems.add(table);
        }

        // The result has twelve entries when each table holds exactly three pieces.
        ResultItem[] resultsArray = resultItems.toArray(new ResultItem[12]);
        return resultsArray;
    }
}
