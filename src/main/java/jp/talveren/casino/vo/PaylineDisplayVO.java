package jp.talveren.casino.vo;

import android.graphics.PointF;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.funzio.pure2D.gl.GLColor;

import java.util.List;
import java.util.Map;

/**
 * Contains payline display logic. Determines where & how to draw the colored paylines based on the format from the server.<br>
 */
@SuppressWarnings("unchecked")
public class PaylineDisplayVO implements VO {

  /**
   * Main color of the line. Maintains RGBs in the range of [0.0f, 1.0f].<br>
   */
  public GLColor             mColor;

  /**
   * Will be one half the intensity of the main color. Maintains RGBs in the range of [0.0f, 1.0f].<br>
   */
  public GLColor             mColor2;

  /**
   * The location of the PiP on the screen. <br>
   */
  public PointF              mPipPosition;

  /**
   * True if the pip needs to be positioned on the right side of the reel window.
   */
  public boolean             mPipOnRightSide = false;

  /**
   * The line's vertices, scaled and offset to fit within the reel window.
   * Built from inversion_points by scaleCoordinates.<br>
   */
  public PointF[]            mInversionPoints;

  /**
   * Server provided data for where/how to draw this line's PiP
   */
  public Map<String, Object> pip;

  /**
   * Set by the JSON parser. Maps each vertex index to its [x, y]
   * pair, unscaled. The scaled points are stored in mInversionPoints.
   */
  public Map<Integer, List<Float>> inversion_points;

  /**
   * Guards scaleCoordinates so the points, pip position and colors are built once; later calls
   * with other scales leave them as they are.
   */
  private boolean             mScaledCoordinates = false;

  // Required by JackSON
  public PaylineDisplayVO() {
  }

  // Catches unknown properties. Necessary to prevent JSON parser /
  // Mapper tossing a UnrecognizedPropertyException when it
  // attempts to parse this down. We will just ignore these properties
  @JsonAnySetter
  public void setProperty(String key, Object value) {
  };

  /**
   * This method will scale up / normalize the points to fit within the
   * reel window.
   * 
   * @param windowXScale
   * @param windowYScale
   * @param xOffset Horizontal offset of the line within the reel window
   * @param yOffset Vertical offset of the line within the reel window
   */
  public void scaleCoordinates(float windowXScale, float windowYScale, float xOffset, float yOffset) {
    // Only the first call does any work, so the scale and offsets passed on that call fix every
    // derived field.
    if (!mScaledCoordinates) {
      // Vertices are looked up by the keys 0 to size-1, so the map must hold exactly those keys.
      int points = inversion_points.size();
      mInversionPoints = new PointF[points];
      for (int i = 0; i < points; i++) {
        List<Float> point = inversion_points.get(i);
        // Each vertex is x * windowXScale + xOffset and y * windowYScale + yOffset. For example
        // [2, 3] with scales 10 and 20 and offsets 5 and 7 gives (25, 67).
        mInversionPoints[i] = new PointF(xOffset + (point.get(0) * windowXScale), (point.get(1) * windowYScale) + yOffset);
      }

      // The "location" list holds a side string at index 0, then the unscaled x at index 1 and y
      // at index 2. Both coordinates must be Integers, or the cast fails.
      List<Object> pipLocation = (List<Object>) pip.get("location");
      mPipPosition = new PointF(xOffset + ((Integer) pipLocation.get(1)) * windowXScale, ((Integer) pipLocation.get(2)) * windowYScale + yOffset);
      // Any side other than "right", in any letter case, leaves the pip on the left.
      mPipOnRightSide = ((String) pipLocation.get(0)).equalsIgnoreCase("right");
      List<Integer> rgb = (List<Integer>) pip.get("color_rgb");
      // The components of "color_rgb" are handed to GLColor as integers, with an alpha of 255.
      mColor = new GLColor(rgb.get(0), rgb.get(1), rgb.get(2), 255);
      // mColor2 halves mColor's r, g and b, and its alpha is 1.
      mColor2 = new GLColor(mColor.r / 2, mColor.g / 2, mColor.b / 2, 1);

    }
  }

  /**
   * @return The asset name for the image to be drawn for the 'pip'
   */
  public String getAssetName() {
    // Returns null when the pip map has no "asset_name" entry.
    return (String) pip.get("asset_name");
  }
}
