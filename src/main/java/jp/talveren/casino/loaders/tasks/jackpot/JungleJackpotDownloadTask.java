/*
 * Supplies this jackpot machine's text color, spin and paytable offsets, and ten reward image
 * paths to the shared jackpot download flow. The base class calls these hooks while it fills the
 * layout config, then downloads every non-null path left in the asset map.
 */
package jp.talveren.casino.loaders.tasks.jackpot;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.vo.SlotMachineVO;

/**
 * Downloads all the required assets for Lost Jungle.
 */
public class JungleJackpotDownloadTask extends JackpotMachineDownloadTask {
    public JungleJackpotDownloadTask(final SlotMachineVO vo, final boolean overriding, int numTries) {
        super(vo, overriding, numTries);
    }

    @Override
    protected String getDefaultTextColor() {
        return "#EEEEEE";
    }

    @Override
    protected List<Integer> getDefaultPaytableButtonPosition() {
        // Offset of 107 and -20, stored under "paytable" only when the layout config has no such
        // entry.
        List<Integer> position = new LinkedList<Integer>();

        position.add(107);
        position.add(-20);
        return position;
    }

    @Override
    protected List<Integer> getDefaultSpinButtonPosition() {
        // Offset of 113 and -20, used only for a missing "spin" entry.
        List<Integer> position = new LinkedList<Integer>();

        position.add(113);
        position.add(-20);
        return position;
    }

    /**
     * Paired by index with EXPECTED_VALUES. JACKPOT is last in both arrays and maps "jackpot" to
     * "reward/lostjungle_jackpot", which follows a different naming pattern from the other paths.
     */
    private static final String EXPECTED_KEYS[] = {
        ASSET_KEYS.BACKGROUND,
        ASSET_KEYS.BTN_CLAIM,
        ASSET_KEYS.BTN_PLAYNOW,
        ASSET_KEYS.BIKER,
        ASSET_KEYS.SKULL,
        ASSET_KEYS.SPEAR,
        ASSET_KEYS.GHOST,
        ASSET_KEYS.DIALOG,
        ASSET_KEYS.LOGO,
        ASSET_KEYS.JACKPOT
    };

    private static final String EXPECTED_VALUES[] = {
        "reward/lostjunglejackpot_bg",
        "reward/lostjunglejackpot_btn_claim",
        "reward/lostjunglejackpot_btn_playnow",
        "reward/lostjunglejackpot_biker",
        "reward/lostjunglejackpot_skull",
        "reward/lostjunglejackpot_spear",
        "reward/lostjunglejackpot_ghost",
        "reward/lostjunglejackpot_dialog",
        "reward/lostjunglejackpot_logo",
        "reward/lostjungle_jackpot"
    };

    public interface ASSET_KEYS {
        public static final String BACKGROUND = "bg";
        public static final String BTN_CLAIM = "btn_claim";
        public static final String BTN_PLAYNOW = "btn_playnow";
        public static final String BIKER = "biker";
        public static final String SKULL = "skull";
        public static final String SPEAR = "spear";
        public static final String GHOST = "ghost";
        public static final String DIALOG = "dialog";
        public static final String LOGO = "logo";
        public static final String JACKPOT = "jackpot";
    }

    @Override
    protected void populateMissingFields(Map<String, String> assets) {
        // Each put overwrites whatever path the config gave for that key, so these ten paths
        // always win. Other configured keys remain and are downloaded too.
        for (int i = 0; i < EXPECTED_KEYS.length; i++) {
            assets.put(EXPECTED_KEYS[i], EXPECTED_VALUES[i]);
        }
    }
}
