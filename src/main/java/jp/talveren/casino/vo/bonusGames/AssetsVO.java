/*
 * Base for each bonus game's asset list: four shared images with default names, optional
 * animations, and a per-game audio object. Subclasses extend the one-argument createDownloadTasks
 * and chain back to it.
 */
package jp.talveren.casino.vo.bonusGames;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import java.util.Map;

import jp.talveren.casino.vo.VO;

public abstract class AssetsVO implements VO  {

    /**
     * These defaults hold unless deserialization supplies other names.
     */
    public String loading = "dialog/loading";
    public String background = "background+jpg";
    public String rewards = "dialog/rewards+jpg";
    public String tap_button = "dialog/tap2play";
    public Map<String, AnimationVO> animations;

    /**
     * Unknown JSON properties are swallowed here.
     */
    @JsonAnySetter
    public void setProperty(String property, Object value) {
    }

    public abstract AudioVO getAudio();

    /**
     * Passes false for override; subclasses that override this and call super reach the base tasks
     * through it.
     */
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO) {
        return createDownloadTasks(bonusGameVO, false);
    }

    /**
     * Subclass extras added in an override of the one-argument form are left out when this form is
     * called directly. The override flag reaches only the four base images, and animation tasks
     * use false.
     */
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO, boolean override) {
        TaskGroup downloadTasks = new TaskGroup();

        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(loading), bonusGameVO.getAndImageFilePath(loading), override));
        // The background uses the Ios5 path variant, unlike the other three images.
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIos5ImageFilePath(background), bonusGameVO.getAndImageFilePath(background), override));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(rewards), bonusGameVO.getAndImageFilePath(rewards), override));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(tap_button), bonusGameVO.getAndImageFilePath(tap_button), override));

        // A null map means no animations are queued.
        if (animations != null) {
            for (String key : animations.keySet()) {
                downloadTasks.addTask(animations.get(key).createDownloadTasks(bonusGameVO));
            }
        }

        return downloadTasks;
    }
}
