/*
 * Queues downloads for up to three optional images of one popup when the group is constructed, and
 * keeps the popup so callers can read it back through getPopup().
 */
package jp.talveren.casino.loaders.tasks;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.PopupVO;

public class PopupDownloadTask extends TaskGroup {
    private PopupVO mPopupVO;

    public PopupDownloadTask(PopupVO popup, boolean override) {
        // Passes a retry setting of 1 to the base group.
        super(1);
        // A null image field is skipped, so a popup with no images yields an empty group. The
        // remote URL is the login CDN url plus images/production_v2/ plus the stored path, which
        // means mLoginResultVO must already be set.
        if (popup.image_path != null) {
            addTask(new DownloadTask(Model.getInstance().mLoginResultVO.cdn_url + "images/production_v2/" + popup
                    .image_path, Config.SD_ASSETS_DIR + NameUtil
                    .andPopupFile(popup.image_path), override));
        }
        if (popup.center_image != null) {
            addTask(new DownloadTask(Model.getInstance().mLoginResultVO.cdn_url + "images/production_v2/" + popup
                    .center_image, Config.SD_ASSETS_DIR + NameUtil
                    .andPopupFile(popup.center_image), override));
        }
        if (popup.side_image != null) {
            addTask(new DownloadTask(Model.getInstance().mLoginResultVO.cdn_url + "images/production_v2/" + popup
                    .side_image, Config.SD_ASSETS_DIR + NameUtil
                    .andPopupFile(popup.side_image), override));
        }
        mPopupVO = popup;
    }

    public PopupVO getPopup() {
        return mPopupVO;
    }

}
