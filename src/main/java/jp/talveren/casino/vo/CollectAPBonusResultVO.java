/*
 * Result of collecting an appointment bonus: a success flag, two payout amounts and a list of
 * scratchers.
 */
package jp.talveren.casino.vo;

import java.util.ArrayList;

public class CollectAPBonusResultVO {

    public boolean success;
    public float payout;
    public float social_payout;
    public ArrayList<ScratcherVO> scratcher;

}
