package jp.talveren.casino.vo;

/**
 * Object wrapping the link player response.<br>
 * <br>
 * Not intended for purpose of storage - just a pass through for data.<br>
 */
public class PlayerLinkVO implements VO {
  /**
   * Filled in by Jackson from the link player response.
   */
  public boolean new_link;

  // empty constructor to enable Jackson
  public PlayerLinkVO() {
  }

}
