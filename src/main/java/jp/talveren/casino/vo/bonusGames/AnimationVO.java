/*
 * Names one animation by asset key and frame count, and builds one download task per frame.
 */
package jp.talveren.casino.vo.bonusGames;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.VO;

public class AnimationVO implements VO {
    public String asset_key;
    public int animation_num;

    public AnimationVO() {
    }

    public AnimationVO(String assetKey, int animationNum) {
        animation_num = animationNum;
        asset_key = assetKey;
    }

    /**
     * Receives each JSON property that has no matching field and drops it, so extra keys don't
     * fail deserialization.
     */
    @JsonAnySetter
    public void setProperty(String property, Object value) {
    }

    /**
     * Adds tasks for frames 0 to animation_num-1; for example, 3 gives frames 0, 1 and 2, and zero
     * or less gives an empty group. Each task copies from the CDN URL plus the iOS file name to
     * the SD root folder plus the Android name.
     */
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO) {
        TaskGroup downloadTasks = new TaskGroup();

        for (int i = 0; i < animation_num; ++i) {
            downloadTasks.addTask(new DownloadTask(
                    bonusGameVO.getMachineVO().getCdnURL()
                            + NameUtil.iosBonusGameAniFile(bonusGameVO.getMachineVO().name, asset_key, i, bonusGameVO.getMachineVO().isTablet()),
                    bonusGameVO.getMachineVO().getSdRootFolder()
                            + NameUtil.andBonusGameAniFile(bonusGameVO.getMachineVO().name, asset_key, i, bonusGameVO.getMachineVO().isTablet()),
                    false));
        }

        return downloadTasks;
    }
}
