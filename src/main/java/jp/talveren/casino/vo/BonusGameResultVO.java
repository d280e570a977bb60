/*
 * Plain holder for the fields of a bonus game's outcome, with no behavior of its own.
 */
package jp.talveren.casino.vo;

public class BonusGameResultVO {

    public float payout;
    public boolean success;
    public float totem_multiplier;
    public float line_bet;
    public int is_bet_multiply;
    public int matches;

}
