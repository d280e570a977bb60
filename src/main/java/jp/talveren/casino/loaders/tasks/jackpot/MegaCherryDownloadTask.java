/*
 * Supplies this jackpot machine's text color, spin and paytable offsets, and eight reward image
 * paths to the shared jackpot download flow. These values fill the machine's layout config before
 * its reward images are queued.
 */
package jp.talveren.casino.loaders.tasks.jackpot;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.vo.SlotMachineVO;

public class MegaCherryDownloadTask extends JackpotMachineDownloadTask {

    public MegaCherryDownloadTask(SlotMachineVO vo, boolean overriding, int numTries) {
        super(vo, overriding, numTries);
    }

    @Override
    protected String getDefaultTextColor() {
        return "#66D0FF";
    }

    @Override
    protected List<Integer> getDefaultPaytableButtonPosition() {
        List<Integer> position = new LinkedList<Integer>();
        // Paytable offset of 107 and -20; the spin offset below is 113 and -20. Each is stored
        // only when the layout config lacks that entry.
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
     * Index-paired with EXPECTED_VALUES. The arrays list DIALOG, LOGO and JACKPOT in a different
     * order from the ASSET_KEYS declarations, so the order here, not the interface, decides the
     * pairing.
     */
    private static final String[] EXPECTED_KEYS = {
        ASSET_KEYS.BACKGROUND,
        ASSET_KEYS.BTN_CLAIM,
        ASSET_KEYS.BTN_PLAYNOW,
        ASSET_KEYS.BASKET,
        ASSET_KEYS.CHERRY,
        ASSET_KEYS.DIALOG,
        ASSET_KEYS.LOGO,
        ASSET_KEYS.JACKPOT
    };

    private static final String[] EXPECTED_VALUES = {
        "reward/megacherryjackpot_background",
        "reward/megacherryjackpot_btn_claim",
        "reward/megacherryjackpot_btn_playnow",
        "reward/megacherryjackpot_basket",
        "reward/megacherryjackpot_cherry",
        "reward/megacherryjackpot_dialog",
        "reward/megacherryjackpot_logo",
        "reward/megacherryjackpot_jackpot"
    };

    /**
     * Holds the key strings used by both arrays. Here BACKGROUND is "background", not the "bg"
     * used by the Coral and Jungle machines.
     */
    public interface ASSET_KEYS {
        public static final String BACKGROUND = "background";
        public static final String BTN_CLAIM = "btn_claim";
        public static final String BTN_PLAYNOW = "btn_playnow";
        public static final String BASKET = "basket";
        public static final String CHERRY = "cherry";
        public static final String DIALOG = "dialog";
        public static final String JACKPOT = "jackpot";
        public static final String LOGO = "logo";
    }

    @Override
    protected void populateMissingFields(Map<String, String> assets) {
        // Overwrites any configured paths for these eight keys; other entries stay and are
        // downloaded as well.
        for (int i = 0; i < EXPECTED_KEYS.length; i++) {
            assets.put(EXPECTED_KEYS[i], EXPECTED_VALUES[i]);
        }
    }
}
