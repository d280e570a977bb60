/*
 * Holds the image names for the Diner spin-wheel art and its audio set, and turns them into
 * download tasks added to the base asset group. Each name is resolved twice through the bonus
 * game, once into an iOS path and once into an Android path, to make one DownloadTask.
 */
package jp.talveren.casino.bonus.diner;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

/**
 * This class holds the downloadable assets for the Diner bonus game
 */
public class DinerAssetsVO extends AssetsVO {
    public String spinbutton, dialogbox;
    public String recordtip, recordhead, recorddisc;
    public DinerAudioVO audio;

    public DinerAssetsVO() {
        super();
        // Created here so an instance built with the no-argument constructor already has an audio
        // set for getAudio and the download step.
        audio = new DinerAudioVO();
    }

    @Override
    public AudioVO getAudio() {
        return audio;
    }

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
        TaskGroup group = super.createDownloadTasks(bonusGame);
        group.addTask(new DownloadTask(bonusGame.getIosImageFilePath(dialogbox),
                bonusGame.getAndImageFilePath(dialogbox), false));
        group.addTask(new DownloadTask(bonusGame.getIosImageFilePath(spinbutton),
                bonusGame.getAndImageFilePath(spinbutton), false));
        group.addTask(new DownloadTask(bonusGame.getIosImageFilePath(recordhead),
                bonusGame.getAndImageFilePath(recordhead), false));
        group.addTask(new DownloadTask(bonusGame.getIosImageFilePath(recordtip),
                bonusGame.getAndImageFilePath(recordtip), false));
        group.addTask(new DownloadTask(bonusGame.getIosImageFilePath(recorddisc),
                bonusGame.getAndImageFilePath(recorddisc), false));
        // The audio's own task group is nested inside this group as a single task, after the five
        // image downloads.
        group.addTask(audio.createDownloadTasks(bonusGame));
        return group;
    }
}
