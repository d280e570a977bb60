/*
 * Supplies this jackpot machine's text color and its spin and paytable offsets, and takes its
 * reward image paths from MidasConfig.
 */
package jp.talveren.casino.loaders.tasks.jackpot;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.scene.jackpot.midas.MidasConfig;
import jp.talveren.casino.vo.SlotMachineVO;

public class MidasJackpotDownloadTask extends JackpotMachineDownloadTask {
    public MidasJackpotDownloadTask(final SlotMachineVO vo, final boolean overriding, int numTries) {
        super(vo, overriding, numTries);
    }

    @Override
    protected String getDefaultTextColor() {
        return "#66D0FF";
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

    @Override
    protected void populateMissingFields(Map<String, String> assets) {
        // putAll copies every entry of MidasConfig.Assets.paths into the layout config's map,
        // replacing paths for matching keys and keeping the others. The base class then downloads
        // each non-null path.
        assets.putAll(MidasConfig.Assets.paths);
    }
}
