/*
 * Extends the chest asset set with two overlay images and the Wonderland audio, adds their
 * downloads to the inherited batch, and declares a single present animation. The audio field has
 * no default, so it must be set before createDownloadTasks or getAudio is used.
 */
package jp.talveren.casino.bonus.wonderland;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import java.util.HashMap;

import jp.talveren.casino.bonus.generic.chest.ChestAssetsVO;
import jp.talveren.casino.vo.bonusGames.AnimationVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class WonderlandAssetsVO extends ChestAssetsVO
{
    public String text_overlay = null;
    public String timer_overlay = null;
    public WonderlandAudioVO audio;

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO)
    {
        // The two overlay images are appended to the base chest tasks, each as one task with its
        // iOS and Android paths.
        TaskGroup lTaskGroup = super.createDownloadTasks(bonusGameVO);
        lTaskGroup.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(text_overlay), bonusGameVO.getAndImageFilePath(text_overlay), false));
        lTaskGroup.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(timer_overlay), bonusGameVO.getAndImageFilePath(timer_overlay), false));
        lTaskGroup.addTask(getAudioDownloadTasks(bonusGameVO));
        return lTaskGroup;
    }

    /**
     * Overriding this changes which audio tasks join the batch; as written it throws
     * NullPointerException while audio is null.
     */
    protected TaskGroup getAudioDownloadTasks(BonusGameVO bonusGameVO)
    {
        return audio.createDownloadTasks(bonusGameVO);
    }
    
    @Override
    public AudioVO getAudio()
    {
        return audio;
    }
    
    @Override
    public void setupAnimation()
    {
        // Replaces any inherited animation map with a single entry keyed "present" holding one
        // animation; the key serves as both the map key and the asset key.
        animations = new HashMap<String, AnimationVO>();
        AnimationVO present = new AnimationVO();
        present.animation_num = 1;
        present.asset_key = "present";
        animations.put(present.asset_key, present);
    }
}
