/*
 * Holds the asset file names for the three-card monte bonus game, including its table, the three
 * card faces and two gambler images, and the audio file names that its audio object covers.
 * createDownloadTasks extends the base download group with one task per image, each built from the
 * iOS and Android paths for the same name, and then nests the audio object's own task group. The
 * audio field must be set before getAudio or the download tasks are used.
 */
package jp.talveren.casino.bonus.generic.monte;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class MonteAssetVO extends AssetsVO {

    public MonteAudioVO audio;

    public String king;
    public String queen;
    public String ace;
    public String gambler_happy;
    public String gambler_unhappy;
    public String table;

    /**
     * Delegates to the audio object, so the audio file list is defined only in MonteAudioVO.
     */
    protected TaskGroup getAudioDownloadTasks(BonusGameVO bonusGameVO) {
        return audio.createDownloadTasks(bonusGameVO);
    }

    @Override
    public AudioVO getAudio() {
        return audio;
    }

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO) {
        // Starts from the base class's task group and appends to it, so the base downloads are
        // kept and this game's files are added after them.
        TaskGroup tasks = super.createDownloadTasks(bonusGameVO);

        // Table
        tasks.addTask(new DownloadTask(
                bonusGameVO.getIosImageFilePath(this.table),
                bonusGameVO.getAndImageFilePath(this.table), false));

        // Ace
        tasks.addTask(new DownloadTask(
                bonusGameVO.getIosImageFilePath(this.ace),
                bonusGameVO.getAndImageFilePath(this.ace), false));

        // King
        tasks.addTask(new DownloadTask(
                bonusGameVO.getIosImageFilePath(this.king),
                bonusGameVO.getAndImageFilePath(this.king), false));

        // Queen
        tasks.addTask(new DownloadTask(
                bonusGameVO.getIosImageFilePath(this.queen),
                bonusGameVO.getAndImageFilePath(this.queen), false));

        // Gambler Happy
        tasks.addTask(new DownloadTask(
                bonusGameVO.getIosImageFilePath(this.gambler_happy),
                bonusGameVO.getAndImageFilePath(this.gambler_happy), false));

        // Gambler Unhappy
        tasks.addTask(new DownloadTask(
                bonusGameVO.getIosImageFilePath(this.gambler_unhappy),
                bonusGameVO.getAndImageFilePath(this.gambler_unhappy), false));

        // Audio
        tasks.addTask(getAudioDownloadTasks(bonusGameVO));

        return tasks;
    }
}
