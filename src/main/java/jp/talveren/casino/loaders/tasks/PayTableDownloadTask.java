/*
 * Queues the pay-table screen images for one slot machine when the group is constructed, so the
 * list is fixed as soon as the group exists. Names come from the pay-table assets in the machine's
 * layout config. Each file is fetched from the CDN under its iOS name plus the cache string and
 * saved under the SD assets directory with its Android name. Seven PNG images are always queued
 * (the background and the enabled and disabled home, next and previous buttons), followed by two
 * to four JPG info pages.
 */
package jp.talveren.casino.loaders.tasks;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.Config;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.PayTableAssetsVO;
import jp.talveren.casino.vo.SlotMachineVO;

public class PayTableDownloadTask extends TaskGroup {

    /**
     * The layout config and its pay_table are read with no null check, so they must already be
     * present; MachineImageDownloadTask builds this group only after confirming the layout exists.
     */
    public PayTableDownloadTask(SlotMachineVO mVO, boolean mOverriding) {
        PayTableAssetsVO assets = mVO.getLayoutConfig().pay_table.assets;
        addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosPngFile(mVO.name, assets.background,
                mVO.isTablet()) + mVO.cacheString(),
                Config.SD_ASSETS_DIR + NameUtil.andPngFile(mVO.name, assets.background, mVO.isTablet()), mOverriding));
        addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosPngFile(mVO.name, assets.home_disabled,
                mVO.isTablet()) + mVO.cacheString(),
                Config.SD_ASSETS_DIR + NameUtil.andPngFile(mVO.name, assets.home_disabled, mVO.isTablet()), mOverriding));
        addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosPngFile(mVO.name, assets.home_enabled,
                mVO.isTablet()) + mVO.cacheString(),
                Config.SD_ASSETS_DIR + NameUtil.andPngFile(mVO.name, assets.home_enabled, mVO.isTablet()), mOverriding));
        addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosPngFile(mVO.name, assets.next_disabled,
                mVO.isTablet()) + mVO.cacheString(),
                Config.SD_ASSETS_DIR + NameUtil.andPngFile(mVO.name, assets.next_disabled, mVO.isTablet()), mOverriding));
        addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosPngFile(mVO.name, assets.next_enabled,
                mVO.isTablet()) + mVO.cacheString(),
                Config.SD_ASSETS_DIR + NameUtil.andPngFile(mVO.name, assets.next_enabled, mVO.isTablet()), mOverriding));
        addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosPngFile(mVO.name, assets.previous_disabled,
                mVO.isTablet()) + mVO.cacheString(),
                Config.SD_ASSETS_DIR + NameUtil.andPngFile(mVO.name, assets.previous_disabled, mVO.isTablet()),
                mOverriding));
        addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosPngFile(mVO.name, assets.previous_enabled,
                mVO.isTablet()) + mVO.cacheString(),
                Config.SD_ASSETS_DIR + NameUtil.andPngFile(mVO.name, assets.previous_enabled, mVO.isTablet()),
                mOverriding));
        // The first two info pages are always queued; pages three and four are optional.
        addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosJpgFile(mVO.name, assets.pay_info_1,
                mVO.isTablet()) + mVO.cacheString(),
                Config.SD_ASSETS_DIR + NameUtil.andJpgFile(mVO.name, assets.pay_info_1, mVO.isTablet()), mOverriding));
        addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosJpgFile(mVO.name, assets.pay_info_2,
                mVO.isTablet()) + mVO.cacheString(),
                Config.SD_ASSETS_DIR + NameUtil.andJpgFile(mVO.name, assets.pay_info_2, mVO.isTablet()), mOverriding));
        // A null name means the page is absent, so a machine with only pay_info_3 set ends with 10
        // tasks, and one with neither set ends with 9.
        if (assets.pay_info_3 != null) {
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosJpgFile(mVO.name, assets.pay_info_3,
                    mVO.isTablet()) + mVO.cacheString(),
                    Config.SD_ASSETS_DIR + NameUtil.andJpgFile(mVO.name, assets.pay_info_3, mVO.isTablet()), mOverriding));
        }
        // Checked independently of page three, so page four is fetched even when page three is
        // absent.
        if (assets.pay_info_4 != null) {
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosJpgFile(mVO.name, assets.pay_info_4,
                    mVO.isTablet()) + mVO.cacheString(),
                    Config.SD_ASSETS_DIR + NameUtil.andJpgFile(mVO.name, assets.pay_info_4, mVO.isTablet()), mOverriding));
        }
    }
}
