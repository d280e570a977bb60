/*
 * Supplies the Coral jackpot machine's defaults to the shared jackpot download flow: a text color,
 * spin and paytable button offsets, and nine fixed reward image paths. The base class calls these
 * hooks while it builds its reward task group. Every non-null path left in the resulting asset map
 * becomes a download.
 */
package jp.talveren.casino.loaders.tasks.jackpot;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.vo.SlotMachineVO;

public class CoralJackpotDownloadTask extends JackpotMachineDownloadTask {
    public CoralJackpotDownloadTask(final SlotMachineVO vo, final boolean overriding, int numTries) {
        super(vo, overriding, numTries);
    }

    @Override
    protected String getDefaultTextColor() {
        return "#EEEEEE";
    }

    @Override
    protected List<Integer> getDefaultPaytableButtonPosition() {
        // Returns a two-value offset list, 107 then -20. The base class stores it under "paytable"
        // only when the layout config has no entry there.
        List<Integer> position = new LinkedList<Integer>();

        position.add(107);
        position.add(-20);
        return position;
    }

    @Override
    protected List<Integer> getDefaultSpinButtonPosition() {
        // Same shape as the paytable offset, 113 then -20, and stored under "spin" only when that
        // entry is missing.
        List<Integer> position = new LinkedList<Integer>();

        position.add(113);
        position.add(-20);
        return position;
    }

    /**
     * Paired by index with EXPECTED_VALUES, so both arrays must keep the same length and order.
     * For example, "bg" maps to "reward/coralcoinjackpot_bg".
     */
    private static final String EXPECTED_KEYS[] = {
        ASSET_KEYS.BACKGROUND,
        ASSET_KEYS.BTN_CLAIM,
        ASSET_KEYS.BTN_PLAYNOW,
        ASSET_KEYS.BUBBLE,
        ASSET_KEYS.JACKPOT,
        ASSET_KEYS.LOGO,
        ASSET_KEYS.DIALOG,
        ASSET_KEYS.PURPLE_FISH,
        ASSET_KEYS.RED_FISH
    };

    private static final String EXPECTED_VALUES[] = {
        "reward/coralcoinjackpot_bg",
        "reward/coralcoinjackpot_btn_claim",
        "reward/coralcoinjackpot_btn_playnow",
        "reward/coralcoinjackpot_bubble",
        "reward/coralcoinjackpot_jackpot",
        "reward/coralcoinjackpot_logo",
        "reward/coralcoinjackpot_dialog",
        "reward/coralcoinjackpot_purplefish",
        "reward/coralcoinjackpot_redfish"
    };

    public interface ASSET_KEYS {
        public static final String BACKGROUND = "bg";
        public static final String BTN_CLAIM = "btn_claim";
        public static final String BTN_PLAYNOW = "btn_playnow";
        public static final String BUBBLE = "bubble";
        public static final String DIALOG = "dialog";
        public static final String JACKPOT = "jackpot";
        public static final String LOGO = "logo";
        public static final String PURPLE_FISH = "purplefish";
        public static final String RED_FISH = "redfish";
    }

    @Override
    protected void populateMissingFields(Map<String, String> assets) {
        // Each put replaces any path the layout config already gave for one of these nine keys.
        // Keys outside this list stay in the map and are downloaded as well.
        for (int i = 0; i < EXPECTED_KEYS.length; i++) {
            assets.put(EXPECTED_KEYS[i], EXPECTED_VALUES[i]);
        }
    }
}
