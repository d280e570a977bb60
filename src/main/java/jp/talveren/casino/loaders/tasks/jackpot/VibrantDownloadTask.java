/*
 * Supplies the fallback settings that a jackpot machine download uses for one machine style: a
 * text colour, two button positions and default asset paths. populateMissingFields only adds paths
 * for keys the map lacks, so values already present are kept.
 */
package jp.talveren.casino.loaders.tasks.jackpot;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.vo.SlotMachineVO;

public class VibrantDownloadTask extends JackpotMachineDownloadTask {

    // Each key's fallback asset is the entry at the same index in DEFAULT_PATHS
    private static final String[] EXPECTED_KEYS = {
        "background", "btn_claim", "btn_playnow", "gemblue", "gemgreen",
        "gempurple", "gemred", "gemyellow", "title", "titlefade", "winamount",
        "meter",
    };

    /**
     * DEFAULT_PATHS must keep the same length and order as EXPECTED_KEYS, because
     * populateMissingFields reads both arrays with one index.
     */
    private static final String[] DEFAULT_PATHS = {
        "reward/vibrantjackpot_bg",
        "reward/vibrantjackpot_btn_claim",
        "reward/btn_playnow",
        "reward/vibrantjackpot_gem_blue",
        "reward/vibrantjackpot_gem_green",
        "reward/vibrantjackpot_gem_purple",
        "reward/vibrantjackpot_gem_red",
        "reward/vibrantjackpot_gem_yellow",
        "reward/vibrantjackpot_title",
        "reward/vibrantjackpot_titlefade",
        "reward/vibrantjackpot_winamount",
        "reward/vibrantjackpot_meter",
    };

    public VibrantDownloadTask(SlotMachineVO vo, boolean override, int numRetries) {
        super(vo, override, numRetries);
    }

    protected String getDefaultTextColor() {
        return "#66d0ff";
    }

    protected List<Integer> getDefaultPaytableButtonPosition() {
        List<Integer> position = new LinkedList<Integer>();
        // Each call builds a fresh two-element list, so a caller that changes it does not affect
        // later calls.
        position.add(107);
        position.add(-20);
        return position;
    }

    protected List<Integer> getDefaultSpinButtonPosition() {
        List<Integer> position = new LinkedList<Integer>();
        position.add(113);
        position.add(-20);
        return position;
    }

    protected void populateMissingFields(Map<String, String> assetKeys) {
        for (int i = 0; i < EXPECTED_KEYS.length; i++) {
            String key = EXPECTED_KEYS[i];
            // containsKey means a key mapped to null still counts as present; a map without
            // "meter" gets "reward/vibrantjackpot_meter".
            if (!assetKeys.containsKey(key)) {
                assetKeys.put(key, DEFAULT_PATHS[i]);
            }
        }
    }
}
