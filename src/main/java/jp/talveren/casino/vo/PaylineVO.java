package jp.talveren.casino.vo;

import android.graphics.Point;

import java.util.List;

/**
 * Object representation of a payline.<br>
 * <br>
 * Immutable by design (aside from initialization).<br>
 */
@SuppressWarnings("unchecked")
public class PaylineVO implements VO {

  /**
   * Set once, in the constructor.
   */
  public final int    mLineNumber;

  /**
   * The line's points. Each is parsed from a "y,x" string: the first
   * number is the y coordinate, the second the x coordinate <br>
   */
  public final Point[] mPoints;

  /**
   * Constructor to build a payline.<br>
   * 
   * @param lineNumber The line number.
   * @param pointsMap The line's points as "y,x" strings.<br>
   */
  public PaylineVO(int lineNumber, List<String> pointsMap) {
    // Every entry must hold at least two comma-separated integers, or the split or the parse
    // throws.
    this.mLineNumber = lineNumber;
    int size = pointsMap.size();
    mPoints = new Point[size];
    for (int i = 0; i < size; i++) {
      String[] coords = pointsMap.get(i).split(",");
      // The order is swapped, so "2,4" becomes the Point (4, 2).
      mPoints[i] = new Point(Integer.valueOf(coords[1]), Integer.valueOf(coords[0]));
    }
  }
}
