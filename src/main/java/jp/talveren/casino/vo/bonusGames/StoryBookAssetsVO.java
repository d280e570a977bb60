package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

/**
 * Lists the story book game's images and audio. createDownloadTasks adds to the parent's group a
 * second background, then the energy ball, locket, wand and four enchantress images, then the
 * audio's group as one nested task.
 */
public class StoryBookAssetsVO extends AssetsVO {
    public String background2;

    public String blueenchantress;
    public String energyball;
    public String greenenchantress;
    public String locket;
    public String orangeenchantress;
    public String redenchantress;
    public String wand;

    /**
     * Created eagerly, so createDownloadTasks finds an audio object unless the field is replaced
     * with null.
     */
    public StoryBookAudioVO audio = new StoryBookAudioVO();

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
        final TaskGroup downloadTasks = super.createDownloadTasks(bonusGame);

        // Only background2 uses the iOS 5 path variant; the other images use getIosImageFilePath.
        downloadTasks.addTask(new DownloadTask(bonusGame.getIos5ImageFilePath(background2), bonusGame.getAndImageFilePath(background2), false));

        downloadTasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(energyball), bonusGame.getAndImageFilePath(energyball), false));
        downloadTasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(locket), bonusGame.getAndImageFilePath(locket), false));
        downloadTasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(wand), bonusGame.getAndImageFilePath(wand), false));
        downloadTasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(blueenchantress), bonusGame.getAndImageFilePath(blueenchantress),
                false));
        downloadTasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(greenenchantress), bonusGame.getAndImageFilePath(greenenchantress),
                false));
        downloadTasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(orangeenchantress), bonusGame.getAndImageFilePath(orangeenchantress),
                false));
        downloadTasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(redenchantress), bonusGame.getAndImageFilePath(redenchantress),
                false));

        // The audio group is nested as a single task after all the images.
        downloadTasks.addTask(audio.createDownloadTasks(bonusGame));

        return downloadTasks;
    }

    @Override
    public AudioVO getAudio() {
        return audio;
    }
}
