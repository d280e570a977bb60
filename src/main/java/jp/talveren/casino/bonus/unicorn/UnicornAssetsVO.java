/*
 * Holds the file names of the unicorn bonus images and its audio set, and adds their downloads to
 * the inherited asset batch. UnicornScene later looks textures up by these same image names, so
 * the dialog box, spin button, record disc and record tip shown on screen all come from the files
 * fetched here.
 */
package jp.talveren.casino.bonus.unicorn;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class UnicornAssetsVO extends AssetsVO
{
    public String dialogbox      = null;
    public String spinbutton       = null;
    public String recordtip       = null;
    public String recorddisc     = null;
    public UnicornAudioVO audio = new UnicornAudioVO();

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO)
    {
        // Starts from the base asset tasks so the four images below are appended to that batch;
        // each image gets one task that carries both its iOS and its Android path.
        TaskGroup taskGroup = super.createDownloadTasks(bonusGameVO);
        taskGroup.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(dialogbox), bonusGameVO.getAndImageFilePath(dialogbox), false));
        taskGroup.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(spinbutton), bonusGameVO.getAndImageFilePath(spinbutton), false));
        taskGroup.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(recordtip), bonusGameVO.getAndImageFilePath(recordtip), false));
        taskGroup.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(recorddisc), bonusGameVO.getAndImageFilePath(recorddisc), false));

        // The audio tasks join as a nested group, so the sounds load in the same batch as the
        // images.
        taskGroup.addTask(audio.createDownloadTasks(bonusGameVO));
        return taskGroup;
    }

    @Override
    public AudioVO getAudio()
    {
        return audio;
    }

}
