package jp.talveren.casino.vo;

/**
 * Represents the json "config" object in the scatter win response {@snippet : 
 * <tt> 
 * {
 *   "config" : 
 *   {
 *     "spinsValue": { ... }
 *     ...
 *   }
 * }
 *  </tt>
 *  } 
 */
public class ScatterWinConfigVO implements VO {
    /**
     * Holds a path for the image assets.
     */
    public String           basePathForImage; // asset_name_en

    public FontConfigVO spinsValue;
    public FontConfigVO winningsValue;
}
