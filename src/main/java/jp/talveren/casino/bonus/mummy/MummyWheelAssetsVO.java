/*
 * Mummy wheel asset set with five image keys and an audio set, queued for download after the base
 * assets; the constructor fixes the loading key so that it starts non-null.
 */
package jp.talveren.casino.bonus.mummy;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class MummyWheelAssetsVO extends AssetsVO {

    public String wheel;
    public String spinButton;
    public String snakehead;

    public String dialogbox;
    public String snakeHeadBase;

    /**
     * The constructor leaves this null, and createDownloadTasks dereferences it, so it must be
     * assigned before that call.
     */
    public MummyWheelAudioVO audio;

    /**
     * initialize non null loading assets.
     */
    public MummyWheelAssetsVO() {
        loading = "BigSpin/dialog/loading";
    }

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {

        // Base tasks come first, then the images in this order: dialog box, snake head, snake head
        // base, wheel, spin button.
        TaskGroup tasks = super.createDownloadTasks(bonusGame);

        tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(dialogbox), bonusGame
                .getAndImageFilePath(dialogbox), false));

        tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(snakehead), bonusGame
                .getAndImageFilePath(snakehead), false));

        tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(snakeHeadBase), bonusGame
                .getAndImageFilePath(snakeHeadBase), false));

        tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(wheel), bonusGame
                .getAndImageFilePath(wheel), false));

        tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(spinButton), bonusGame
                .getAndImageFilePath(spinButton), false));

        // The audio files go in as a single nested task group built by MummyWheelAudioVO.
        tasks.addTask(audio.createDownloadTasks(bonusGame));
        return tasks;
    }

    @Override
    public AudioVO getAudio() {
        return audio;
    }

}
