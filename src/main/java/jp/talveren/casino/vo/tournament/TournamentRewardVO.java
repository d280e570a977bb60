/*
 * One reward item; the PRIZE_ constants give known item_type values, item_id is an Integer so it
 * can be null, and quantity counts the item.
 */
package jp.talveren.casino.vo.tournament;

import jp.talveren.casino.vo.VO;

public class TournamentRewardVO implements VO {
    public static final String PRIZE_MONEY = "money";
    public static final String PRIZE_BOOST = "booster";
    public static final String PRIZE_MACHINE = "limited_edition_machine";
    public String item_type;
    public Integer item_id;
    public int quantity;
}
