/*
 * Gives the generic jackpot machine white text, offsets of 20 and -20 for both the spin and
 * paytable buttons, and no extra reward assets, so only the paths already in the layout config are
 * downloaded.
 */
package jp.talveren.casino.loaders.tasks.jackpot;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.vo.SlotMachineVO;

public class DefaultJackpotMachineDownloadTask extends JackpotMachineDownloadTask {
    public DefaultJackpotMachineDownloadTask(SlotMachineVO vo, boolean overriding, int numTries) {
        super(vo, overriding, numTries);
    }

    @Override
    protected String getDefaultTextColor() {
        return "#ffffff";
    }

    @Override
    protected List<Integer> getDefaultPaytableButtonPosition() {
        List<Integer> position = new LinkedList<Integer>();

        position.add(20);
        position.add(-20);
        return position;
    }

    @Override
    protected List<Integer> getDefaultSpinButtonPosition() {
        List<Integer> position = new LinkedList<Integer>();

        position.add(20);
        position.add(-20);
        return position;
    }

    /**
     * Leaves the map untouched, so an empty or newly created map yields a reward group with no
     * downloads.
     */
    @Override
    protected void populateMissingFields(Map<String, String> assets) {
        // No default assets to add
    }
}
