/*
 * Holds the result of a redeem request: a success flag, an order id, a reward type and a list of
 * nested reward entries. Both classes are Serializable and declare a fixed serialVersionUID, so
 * the serialized class id is not computed from the class shape.
 */
package jp.talveren.casino.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class RedeemResultVO implements VO, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean            success;

  public String             order_id;

  public String             reward_type;

  /**
   * The nested RewardVO here is a different class from jp.talveren.casino.vo.RewardVO.
   */
  public ArrayList<RewardVO> rewards;

  @Override
  public String toString() {
    // reward_type is not part of this string.
    return "RedeemResultVO{" + "success=" + success + ", order_id='" + order_id + '\'' + ", rewards=" + rewards + '}';
  }

  public static class RewardVO implements VO, Serializable {

    private static final long serialVersionUID = 1L;

    public Integer            quantity;

    public String             asset_icon;

    public String             asset_inline;

    public String             description;

    public String             type;

    public Integer            machine_id;

    @Override
    public String toString() {
      // The type field is not included in this string.
      return "RewardVO{" + "quantity=" + quantity + ", asset_icon='" + asset_icon + '\'' + ", asset_inline='" + asset_inline + '\''
          + ", description='" + description + '\'' + ", machine_id=" + machine_id + '}';
    }
  }

}
