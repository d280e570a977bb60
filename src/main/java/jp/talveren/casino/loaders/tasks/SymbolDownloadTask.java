/*
 * Builds the download tasks for one reel symbol's images, with the file set chosen by the symbol's
 * runtime type.
 */
package jp.talveren.casino.loaders.tasks;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.Config;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.MajorSymbolVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.SymbolVO;

public class SymbolDownloadTask extends TaskGroup {

    /**
     * The symbol this group was built for, kept after construction.
     */
    public final SymbolVO mSymbolVO;

    public SymbolDownloadTask(SlotMachineVO vo, boolean overriding, SymbolVO symbol) {

        mSymbolVO = symbol;

        // A MajorSymbolVO gets one download per animation frame from its own folder, indexed from
        // 0 to animation_num - 1. With animation_num 3 that is frames 0, 1 and 2, and with zero or
        // less no task is added. Any other symbol gets a single file from the "minors" folder,
        // with frame index -1.
        if (symbol instanceof MajorSymbolVO) {
            // major
            MajorSymbolVO major = (MajorSymbolVO) symbol;
            for (int i = 0; i < major.animation_num; i++) {
                addTask(new DownloadTask(vo.getCdnURL() + NameUtil.iosSymbolFileV2(symbol.mTheme, major.folder, symbol.asset_key, i, vo.isTablet()) + vo.cacheString(), Config.SD_ASSETS_DIR + NameUtil.andSymbolFile(symbol.mTheme, major.folder, symbol.asset_key, i, vo.isTablet()), overriding));
            }

        } else {
            // minor
            addTask(new DownloadTask(vo.getCdnURL() + NameUtil.iosSymbolFileV2(symbol.mTheme, "minors", symbol.asset_key, -1, vo.isTablet()) + vo.cacheString(), Config.SD_ASSETS_DIR + NameUtil.andSymbolFile(symbol.mTheme, "minors", symbol.asset_key, -1, vo.isTablet()), overriding));
        }
    }

}
