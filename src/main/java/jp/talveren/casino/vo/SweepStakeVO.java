package jp.talveren.casino.vo;

import java.util.ArrayList;

/**
 * Sweep stake data entry from server
 *
 */
public class SweepStakeVO implements VO {

  public String email_to;
  public String email_subject;
  public String email_body;

  /**
   * Reward entries, each with an id, a type (see {@link RewardVO.Type}) and a
   * description.
   */
  public ArrayList<RewardVO> rewards;
  
  public static class RewardVO implements VO
  {
    public int id;
    public String type;
    public String desc;
    
    /**
     * The known values of RewardVO.type.
     */
    public static interface Type {
      public static final String MONEY = "money";
      public static final String PRIZE= "prize";
    }
  }
}
