/*
 * Builds the full set of image downloads for one slot machine on its first run, then runs them as
 * a group. Each remote file is the CDN url plus an iOS-style asset name plus the machine's cache
 * string. It is saved under the SD assets directory with the Android-style name, and the override
 * flag goes to every child. A properties file holding the asset MD5 under the key version is
 * written at the machine's version path, and symbols, jackpot, scatter and pay-table assets are
 * handed to their own task groups.
 */
package jp.talveren.casino.loaders.tasks;

import android.util.Log;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.loaders.tasks.WritePropertiesFileTask;

import java.util.Properties;
import java.util.Set;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.jackpot.BaseJackpotWin;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.LayoutConfigVO;
import jp.talveren.casino.vo.PaylineDisplayVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.SymbolVO;

public class MachineImageDownloadTask extends TaskGroup {
    private static final String TAG = MachineImageDownloadTask.class.getSimpleName();
    private final SlotMachineVO mVO;
    /**
     * Passed unchanged to every child download and to the version file write.
     */
    private final boolean mOverriding;

    /**
     * retry goes to the base group; getRetryMax() later forwards the same limit to the jackpot
     * sub-task.
     */
    public MachineImageDownloadTask(SlotMachineVO slotMachine, boolean override, int retry) {
        super(retry);
        mVO = slotMachine;
        mOverriding = override;
    }

    @Override
    protected boolean runTasks() {
        // Checked on every run, before the add-once guard, so a machine without a layout config
        // fails each attempt without queueing anything.
        LayoutConfigVO layout = mVO.getLayoutConfig();
        if (layout == null) {
            Log.e(TAG, "elements_config is NULL");
            return false;
        }
        // test if we have already added tasks
        if (getTasks().size() == 0) {
            // write the asset version file
            Properties verProps = new Properties();
            verProps.setProperty("version", String.valueOf(mVO.getAssetMd5()));
            addTask(new WritePropertiesFileTask(verProps, mVO.getVersionPath(), mOverriding));
            // Loading screen: fetched under its ios5 JPG name and stored under its Android JPG
            // name. The single assets that follow pair names the same way, using PNG or JPG and
            // the ios5 or ios variant.
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil
                    .ios5JpgFile(mVO.name, "loading_screen", mVO.isTablet()) + mVO.cacheString(), Config
                    .SD_ASSETS_DIR + NameUtil.andJpgFile(mVO.name, "loading_screen", mVO.isTablet()), mOverriding));
            // The jackpot group is built by BaseJackpotWin with this machine's override flag and
            // retry limit, and only for jackpot machines.
            if (mVO.is_jackpot_machine) {
                addTask(BaseJackpotWin.getJackpotMachineDownloadTask(mVO, mOverriding, getRetryMax()));
            }
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil
                    .ios5PngFile(mVO.name, "hud_top_bg", mVO.isTablet()) + mVO.cacheString(), Config
                    .SD_ASSETS_DIR + NameUtil.andPngFile(mVO.name, "hud_top_bg", mVO.isTablet()), mOverriding));
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil
                    .ios5PngFile(mVO.name, "hud_bottom_bg", mVO.isTablet()) + mVO.cacheString(), Config
                    .SD_ASSETS_DIR + NameUtil.andPngFile(mVO.name, "hud_bottom_bg", mVO.isTablet()), mOverriding));
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil
                    .iosJpgFile(mVO.name, layout.getBackName(), mVO.isTablet()) + mVO.cacheString(), Config
                    .SD_ASSETS_DIR + NameUtil.andJpgFile(mVO.name, layout.getBackName(), mVO.isTablet()), mOverriding));
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil
                    .ios5PngFile(mVO.name, layout.getFrontName(), mVO.isTablet()) + mVO.cacheString(), Config
                    .SD_ASSETS_DIR + NameUtil.andPngFile(mVO.name, layout.getFrontName(), mVO.isTablet()), mOverriding));
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil
                    .iosPngFile(mVO.name, layout.getBigWinName(), mVO.isTablet()) + mVO.cacheString(), Config
                    .SD_ASSETS_DIR + NameUtil.andPngFile(mVO.name, layout.getBigWinName(), mVO.isTablet()), mOverriding));

            // symbols loop
            Set<String> symbolNames = mVO.mAllSymbols.keySet();
            // One SymbolDownloadTask per entry in the symbol map, each given this group's
            // mTaskDelay before it is added.
            for (String key : symbolNames) {
                SymbolVO symbol = mVO.mAllSymbols.get(key);
                SymbolDownloadTask symbolTask = new SymbolDownloadTask(mVO, mOverriding, symbol);
                symbolTask.setTaskDelay(mTaskDelay);
                addTask(symbolTask);
            }

            // payline loop
            int num = layout.getPaylineNum();
            for (int i = 0; i < num; i++) {
                // Payline numbers are 1-based: with getPaylineNum() of 3, paylines 1, 2 and 3 are
                // fetched as PIP v2 assets.
                PaylineDisplayVO payline = layout.getPayline(i + 1);
                addTask(new DownloadTask(mVO.getCdnURL() + NameUtil
                        .iosPipV2(mVO.name, payline.getAssetName(), mVO.isTablet()) + mVO.cacheString(), Config
                        .SD_ASSETS_DIR + NameUtil.andPipV2(mVO.name, payline.getAssetName(), mVO.isTablet()),
                        mOverriding));
            }

            // scatter animation win tasks group
            addTask(new ScatterWinDowloadTask(mVO, mOverriding));

            addTask(new PayTableDownloadTask(mVO, mOverriding));
        }
        // On a retry the size guard has skipped re-adding, so the same children run again rather
        // than being duplicated.
        return super.runTasks();
    }
}
