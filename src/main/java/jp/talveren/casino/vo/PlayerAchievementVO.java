/*
 * Holds one achievement's identifier and its completion percentage.
 */
package jp.talveren.casino.vo;

public class PlayerAchievementVO implements VO {
  public String _explicitType;

  public String achievement_id;
  public int    progress_percent;
  public int    sent_to_apple;

}
