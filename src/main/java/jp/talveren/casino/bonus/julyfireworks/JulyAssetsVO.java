/*
 * Asset description for the fireworks chest bonus, adding three image keys and a fireworks audio
 * set to the chest assets. createDownloadTasks extends the base task group with the three images
 * and then the audio group. setupAnimation registers a single fireworks animation.
 */
package jp.talveren.casino.bonus.julyfireworks;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import java.util.HashMap;

import jp.talveren.casino.bonus.generic.chest.ChestAssetsVO;
import jp.talveren.casino.vo.bonusGames.AnimationVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class JulyAssetsVO extends ChestAssetsVO {

    public String key;
    public String text_overlay;
    public String timer_overlay;
    public JulyAudioVO audio;

    @Override
    public TaskGroup createDownloadTasks(final BonusGameVO vo) {
        TaskGroup taskGroup = super.createDownloadTasks(vo);
        // Each image key yields one task that holds both its iOS and Android paths.
        taskGroup.addTask(new DownloadTask(vo.getIosImageFilePath(key), vo.getAndImageFilePath(key), false));
        taskGroup.addTask(new DownloadTask(vo.getIosImageFilePath(text_overlay), vo.getAndImageFilePath(text_overlay),
                false));
        taskGroup.addTask(new DownloadTask(vo.getIosImageFilePath(timer_overlay), vo.getAndImageFilePath(timer_overlay),
                false));
        taskGroup.addTask(getAudioDownloadTasks(vo));
        return taskGroup;
    }

    /**
     * Nests the audio tasks as one sub-group, and throws NullPointerException if audio is null.
     */
    protected TaskGroup getAudioDownloadTasks(final BonusGameVO vo) {
        return (audio.createDownloadTasks(vo));
    }

    @Override
    public AudioVO getAudio() {
        return audio;
    }

    @Override
    public void setupAnimation() {
        // A new map replaces any existing one, so the fireworks entry is the only animation.
        animations = new HashMap<String, AnimationVO>();

        AnimationVO aniVO = new AnimationVO();
        aniVO.animation_num = 17;
        aniVO.asset_key = "fireworks";
        animations.put(aniVO.asset_key, aniVO);
    }
}
