/*
 * Plain data holder for the parameters of a bonus game, read and written directly through public
 * fields.
 */
package jp.talveren.casino.vo;

public class BonusGameParamsVO implements VO {

    public int id;
    public String source;
    public int match_count;
    public int machine_id;
    public int game_id;
    public int bucket_id;
    public float line_bet_amount;
    public int load_number;
}
