/*
 * Holds the puzzle bonus game's layout and timing: static constants for tries, animation durations
 * and scales, coin fountain settings, per-row piece tints and grid size, plus per-instance screen
 * coordinates. The constructor multiplies every base coordinate by the scene scale, doubled on
 * tablets, and stores the results in mGameScale and in the row, column, piece and win-text fields.
 * The scene builds one instance and reads those arrays to place pieces and build tap boxes, while
 * PuzzlePiece and the scene read the static timings and tints directly.
 */
package jp.talveren.casino.scene.bonus.puzzle;

import android.graphics.PointF;

import com.funzio.pure2D.gl.GLColor;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

class PuzzleConfig extends BonusGameConfig
{
    // Global settings
    public static final int   NUM_TRIES               = 3;
    public static final float POPUP_TEXT_DEST_SCALE_X = 2.0f;
    public static final float POPUP_TEXT_DEST_SCALE_Y = 2.0f;

    public static final int   WIN_POPUP_TEXT_DURATION       = 2000;
    /**
     * Scale the win amount text grows to over WIN_AMOUNT_TEXT_DURATION; the scene passes all three
     * together to InYourFaceText.start.
     */
    public static final float WIN_AMOUNT_TEXT_DEST_SCALE_X = 2.5f;
    public static final float WIN_AMOUNT_TEXT_DEST_SCALE_Y = 2.5f;
    public static final int   WIN_AMOUNT_TEXT_DURATION     = 2000;

    // Pick piece rotation
    public static final int   PUZZLE_PIECE_PICKED_DROP_DURATION   = 800;
    /**
     * Angle a picked piece turns through while it falls; the drop lasts 800 and the turn 2000, so
     * the move ends well before the turn does.
     */
    public static final float PUZZLE_PIECE_PICKED_ROTATION        = -90f;
    public static final int   PUZZLE_PIECE_PICKED_ROTATE_DURATION = 2000;

    /**
     * Scaled positions of the completion title and of the win amount, filled in by the
     * constructor.
     */
    public float       mWinTextX;
    public float       mWinTextY;
    public float       mWinAmtTextX;
    public float       mWinAmtTextY;
    /**
     * Grid edges hold one more entry than rows or columns, so cell k spans entries k and k+1; row
     * edges run from the top, with larger y, down to 0.
     */
    public final float mRowYStart[];
    public final float mColXStart[];
    /**
     * Centre of each piece by index row * NUM_COLUMNS + column, plus one extra slot matching the
     * picture piece at index NUM_PUZZLE_PIECES, which the constructor leaves at (0,0).
     */
    public final PointF mPiecePos[];
    
    // Coins
    public static int COIN_FOUNTAIN_NUM_COINS = 70;
    public static float COIN_FOUNTAIN_VELOCITY = 60;
    public static int COIN_FOUNTAIN_SHOOT_ANGLE = 90;
    
    
    /**
     * One array per row, with four colors each for a piece's ColorBuffer, alternating two shades;
     * each lower row is darker than the one above.
     */
    public static final GLColor PUZZLE_PIECE_ROW_1_COLORS[] =
    { new GLColor(1.0f, 1.0f, 1.0f, 1.0f), new GLColor(0.8f, 0.8f, 0.8f, 1.0f), new GLColor(1.0f, 1.0f, 1.0f, 1.0f),
            new GLColor(0.8f, 0.8f, 0.8f, 1.0f) };

    public static final GLColor PUZZLE_PIECE_ROW_2_COLORS[] =
    { new GLColor(0.8f, 0.8f, 0.8f, 1.0f), new GLColor(0.6f, 0.6f, 0.6f, 1.0f), new GLColor(0.8f, 0.8f, 0.8f, 1.0f),
            new GLColor(0.6f, 0.6f, 0.6f, 1.0f) };

    public static final GLColor PUZZLE_PIECE_ROW_3_COLORS[] =
    { new GLColor(0.6f, 0.6f, 0.6f, 1.0f), new GLColor(0.5f, 0.5f, 0.5f, 1.0f), new GLColor(0.6f, 0.6f, 0.6f, 1.0f),
            new GLColor(0.5f, 0.5f, 0.5f, 1.0f) };

    // Bins
    public static final int REWARD_BIN_VALUES = 19;

    // Puzzle Grid Dimensions
    public static final int NUM_ROWS          = 3;
    public static final int NUM_COLUMNS       = 6;
    /**
     * 18 pieces, indexed row by row, so row 1 column 2 is 1 * 6 + 2 = 8.
     */
    public static final int NUM_PUZZLE_PIECES = NUM_COLUMNS * NUM_ROWS;

    public PuzzleConfig(boolean isTablet)
    {   
       // Tablets use twice the layout scale; for example, with Config.SCENE_SCALE.x of 1.0 a
       // tablet gets widthScale 2.0, so mColXStart[1] becomes 374.
       int scale = 1;
        if(isTablet)
        {
            scale = 2;
        }
        
        float widthScale = Config.SCENE_SCALE.x * scale;
        float heightScale =  Config.SCENE_SCALE.y * scale;

        // Stores the combined scale in the inherited mGameScale field.
        mGameScale = new PointF(widthScale,heightScale);

        // Row edges descend: entry i is the top of row i and entry i+1 its bottom, which decides
        // how the scene orders the top and bottom of each tap box.
        mRowYStart=new float[NUM_ROWS + 1];
        mRowYStart[0] = 621f * heightScale;
        mRowYStart[1] = 426f * heightScale;
        mRowYStart[2] = 181f * heightScale;
        mRowYStart[3] = 0f * heightScale;

        mColXStart = new float[NUM_COLUMNS + 1];
        mColXStart[0] = 0f * widthScale;
        mColXStart[1] = 187f * widthScale;
        mColXStart[2] = 365f * widthScale;
        mColXStart[3] = 553f * widthScale;
        mColXStart[4] = 741f * widthScale;
        mColXStart[5] = 940f * widthScale;
        mColXStart[6] = 1076f * widthScale;

        mWinTextX = 558f * widthScale;
        mWinTextY = 448f * heightScale;
        mWinAmtTextX = 558f * widthScale;
        mWinAmtTextY = 333f * heightScale;


        // Every PointF is allocated before any coordinates are set, so no slot is null, including
        // the extra one that keeps (0,0).
        mPiecePos  = new PointF[NUM_PUZZLE_PIECES + 1];
        for (int i = 0; i < NUM_PUZZLE_PIECES + 1; i++)
        {
            mPiecePos[i] = new PointF();
        }
        mPiecePos[0].x = 114.66f * widthScale;
        mPiecePos[0].y = 529.33f * heightScale;
        
        mPiecePos[1].x = 292.0f * widthScale;
        mPiecePos[1].y = 512.0f * heightScale;
      
        mPiecePos[2].x = 490.666f * widthScale;
        mPiecePos[2].y = 536.0f * heightScale;
        
        mPiecePos[3].x = 685.33f * widthScale;
        mPiecePos[3].y = 513.33f * heightScale;

        mPiecePos[4].x = 841.33f * widthScale;
        mPiecePos[4].y = 513.33f * heightScale;

        mPiecePos[5].x = 1030.66f * widthScale;
        mPiecePos[5].y = 504.0f * heightScale;

        mPiecePos[6].x = 146.66f * widthScale;
        mPiecePos[6].y = 356.0f * heightScale;

        mPiecePos[7].x = 321.33f * widthScale;
        mPiecePos[7].y = 309.33f * heightScale;

        mPiecePos[8].x = 510.66f * widthScale;
        mPiecePos[8].y = 326.66f * heightScale;

        mPiecePos[9].x = 685.33f * widthScale;
        mPiecePos[9].y = 326.66f * heightScale;

        mPiecePos[10].x = 884.0f * widthScale;
        mPiecePos[10].y = 297.33f * heightScale;

        mPiecePos[11].x = 1021.33f * widthScale;
        mPiecePos[11].y = 318.66f * heightScale;

        mPiecePos[12].x = 109.0f * widthScale;
        mPiecePos[12].y = 136.3f * heightScale;

        mPiecePos[13].x = 249.33f * widthScale;
        mPiecePos[13].y = 124.0f * heightScale;

        mPiecePos[14].x = 461.33f * widthScale;
        mPiecePos[14].y = 108.0f * heightScale;

        mPiecePos[15].x = 688.0f * widthScale;
        mPiecePos[15].y = 126.66f * heightScale;

        mPiecePos[16].x = 844.0f * widthScale;
        mPiecePos[16].y = 106.66f * heightScale;

        mPiecePos[17].x = 1016.0f * widthScale;
        mPiecePos[17].y = 109.334f * heightScale;
    }
}
