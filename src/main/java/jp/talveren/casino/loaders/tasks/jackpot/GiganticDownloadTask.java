/*
 * Supplies the Gigantic jackpot machine's text color and button offsets. It fills in only those of
 * its ten reward images that the layout config does not already name.
 */
package jp.talveren.casino.loaders.tasks.jackpot;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.vo.SlotMachineVO;

/**
 * Downloads all the required assets for Gigantic.
 */
public class GiganticDownloadTask extends JackpotMachineDownloadTask {
    public GiganticDownloadTask(final SlotMachineVO vo, final boolean overriding, int numTries) {
        super(vo, overriding, numTries);
    }

    @Override
    protected String getDefaultTextColor() {
        return "#ffff00";
    }

    @Override
    protected List<Integer> getDefaultPaytableButtonPosition() {
        List<Integer> position = new LinkedList<Integer>();
        // Paytable offset of 137 and -20, used only when the layout config has no "paytable"
        // entry; the spin offset below is 143 and -20.
        position.add(137);
        position.add(-20);
        return position;
    }

    @Override
    protected List<Integer> getDefaultSpinButtonPosition() {
        List<Integer> position = new LinkedList<Integer>();
        position.add(143);
        position.add(-20);
        return position;
    }

    /**
     * Index-paired with DEFAULT_PATHS, so "balloon1" falls back to "reward/balloon_01".
     */
    private static final String EXPECTED_KEYS[] = {
        "balloon1",
        "balloon2",
        "balloon3",
        "balloon4",
        "balloon5",
        "btn_claim",
        "btn_playnow",
        "curtain",
        "jackpot",
        "meter"
    };

    private static final String DEFAULT_PATHS[] = {
        "reward/balloon_01",
        "reward/balloon_02",
        "reward/balloon_03",
        "reward/balloon_04",
        "reward/balloon_05",
        "reward/btn_claim",
        "reward/btn_playnow",
        "reward/curtain",
        "reward/jackpot",
        "reward/meter"
    };

    @Override
    protected void populateMissingFields(Map<String, String> assets) {
        for (int i = 0; i < EXPECTED_KEYS.length; i++) {
            String key = EXPECTED_KEYS[i];
            // containsKey is true even for a key mapped to null, so such a key keeps its null. The
            // base class then skips that download instead of using the default path.
            if (!assets.containsKey(key))
                assets.put(key, DEFAULT_PATHS[i]);
        }

    }

}
