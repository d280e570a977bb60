/*
 * Adds three extra images and its audio's download group to the base asset tasks for the Bookem
 * game.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class BookemAssetsVO extends AssetsVO
{
    public String background2;
    public String lamp;
    public String lamp_halo;

	public BookemAudioVO audio;

	/**
	 * Creates a default audio object so that audio is non-null from construction onward.
	 */
	public BookemAssetsVO() {
	    audio = new BookemAudioVO();
	}

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO) {
        TaskGroup downloadTasks = super.createDownloadTasks(bonusGameVO);

        // background2 uses the Ios5 path variant, like the base background, while the lamp images
        // use the regular path.
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIos5ImageFilePath(background2), bonusGameVO.getAndImageFilePath(background2), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(lamp), bonusGameVO.getAndImageFilePath(lamp), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(lamp_halo), bonusGameVO.getAndImageFilePath(lamp_halo), false));

        downloadTasks.addTask(audio.createDownloadTasks(bonusGameVO));

        return downloadTasks;
    }

    @Override
    public AudioVO getAudio() {
        return audio;
    }

}
