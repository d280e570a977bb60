package jp.talveren.casino.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-dimensional data structure intended to help organize reel strip data from the server.<br>
 * <br>
 * Example:<br>
 * <code>reelStrips[0] = { 'DM9', 'TH1', ... } // The first dimension represents reel strip index</code><br>
 */
@SuppressWarnings({ "javadoc" })
public class ReelStripsMetaVO implements VO {

  /**
   * A list of reel strip element identifiers.<br>
   * <br>
   * A two-dimensional array, <code>reelStrips</code> represents each reel strip (<code>reelStrips[0]</code> is the data for the elements in the first reel strip).<br>
   */
  public final List<List<String>> reelStrips;

  /**
   * Default constructor.
   */
  public ReelStripsMetaVO() {
    // Starts empty and is filled in after construction; the reference is final but the list can
    // still be changed.
    reelStrips = new ArrayList<List<String>>();
  }
}
