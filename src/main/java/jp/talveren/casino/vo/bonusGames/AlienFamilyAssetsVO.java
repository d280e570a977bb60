/*
 * Lists the image and audio asset names for the alien family bonus game and turns them into one
 * download task group. The base class's shared images and animations come first, then the eight
 * symbol images, then the nested audio group. Each image is copied from its iOS path to its
 * Android path without the override flag.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class AlienFamilyAssetsVO extends AssetsVO implements MatchTwoAssetsVO {

    public String cat;
    public String greek;
    public String wingedalien;
    public String ringedalien;
    public String bubblehead;
    public String dragon;
    public String icequeen;
    public String lightning;
    public AlienFamilyAudioVO audio;

    @Override
    public AudioVO getAudio() {
        return audio;
    }

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO) {
        // Starts from the base group, so the loading, background, rewards, tap button and
        // animation tasks all come before the symbols.
        TaskGroup downloadTasks = super.createDownloadTasks(bonusGameVO);

        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(bubblehead), bonusGameVO.getAndImageFilePath(bubblehead), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(cat), bonusGameVO.getAndImageFilePath(cat), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(dragon), bonusGameVO.getAndImageFilePath(dragon), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(greek), bonusGameVO.getAndImageFilePath(greek), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(icequeen), bonusGameVO.getAndImageFilePath(icequeen), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(lightning), bonusGameVO.getAndImageFilePath(lightning), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(ringedalien), bonusGameVO.getAndImageFilePath(ringedalien), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(wingedalien), bonusGameVO.getAndImageFilePath(wingedalien), false));

        // Audio tasks are added as one nested group after all images; audio must be non-null here.
        downloadTasks.addTask(audio.createDownloadTasks(bonusGameVO));

        return downloadTasks;
    }

}
