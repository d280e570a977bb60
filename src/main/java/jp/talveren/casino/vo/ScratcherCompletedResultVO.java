/*
 * Holds the result of completing scratchers: the success flag, the payout and the player's
 * scratcher list.
 */
package jp.talveren.casino.vo;

import java.util.ArrayList;

@SuppressWarnings("javadoc")
public class ScratcherCompletedResultVO {

  public ArrayList<ScratcherVO> player_scratchers;

  public int payout;

  public boolean success;

}
