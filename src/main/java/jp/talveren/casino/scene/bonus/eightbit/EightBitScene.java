/*
 * Runs a five-level bonus game in which the player taps one of five blocks per row and a hammer
 * character runs over and smashes it. A tap picks a cell and locks input. HammerGuy callbacks then
 * destroy that cell and, after the landing, either end the game or call moveToNextLevel, which
 * slides the next row, castle and ground into view. When the incoming row stops,
 * onBlockRowFinishedMoving swaps the current and next ground and castle sprites and unlocks input.
 * Results come from shuffled win indices stored in each cell.
 */
package jp.talveren.casino.scene.bonus.eightbit;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.funzio.pure2D.grid.RectGrid;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.scene.bonus.TextFloatie;
import jp.talveren.casino.scene.bonus.hiding.PlainResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.EightBitAssetsVO;

public class EightBitScene extends BonusGameScene implements HammerGuy.Listener, BlockCell.Listener, BlockRow.Listener {
    /**
     * The payload's assets are cast to EightBitAssetsVO; Ground and HammerGuy read their textures
     * from this field.
     */
    protected final EightBitAssetsVO mAssetsVO = (EightBitAssetsVO) mBonusGameVO.getPayload().getAssets();
    /**
     * Layout values depend on whether the machine is a tablet; HammerGuy also reads its jump and
     * death distances from here.
     */
    protected final EightBitConfig mConfig = new EightBitConfig(mBonusGameVO.getMachineVO().isTablet());
    private static final String LOG_TAG = "EightBitScene";
    private HammerGuy mHammerGuy;
    private Ground mCurrentGroundSprite;
    private Ground mNextGroundSprite;
    /**
     * One row per level, indexed by mCurrentRowIndex; only row 0 starts visible and in place.
     */
    private BlockRow mBlockRow[] = new BlockRow[5];
    /**
     * The row the player is on, from 0 to 4; moveToNextLevel is the only place that increments it.
     */
    private int mCurrentRowIndex = 0;
    /**
     * Set on tap and read again when the smash reaches its top, so it names the cell to destroy in
     * the current row.
     */
    private int mIndexOfBlockToSmash;
    private TextObject mTapABlockText;
    private Castle mCurrentCastle;
    private Castle mNextCastle;
    /**
     * Copied from the latest onBlockDestroyed call; once a losing block is hit it stops the level
     * from advancing.
     */
    private boolean mIsGameOver;
    /**
     * True while a tap is being played out or the level scrolls; touches are ignored until
     * onBlockRowFinishedMoving clears it.
     */
    protected boolean mBlockInput;

    public EightBitScene(BonusGameVO bonusGame, BonusGameParamsVO params, BonusGameScene.Listener listener) {
        super(bonusGame, params, listener);
        // Five rows of five columns, matching the grids built in createBlockRows.
        setWinBucket(params.bucket_id, 5, 5);
    }

    public HammerGuy getHammerGuy() {
        return mHammerGuy;
    }

    /**
     * Picks the bucket for the id and builds mWinIndices so each row holds its own indices in
     * random order. Row r gets a permutation of r*columns up to r*columns+columns-1, so row 1
     * holds 5 to 9 in some order. The inner loop is an inside-out Fisher–Yates shuffle: for column
     * c it draws a slot from 0 to c, moves that slot's value to c and puts offset + c in the drawn
     * slot.
     */
    private void setWinBucket(int bucketId, int rows, int columns) {
        mWinBucket = mBonusGameVO.win_buckets.get(bucketId);
        // Only a warning is logged here; the shuffle still runs.
        if (rows * columns > mWinBucket.size()) {
            Log.w(LOG_TAG, "There are more items requested than are in the win bucket");
        }
        mWinIndices = new int[mWinBucket.size()];

        // Shuffle the indices of each row independently
        for (int r = 0; r < rows; r++) {
            final int offset = r * columns;
            mWinIndices[offset] = offset;
            for (int c = 1; c < columns; c++) {
                // Slots past rows*columns are marked -1, meaning no result.
                if (offset + c >= rows * columns) {
                    mWinIndices[offset + c] = -1;
                }
                else {
                    int randomColumn = BonusGameConfig.RANDOM.nextInt(c + 1);
                    mWinIndices[offset + c] = mWinIndices[offset + randomColumn];
                    mWinIndices[offset + randomColumn] = offset + c;
                }
            }
        }
    }

    /**
     * Copies the five shuffled indices of one row, starting at row*5 in mWinIndices.
     */
    private int[] getRowWinIndices(int row) {
        final int[] array = new int[5];
        for (int c = 0; c < 5; c++) {
            final int index = mWinIndices[(row * 5) + c];
            array[c] = index;
        }
        return array;
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        // The current castle starts on screen with type 1 and the next waits hidden with type 2;
        // the two swap roles each level.
        mCurrentCastle = new Castle(this, 1);
        mCurrentCastle.setPosition(mConfig.mCastleStartPos);
        addChild(mCurrentCastle);

        mNextCastle = new Castle(this, 2);
        mNextCastle.setPosition(mConfig.mCastleHiddenPos);
        addChild(mNextCastle);

        mCurrentGroundSprite = new Ground(this);
        addChild(mCurrentGroundSprite);

        mNextGroundSprite = new Ground(this);
        // The next ground sits right after the current one, so the two can scroll left as one
        // continuous strip.
        mNextGroundSprite.setPosition(mCurrentGroundSprite.getWidth(), 0);
        addChild(mNextGroundSprite);

        createBlockRows();

        mHammerGuy = new HammerGuy(this);
        mHammerGuy.setListener(this);
        mHammerGuy.setPosition(mConfig.mHammerGuyPos);
        addChild(mHammerGuy);

        mTapABlockText = new TextObject();
        addChild(mTapABlockText);

        mTapABlockText.setText("Tap a block!", EightBitConfig.FLOATIE_OPTIONS, true);
        mTapABlockText.setOriginAtCenter();
        mTapABlockText.setPosition(mConfig.mTitlePos);
    }

    /**
     * Builds five 5x1 grids. Each cell gets its row number and the shuffled result index for its
     * column, so row j's indices fall within j*5 to j*5+4.
     */
    private void createBlockRows() {
        BlockCell blockCell;

        for (int j = 0; j < 5; j++) {
            int[] winIndices = getRowWinIndices(j);

            RectGrid<BlockCell> rectGrid = new RectGrid<BlockCell>(5, 1);
            rectGrid.setCellSize(mConfig.mBlockGridCellSize.x, mConfig.mBlockGridCellSize.y);
            rectGrid.setSize((int) (mConfig.mBlockGridCellSize.x * 5), (int) mConfig.mBlockGridCellSize.y);

            mBlockRow[j] = new BlockRow(rectGrid);
            mBlockRow[j].setAutoUpdateBounds(true);
            mBlockRow[j].setSize(mConfig.mBlockGridCellSize.x * 5, mConfig.mBlockGridCellSize.y);
            mBlockRow[j].setListener(this);
            // Only the first row is placed and shown; the others wait hidden until moveToNextLevel
            // slides them in.
            mBlockRow[j].setPosition(j == 0 ? mConfig.mBlockGridStartPos[j] : mConfig.mBlockGridHiddenPos);
            mBlockRow[j].setVisible(j == 0);

            for (int i = 0; i < 5; i++) {
                int result = -1;

                // winIndices always has five entries, so this check passes for every column.
                if (i < winIndices.length) {
                    result = winIndices[i];
                }

                blockCell = new BlockCell(this, j);
                blockCell.setListener(this);
                blockCell.setResultIndex(result);
                mBlockRow[j].addChildAt(blockCell, i, 0);
            }

            addChild(mBlockRow[j]);
        }
    }

    /**
     * Shows the values of the unpicked cells in the current row.
     */
    private void revealOtherBlockValues(BlockCell winningBlock) {
        for (int i = 0; i < 5; i++) {
            BlockCell blockCell = mBlockRow[mCurrentRowIndex].getBlockCellAt(i);

            if (blockCell != winningBlock) {
                blockCell.revealValue();
            }
        }
    }

    /**
     * Flattens all 25 cells row by row. Only selected cells report their result index and every
     * other cell reports -1; for example, picking column 2 of row 0 fills position 2 and leaves
     * positions 0, 1, 3 and 4 at -1.
     */
    private ResultItem[] generateResults() {
        ResultItem[] results = new ResultItem[25];

        int index = 0;
        for (int r = 0; r < 5; r++) {
            BlockRow row = mBlockRow[r];

            for (int c = 0; c < 5; c++) {
                BlockCell block = row.getBlockCellAt(c);
                results[index] = new PlainResultItem();
                results[index].setResultIndex(block.isSelected() ? block.getResultIndex() : -1);
                index++;
            }
        }

        return results;
    }

    /**
     * Toggles the character's visibility every 100 ms by re-queuing itself, for as long as
     * mHammerGuy is non-null.
     */
    private void makePlayerFlicker() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mHammerGuy != null) {
                    mHammerGuy.setVisible(!mHammerGuy.isVisible());
                    makePlayerFlicker();
                }
            }
        }, 100);
    }

    /**
     * Called only while mCurrentRowIndex is below 4, so the increment stays within the five rows.
     */
    private void moveToNextLevel() {
        mCurrentCastle.moveTo(mConfig.mCastleEndPos.x);
        mBlockRow[mCurrentRowIndex].moveTo(mConfig.mBlockGridEndPos.x);

        mNextCastle.moveTo(mConfig.mCastleStartPos.x);

        mCurrentRowIndex++;

        mBlockRow[mCurrentRowIndex].setVisible(true);
        // Each row slides to its own start position, taken from mBlockGridStartPos by index.
        mBlockRow[mCurrentRowIndex].moveTo(mConfig.mBlockGridStartPos[mCurrentRowIndex].x);

        // Both grounds slide left over 1950 ms: the current one off screen by its width, the next
        // to the ground start. The run plays in place, so the character seems to travel.
        mCurrentGroundSprite.moveTo(-mCurrentGroundSprite.getWidth(), 1950);
        mNextGroundSprite.moveTo(mConfig.mGroundStartPos.x, 1950);
        mHammerGuy.runInPlace();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;

        // The base handler always sees the event, even when this scene ignores it.
        super.onTouchEvent(event);

        // isGameOver() comes from the base scene, not mIsGameOver; while it or mBlockInput holds,
        // the event is reported unhandled.
        if (!isGameOver() && !mBlockInput) {
            PointF global = getGlobalPoint(event.getX(), event.getY());
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                final BlockRow currentBlockRow = mBlockRow[mCurrentRowIndex];
                // Taps outside the current row, and actions other than ACTION_DOWN, are still
                // reported as handled.
                if (currentBlockRow.getBounds().contains(global.x, global.y)) {
                    PointF local = currentBlockRow.globalToLocal(global);

                    // The lock stays on until the next row finishes moving in, so only one block
                    // per row can be picked.
                    mBlockInput = true;
                    mIndexOfBlockToSmash = currentBlockRow.getBlockCellIndexAt(local);

                    BlockCell blockCell = currentBlockRow.getBlockCellAt(mIndexOfBlockToSmash);
                    final float blockCenterX = blockCell.getBounds().centerX();
                    // The run is queued rather than started here, and aims at the block centre
                    // plus mSmashOffset.
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mHammerGuy.runTo(blockCenterX + mConfig.mSmashOffset);
                        }
                    });
                    mTapABlockText.setVisible(false);
                }
            }
        }
        else {
            result = false;
        }

        return result;
    }

    @Override
    public void onHammerAnimationFinished() {
        // HammerGuy calls this when the upward smash ends, before landing; the cell index was
        // stored by onTouchEvent.
        BlockCell blockCell = mBlockRow[mCurrentRowIndex].getBlockCellAt(mIndexOfBlockToSmash);

        if (blockCell != null) {
            blockCell.destroyCell();
        }
    }

    @Override
    public void onHammerGuyLanded() {
        // Re-locks input and waits 2000 ms before ending the game on the last row or advancing; if
        // mIsGameOver was set, neither happens here.
        mBlockInput = true;

        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Index 4 is the fifth and last row, so landing there ends the game with the full
                // result grid.
                if (mCurrentRowIndex >= 4) {
                    doGameOver(generateResults());
                }
                else if (!mIsGameOver) {
                    moveToNextLevel();
                }
            }
        }, 2000);
    }

    @Override
    public void onBlockDestroyed(BlockCell blockCell, float winAmount, boolean isGameOver) {
        // Overwritten on every call; the other cells are revealed whether the pick won, lost or
        // paid nothing.
        mIsGameOver = isGameOver;

        revealOtherBlockValues(blockCell);

        if (!isGameOver && winAmount > 0) {
            CasinoSoundManager.getInstance().play(105);
            PointF centerOfBlock = new PointF(blockCell.getBounds().centerX(), blockCell.getBounds().centerY());
            // Coins are one per 50 of win plus one, capped at 50: a win of 120 gives 3 coins and a
            // win of 5000 gives 50.
            int numCoins = Math.min(((int) (winAmount / 50)) + 1, 50);
            ShootingCoin.shootCoinsAt(this, numCoins, centerOfBlock, mConfig.mGroundY);
            TextFloatie floatie = createFloatie(Config.formatforBonusGame(winAmount), EightBitConfig.FLOATIE_OPTIONS);
            floatie.setPosition(blockCell.getBounds().centerX(), blockCell.getBounds().centerY());
            final TextFloatie finalFloatie = floatie;
            // The floatie starts rising 1000 ms after the coins.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    finalFloatie.start(getHeight());
                }
            }, 1000);
        }
        else if (isGameOver) {
            // A losing block kills the character and starts the endless flicker; a zero win
            // without game over only reveals values.
            mHammerGuy.die();
            makePlayerFlicker();
        }
    }

    @Override
    public void onBlockRowFinishedMoving(BlockRow row) {
        // The outgoing row also reports here but is ignored, since mCurrentRowIndex already points
        // at the incoming row.
        if (mCurrentRowIndex < 5 && row == mBlockRow[mCurrentRowIndex]) {
            mHammerGuy.stop();

            // The ground that scrolled off moves to the right of the other and becomes the next
            // ground, so the pair can scroll again.
            Ground tempGroundSprite = mCurrentGroundSprite;
            mCurrentGroundSprite.setPosition(mNextGroundSprite.getWidth(), 0);
            mCurrentGroundSprite = mNextGroundSprite;
            mNextGroundSprite = tempGroundSprite;

            // Likewise the off-screen castle is hidden, becomes the next castle and gets type
            // mCurrentRowIndex + 2; on reaching row 1 it becomes type 3.
            Castle tempCastle = mCurrentCastle;
            mCurrentCastle.setPosition(mConfig.mCastleHiddenPos);
            mCurrentCastle = mNextCastle;
            mNextCastle = tempCastle;
            mNextCastle.setCastleType(mCurrentRowIndex + 2);

            // Unlocking here lets the player pick a block in the new row.
            mBlockInput = false;
        }
    }

    @Override
    public void onBombExploded() {
        // Ends the game with the cells selected so far, every other cell reporting -1.
        doGameOver(generateResults());
    }
}
