package jp.talveren.casino.scene.bonus.masquerade;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

/**
 * Contains scene-specific configuration details.
 */
public class MasqueradeConfig extends BonusGameConfig {

    public static final int SWITCH_TIME = 1000; //The main time value for switching the positions of the dancers.
    public static final int SWITCH_TIME_MAX_DELAY = 500; //The maximum delay time added to the switch time.
    
    public static final int GRID_X = 7; //The number of dancers in the grid on the X axis.
    public static final int GRID_Y = 4; //The number of dancers in the grid on the Y axis.
    public static final int NUM_DANCERS = GRID_X * GRID_Y; //The number of dancers on the board.
    public static final int MAX_DANCES = 5;
    
    public static final int[] sNumberStars = {5, 4, 2, 1, 0}; //Number of stars for each dance.
    public static final int[] sNumberGameOvers = {0, 4, 8, 10, 14}; //Number of game overs for each dance.
    /**
     * Each bucket is dancers left after stars and game overs: with 28 dancers the sizes are 23,
     * 20, 18, 17 and 14. The three arrays must keep MAX_DANCES entries.
     */
    public static final int[] sWinBucketSize = {NUM_DANCERS - sNumberStars[0] - sNumberGameOvers[0],
        NUM_DANCERS - sNumberStars[1] - sNumberGameOvers[1],
        NUM_DANCERS - sNumberStars[2] - sNumberGameOvers[2],
        NUM_DANCERS - sNumberStars[3] - sNumberGameOvers[3],
        NUM_DANCERS - sNumberStars[4] - sNumberGameOvers[4]}; //Number of dancers that will result in a prize menu for each dance.
    
    public static final TextOptions TEXT_OPTIONS_WIN = TextOptions.getDefault();
    
    static {
        //Win text
        TEXT_OPTIONS_WIN.inTextPaint.setColor(Color.argb(255, 90, 255, 100));
        TEXT_OPTIONS_WIN.inTextPaint.setTextSize(40 * TEXT_SCALE);
        TEXT_OPTIONS_WIN.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        TEXT_OPTIONS_WIN.inPaddingY = 5;
        TEXT_OPTIONS_WIN.inPaddingX = 5;
        // The stroke paint copies the text paint's size and typeface, so it must follow those
        // setters.
        TEXT_OPTIONS_WIN.inStrokePaint = new Paint(TEXT_OPTIONS_WIN.inTextPaint);
        // Stroke width is one seventh of the text size; at 40 and a TEXT_SCALE of 1 that is about
        // 5.7 pixels.
        TEXT_OPTIONS_WIN.inStrokePaint.setStrokeWidth(TEXT_OPTIONS_WIN.inTextPaint.getTextSize() / 7);
        TEXT_OPTIONS_WIN.inStrokePaint.setStyle(Paint.Style.STROKE);
        TEXT_OPTIONS_WIN.inStrokePaint.setColor(Color.argb(255, 50, 66, 72));
    }
    
    public static final TextOptions TEXT_OPTIONS_GREY = TextOptions.getDefault();
    
    static {
        //Grey text
        TEXT_OPTIONS_GREY.inTextPaint.setColor(Color.argb(255, 150, 150, 150));
        TEXT_OPTIONS_GREY.inTextPaint.setTextSize(40 * TEXT_SCALE);
        TEXT_OPTIONS_GREY.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        TEXT_OPTIONS_GREY.inPaddingY = 5;
        TEXT_OPTIONS_GREY.inPaddingX = 5;
        TEXT_OPTIONS_GREY.inStrokePaint = new Paint(TEXT_OPTIONS_GREY.inTextPaint);
        TEXT_OPTIONS_GREY.inStrokePaint.setStrokeWidth(TEXT_OPTIONS_GREY.inTextPaint.getTextSize() / 7);
        TEXT_OPTIONS_GREY.inStrokePaint.setStyle(Paint.Style.STROKE);
        TEXT_OPTIONS_GREY.inStrokePaint.setColor(Color.argb(255, 50, 66, 72));
    }
    
    /**
     * Scale factor applied to the pixel values in this file.
     */
    public final PointF mScale;
    
    /**
     * The starting position of the top star.
     */
    public PointF mStarPosition;
    
    /**
     * The name plate for total winnings
     */
    public PointF mTotalBannerPosition;
    
    public PointF mStarBannerPosition;
    
    /**
     * The Running Total position
     */
    public PointF mTotalPosition;
    
    /**
     * The starting location of the dancer grid. The top left corner.
     */
    public PointF mGridPosition;
    
    /**
     * The size of the dancer grid.
     */
    public PointF mGridSize;
    
    /**
     * The amount the stars float upward when hit.
     */
    public final PointF mStarFloatDist;
    
    /**
     * The distance between each star
     */
    public final PointF mStarOffset;
    
    /**
     * The distance each dancer is offset horizontally when it's on an even vertical row.
     */
    public final PointF mRowOffset;
    
    /**
     * The size of the threshold that should be added to a player's pointer when they're trying to hit a dancer.
     */
    public final PointF mTouchThreshold;
    
    public MasqueradeConfig(boolean hd) {
        // HD doubles every pixel value on top of the scene scale; a scene scale of 1.5 gives 3.0.
        int scale = (hd) ? 2 : 1;
        mScale = new PointF(scale * Config.SCENE_SCALE.x, scale * Config.SCENE_SCALE.y);
        
        mStarFloatDist = new PointF(0 * mScale.x, 200 * mScale.y);
        mStarOffset = new PointF(127 * mScale.x, 0 * mScale.y);
        mRowOffset = new PointF(50 * mScale.x, 0 * mScale.y);
        mTouchThreshold = new PointF(30 * mScale.x, 60 * mScale.y);
    }
    
    /**
     * @param horizontal - Grid column of the dancer.
     * @param vertical - Grid row of the dancer.
     * @return - The correct position within the grid that the dancer should be in.
     */
    public PointF getDancerPosition(int horizontal, int vertical) {
        //Clamp the grid values to the grid size if necessary.
        horizontal = horizontal >= 0 ? horizontal : 0;
        vertical = vertical >= 0 ? vertical : 0;
        horizontal = horizontal < GRID_X ? horizontal : GRID_X - 1;
        vertical = vertical < GRID_Y ? vertical : GRID_Y - 1;
        
        //Determine the distance a single block takes up.
        float oneBlockX = mGridSize.x / (float)GRID_X;
        float oneBlockY = mGridSize.y / (float)GRID_Y;
        
        //Even rows are offset to the right by mRowOffset.
        PointF rowOffset;
        // Rows 0 and 2 shift right by mRowOffset; the grid width set in setCenter already leaves
        // room for that shift.
        if(vertical % 2 == 0) {
            rowOffset = mRowOffset;
        }
        else {
            rowOffset = new PointF(0 * mScale.x, 0 * mScale.y);
        }
        
        //Put the values together and return the point.
        return new PointF(mGridPosition.x + (oneBlockX * (horizontal + 0.5f)) + rowOffset.x,
                mGridPosition.y - (oneBlockY * (vertical + 0.5f)) + rowOffset.y);
    }
    
    /**
     * Initializes the position of the star n.
     * @param n - The index of the star.
     * @return - The drawing position of star n.
     */
    public PointF getStarPosition(int n) {
        PointF offset;
        // Even-numbered stars move 10 scaled pixels left, staggering the row; star 2 sits at start
        // plus 254 minus 10 on an unscaled layout.
        if(n % 2 == 0) {
            offset = new PointF(-10 * mScale.x, 0 * mScale.y);
        }
        else {
            offset = new PointF(0 * mScale.x, 0 * mScale.y);
        }
        return new PointF(mStarPosition.x + offset.x + (mStarOffset.x * n),
                mStarPosition.y + offset.y + (mStarOffset.y * n));
    }
    
    /**
     * Sets the center of the screen, allowing the config to place all the other components accordingly.
     * @param center - The center of the screen, minus the status bar.
     * @param width - The width of the dancer grid
     */
    
    public void setCenter(float center, float width) {
        // The row offset is taken off the width so shifted rows still end within the given width.
        mGridSize = new PointF(width - mRowOffset.x, 440 * mScale.y);
        mGridPosition = new PointF(center - (width / 2.0f), 500 * mScale.y);
        mStarBannerPosition = new PointF(center, 585 * mScale.y);
        mTotalPosition = new PointF(mStarBannerPosition.x, 40 * mScale.y);
        mTotalBannerPosition = new PointF(mStarBannerPosition.x, 60 * mScale.y);
        mStarPosition = new PointF(center - (317.5f * mScale.x), 590 * mScale.y);
        
    }
}
