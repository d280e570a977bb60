/*
 * Supplies the island jackpot machine's defaults. It replaces its whole reward asset map with five
 * fixed images, so reward paths from the layout config are not downloaded for this machine.
 */
package jp.talveren.casino.loaders.tasks.jackpot;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.vo.SlotMachineVO;

public class IslandDownloadTask extends JackpotMachineDownloadTask {

    public IslandDownloadTask(SlotMachineVO vo, boolean overriding, int numTries) {
        super(vo, overriding, numTries);
    }

    @Override
    protected List<Integer> getDefaultPaytableButtonPosition() {
        List<Integer> position = new LinkedList<Integer>();
        position.add(107);
        position.add(-20);
        return position;
    }

    @Override
    protected List<Integer> getDefaultSpinButtonPosition() {
        List<Integer> position = new LinkedList<Integer>();
        position.add(113);
        position.add(-20);
        return position;
    }

    /**
     * Index-paired with DEFAULT_PATHS, so "jackpotbar" maps to "reward/IslandGetawayJackpot_bar".
     */
    private static final String EXPECTED_KEYS[] = {
        "background",
        "btn_claim",
        "btn_playnow",
        "jackpotbar",
        "jackpotlogo"
    };

    private static final String DEFAULT_PATHS[] = {
        "reward/IslandGetawayJackpot_bg",
        "reward/btn_claim",
        "reward/btn_playnow",
        "reward/IslandGetawayJackpot_bar",
        "reward/IslandGetawayJackpot_logo"
    };

    @Override
    protected void populateMissingFields(Map<String, String> assets) {
        // Builds the defaults in a separate map, then clears the passed map and copies them in.
        // The map is changed in place, so the layout config that the base class reads afterwards
        // holds only these five entries.
        Map<String, String> assetsMap = new HashMap<String, String>();

        for (int i = 0; i < EXPECTED_KEYS.length; i++) {
            String key = EXPECTED_KEYS[i];
            assetsMap.put(key, DEFAULT_PATHS[i]);
        }
        assets.clear();
        assets.putAll(assetsMap);
    }

    @Override
    protected String getDefaultTextColor() {
        // White is used only when the layout config gives no text color.
        return "#ffffff";
    }
}
