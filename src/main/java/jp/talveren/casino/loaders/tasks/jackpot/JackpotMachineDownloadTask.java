/*
 * Base for jackpot machines' asset downloads: a single task group that holds twelve HUD button
 * frame downloads followed by a nested group of reward images. While building the reward group, it
 * fills missing jackpot settings directly in the machine's layout config. For these it asks the
 * subclass for a text color, two button offsets and its reward asset paths. The subclass hooks run
 * from this constructor, before the subclass's constructor body and instance fields are set up, so
 * they may use only static data, as all shown subclasses do.
 */
package jp.talveren.casino.loaders.tasks.jackpot;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.Task;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.Config;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.JackpotConfigVO;
import jp.talveren.casino.vo.LayoutConfigVO;
import jp.talveren.casino.vo.SlotMachineVO;

public abstract class JackpotMachineDownloadTask extends TaskGroup {
    public JackpotMachineDownloadTask(final SlotMachineVO vo, final boolean overriding, int numTries) {
        super(numTries);

        // Each of the four HUD buttons gets three frames, numbered with five-digit zero padding: i
        // = 2 gives "spin_button_00002".
        for (int i = 0; i < 3; i++) {
            DownloadTask task = new DownloadTask(vo.getCdnURL() + NameUtil.iosPngFile(vo.name, String.format("HUDButton/spin_button_%05d",i), vo.isTablet()) + vo.cacheString(), Config.SD_ASSETS_DIR + NameUtil.andPngFile(vo.name, String.format("HudButton/spin_button_%05d",i), vo.isTablet()), overriding);
            addTask(task);
        }

        for (int i = 0; i < 3; i++) {
            DownloadTask task = new DownloadTask(vo.getCdnURL() + NameUtil.iosPngFile(vo.name, String.format("HUDButton/paytable_button_%05d",i), vo.isTablet()) + vo.cacheString(), Config.SD_ASSETS_DIR + NameUtil.andPngFile(vo.name, String.format("HudButton/paytable_button_%05d",i), vo.isTablet()), overriding);
            addTask(task);
        }

        for (int i = 0; i < 3; i++) {
            DownloadTask task = new DownloadTask(vo.getCdnURL() + NameUtil.iosPngFile(vo.name, String.format("HUDButton/autospin_button_%05d",i), vo.isTablet()) + vo.cacheString(), Config.SD_ASSETS_DIR + NameUtil.andPngFile(vo.name, String.format("HudButton/autospin_button_%05d",i), vo.isTablet()), overriding);
            addTask(task);
        }

        for (int i = 0; i < 3; i++) {
            DownloadTask task = new DownloadTask(vo.getCdnURL() + NameUtil.iosPngFile(vo.name, String.format("HUDButton/stopspin_button_%05d",i), vo.isTablet()) + vo.cacheString(), Config.SD_ASSETS_DIR + NameUtil.andPngFile(vo.name, String.format("HudButton/stopspin_button_%05d",i), vo.isTablet()), overriding);
            addTask(task);
        }

        // The reward group is added after the twelve button-frame tasks.
        addTask(getRewardDownloadTask(vo, overriding));
    }

    /**
     * Returns an empty group when the layout config is null. Otherwise it writes defaults into the
     * layout config object itself, so later readers of vo see the filled-in values.
     */
    protected Task getRewardDownloadTask(final SlotMachineVO vo, final boolean overriding) {
        TaskGroup group = new TaskGroup();

        final LayoutConfigVO layoutVO = vo.getLayoutConfig();

        if (layoutVO != null) {
            if (layoutVO.jackpot == null) {
                layoutVO.jackpot = new JackpotConfigVO();
            }

            if (layoutVO.jackpot.textcolor == null) {
                layoutVO.jackpot.textcolor = getDefaultTextColor();
            }

            if (layoutVO.jackpot.offsets == null) {
                layoutVO.jackpot.offsets = new LinkedHashMap<String, List<Integer>>();
            }

            // A "paytable" or "spin" entry is set only when it is missing or mapped to null; an
            // existing list is kept as it is.
            if (layoutVO.jackpot.offsets.get("paytable") == null) {
                layoutVO.jackpot.offsets.put("paytable", getDefaultPaytableButtonPosition());
            }

            if (layoutVO.jackpot.offsets.get("spin") == null) {
                layoutVO.jackpot.offsets.put("spin", getDefaultSpinButtonPosition());
            }

            if (layoutVO.jackpot.assets == null) {
                layoutVO.jackpot.assets = new LinkedHashMap<String, String>();
            }

            // Runs only after the map is known to be non-null. Subclasses may add, overwrite or
            // clear entries here.
            populateMissingFields(layoutVO.jackpot.assets);

            for (String key : layoutVO.jackpot.assets.keySet()) {
                String path = layoutVO.jackpot.assets.get(key);
                // Entries with a null path are skipped, so a key can be present without causing a
                // download.
                if (path != null) {
                    DownloadTask task = new DownloadTask(vo.getCdnURL() + NameUtil.iosPngFile(vo.name, path, vo.isTablet()) + vo.cacheString(), Config.SD_ASSETS_DIR + NameUtil.andPngFile(vo.name, path, vo.isTablet()), overriding);
                    group.addTask(task);
                }
            }
        }

        return group;
    }

    abstract protected String getDefaultTextColor();
    abstract protected List<Integer> getDefaultSpinButtonPosition();
    abstract protected List<Integer> getDefaultPaytableButtonPosition();
    abstract protected void populateMissingFields(Map<String, String> assets);
}
