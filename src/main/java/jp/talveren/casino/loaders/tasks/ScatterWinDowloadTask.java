/*
 * Queues, as one task group, downloads of six PNG assets for one slot machine's scatter-win
 * screen. Each asset name comes from the layout config's scatter_win assets. The remote path joins
 * the CDN URL, the NameUtil.iosPngFile name and the cache string. The local path joins the SD
 * assets directory and the NameUtil.andPngFile name.
 */
package jp.talveren.casino.loaders.tasks;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.Config;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.ScatterWinAssetsVO;
import jp.talveren.casino.vo.SlotMachineVO;

public class ScatterWinDowloadTask extends TaskGroup {

    /**
     * The overriding flag goes unchanged to every DownloadTask. vo must already carry a layout
     * config with scatter_win.assets, because these are read without null checks.
     */
    public ScatterWinDowloadTask(SlotMachineVO vo, boolean overriding) {

        final ScatterWinAssetsVO assetsVO = vo.getLayoutConfig().scatter_win.assets;

        // The cache string is added only to the remote URL, never to the local file path, so the
        // saved file name stays the same whatever its value.
        DownloadTask task1 = new DownloadTask(vo.getCdnURL() + NameUtil.iosPngFile(vo.name, assetsVO.background, vo.isTablet()) + vo.cacheString(), Config.SD_ASSETS_DIR + NameUtil.andPngFile(vo.name, assetsVO.background, vo.isTablet()), overriding);
        addTask(task1);

        DownloadTask task2 = new DownloadTask(vo.getCdnURL() + NameUtil.iosPngFile(vo.name, assetsVO.home_disabled, vo.isTablet()) + vo.cacheString(), Config.SD_ASSETS_DIR + NameUtil.andPngFile(vo.name, assetsVO.home_disabled, vo.isTablet()), overriding);
        addTask(task2);

        DownloadTask task3 = new DownloadTask(vo.getCdnURL() + NameUtil.iosPngFile(vo.name, assetsVO.home_enabled, vo.isTablet()) + vo.cacheString(), Config.SD_ASSETS_DIR + NameUtil.andPngFile(vo.name, assetsVO.home_enabled, vo.isTablet()), overriding);
        addTask(task3);

        DownloadTask task4 = new DownloadTask(vo.getCdnURL() + NameUtil.iosPngFile(vo.name, assetsVO.overlay_freespin, vo.isTablet()) + vo.cacheString(), Config.SD_ASSETS_DIR + NameUtil.andPngFile(vo.name, assetsVO.overlay_freespin, vo.isTablet()), overriding);
        addTask(task4);

        DownloadTask task5 = new DownloadTask(vo.getCdnURL() + NameUtil.iosPngFile(vo.name, assetsVO.overlay_freespin_text, vo.isTablet()) + vo.cacheString(), Config.SD_ASSETS_DIR + NameUtil.andPngFile(vo.name, assetsVO.overlay_freespin_text, vo.isTablet()), overriding);
        addTask(task5);

        DownloadTask task6 = new DownloadTask(vo.getCdnURL() + NameUtil.iosPngFile(vo.name, assetsVO.overlay_freespin_text_lose, vo.isTablet()) + vo.cacheString(), Config.SD_ASSETS_DIR + NameUtil.andPngFile(vo.name, assetsVO.overlay_freespin_text_lose, vo.isTablet()), overriding);
        addTask(task6);
    }
}
