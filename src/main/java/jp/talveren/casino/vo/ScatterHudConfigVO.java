package jp.talveren.casino.vo;

/**
 * Represents the json "config" object in the scatter HUD response {@snippet : 
 * * <tt> 
 * {
 *   "config" : 
 *   {
 *     "spinsLabel": { ... }
 *     ...
 *   }
 * }
 *  </tt>
 *  } 
 */
public class ScatterHudConfigVO implements VO {
  /**
   * Holds a path for the image assets.
   */
  public String         basePathForImage; // asset_name_en

  public FontConfigVO spinsTextRun;
  public FontConfigVO spinsLeftTextRun;
  public FontConfigVO spinsLabel;
}
