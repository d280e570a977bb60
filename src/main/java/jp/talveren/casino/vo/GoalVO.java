package jp.talveren.casino.vo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single goal with progress, requirements and rewards.
 */
public class GoalVO implements Serializable {

    // ////////////////// constants //////////////////

    private static final long serialVersionUID = 1L;

    // ////////////////// fields //////////////////

    public String body_text;
    public String name;
    public int parent_id;
    public int id;
    public String objective;
    public String completion_text;
    public int reward_id;
    public String image_path;
    public int progress;
    public int total_progress;
    public List<HashMap<String, Object>> requirements;
    public String action_on_touch;
    public List<RedeemResultVO.RewardVO> rewards;
    public ArrayList<Integer> machine_ids;

    // ////////////////////// constructor //////////////////////

    public GoalVO() {
        // Starts empty so machine_ids is never null after default construction.
        machine_ids = new ArrayList<Integer>();
    }

    // ////////////////// methods //////////////////

    /**
     * Return progress and total progress formatted such that they do not take up more than 8
     * characters for readability
     */
    public String specialFormatProgress() {
        return specialFormat(progress) + "/" + specialFormat(total_progress);
    }

    /**
     * Receive an int value and shorten it's length with a K, M or B suffix
     * 
     * @param progressNum value to format
     * @return shortened String representation of passed number
     */
    private String specialFormat(int progressNum) {
        // 99999 → "99999"; 123456 → "123K" (truncated); 1234567 → "1.23M"; 2500000000 cannot
        // occur, since int stops near 2.1B, so the largest shown value is about "2.15B".
        if (progressNum < 100000) {
            return Integer.toString(progressNum);
        } else if (progressNum < 1000000) {
            return Integer.toString(progressNum / 1000) + "K";
        } else {
            DecimalFormat df = new DecimalFormat("0.##");
            return (progressNum < 1000000000) ? df.format(progressNum / 1E6f) + "M" : df
                    .format(progressNum / 1E9f) + "B";
        }
    }

}
