/*
 * Asset set for the Love Bites wheel: five image keys from the payload plus its own audio set, all
 * queued for download after the base assets.
 */
package jp.talveren.casino.bonus.lovebites;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class LoveBitesAssetsVO extends AssetsVO {

    public String dialogbox;
    public String spinbutton;
    public String recordhead;
    public String recordtip;
    public String recorddisc;
    public LoveBitesAudioVO audio = new LoveBitesAudioVO();

    @Override
    public AudioVO getAudio() {
        return audio;
    }
    
    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {

        // Starting from the base class's task group keeps the shared assets in the download; the
        // five images below are appended to it.
        TaskGroup tasks = super.createDownloadTasks(bonusGame);
        // Each image key is turned into an iOS path and an Android path by the bonus game, and
        // both go into one DownloadTask.
        tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(dialogbox), bonusGame.getAndImageFilePath(dialogbox),false));
        tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(spinbutton), bonusGame.getAndImageFilePath(spinbutton),false));
        tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(recordhead), bonusGame.getAndImageFilePath(recordhead),false));
        tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(recordtip), bonusGame.getAndImageFilePath(recordtip),false));
        tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(recorddisc), bonusGame.getAndImageFilePath(recorddisc),false));
        
        // The audio files join as one nested task group, not as separate tasks.
        tasks.addTask(audio.createDownloadTasks(bonusGame));

        return tasks;
    }

}
