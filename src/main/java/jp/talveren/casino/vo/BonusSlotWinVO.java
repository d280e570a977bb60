/*
 * Win data from WinVO extended with one bonus games info value.
 */
package jp.talveren.casino.vo;

public class BonusSlotWinVO extends WinVO {

    public int bonus_games_info;

}
