/*
 * Holds one spin's outcome as deserialized public fields and answers queries by scanning the
 * yields list of WinVO entries by runtime type. Each query treats a null yields list as empty and
 * returns false, null or zero. The getters return the first matching entry in list order.
 */
package jp.talveren.casino.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import jp.talveren.casino.vo.social.ShareLuckVO;

/**
 * The container object of all VOs resulted from a single spin (a minimum game
 * play unit, resulting one or many payout)
 * 
 */
public class SpinResultVO implements VO, Serializable {
    /**
     * A fixed value, so Java serialization accepts streams written by any build that declares the
     * same value.
     */
    private static final long serialVersionUID = -809009896855761559L;
    public float coins_won;
    public ArrayList<ArrayList<Integer>> spin_result;
    public ArrayList<Integer> reel_delay_in_milli_secs;
    public ArrayList<WinVO> yields;
    public ShareLuckVO share_luck;
    public ArrayList<Object> symbols_animation_phase;

    public SpinResultVO() {
    }


    /**
     * instanceof also matches subclasses of BonusSlotWinVO, so any such yield makes this true.
     */
    public boolean hasBonus() {
        if (yields != null) {
            for (WinVO winVO : yields) {
                if (winVO instanceof BonusSlotWinVO)
                    return true;
            }
        }
        return false;
    }

    public boolean hasSpecialScatter() {
        if (yields != null) {
            for (WinVO winVO : yields) {
                if (winVO instanceof SpecialScatterWinVO)
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the scatter results of the first scatter payout among the
     * yields.
     * 
     * @return the scatter results, or null if there is no scatter payout
     */
    public ArrayList<SpinResultVO> getScatterResults() {
        SlotWinVO slotWinVO = null;
        int numYield = (yields == null) ? 0 : yields.size();
        for (int i = 0; i < numYield; ++i) {
            WinVO winVO = yields.get(i);
            // Only SlotWinVO entries flagged is_scatter_pay count. A line-pay SlotWinVO is skipped
            // even if its scatter_results is set, and the result can be null if the matching entry
            // has no results.
            if (winVO instanceof SlotWinVO && ((SlotWinVO) winVO).is_scatter_pay) {
                slotWinVO = (SlotWinVO) winVO;
                return slotWinVO.scatter_results;
            }
        }
        return null;
    }

    public SpecialScatterWinVO getSpecialScatterVO() {
        int numYield = (yields == null) ? 0 : yields.size();
        for (int i = 0; i < numYield; ++i) {
            WinVO winVO = yields.get(i);
            if (winVO instanceof SpecialScatterWinVO) {
                return (SpecialScatterWinVO) winVO;
            }
        }

        return null;

    }

    public int getNumYields() {
        return (yields == null) ? 0 : yields.size();
    }


    /**
     * A jackpot counts only when jackpot_win equals exactly 1 on some SlotWinVO; other nonzero
     * values are ignored.
     */
    public boolean hasJackpotWin() {
        if (yields != null) {
            for (WinVO winVO : yields) {
                if (winVO instanceof SlotWinVO) {
                    final SlotWinVO slotWinVO = (SlotWinVO) winVO;
                    if (slotWinVO.jackpot_win == 1) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
