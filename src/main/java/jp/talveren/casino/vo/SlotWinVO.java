package jp.talveren.casino.vo;

import java.util.ArrayList;

/**
 * One payout from a slot spin, either a scatter pay or a regular line pay.
 */
public class SlotWinVO extends WinVO {

    public ArrayList<SpinResultVO> scatter_results;

    /** Whether the payout is for scatter symbols or for regular winning lines */
    public boolean is_scatter_pay;
    /** The number of bonus spins triggered by the scatter symbols */
    public int bonus_spins_awarded;
    /** The number of coins paid for regular payouts */
    public float money_paid;
    /**
     * jackpot_win is tested against 1 in SpinResultVO.hasJackpotWin.
     */
    public int multiplier;

    public int jackpot_win;
}
