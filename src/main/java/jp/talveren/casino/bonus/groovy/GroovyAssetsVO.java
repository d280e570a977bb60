/*
 * Describes the Groovy bonus assets: two overlay images, an audio set and four coloured
 * animations. createDownloadTasks gathers every file into one task group, and it nests the audio
 * group that GroovyAudioVO builds.
 */
package jp.talveren.casino.bonus.groovy;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import java.util.HashMap;

import jp.talveren.casino.bonus.generic.chest.ChestAssetsVO;
import jp.talveren.casino.vo.bonusGames.AnimationVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class GroovyAssetsVO extends ChestAssetsVO {

    public String text_overlay;
    public String timer_overlay;
    public GroovyAudioVO audio;

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO vo) {
        // The parent's chest download tasks come first, and the two overlay images and an audio
        // subgroup are appended after them.
        TaskGroup tasks = super.createDownloadTasks(vo);
        tasks.addTask(new DownloadTask(vo.getIosImageFilePath(text_overlay), vo.getAndImageFilePath(text_overlay), false));
        tasks.addTask(new DownloadTask(vo.getIosImageFilePath(timer_overlay), vo.getAndImageFilePath(timer_overlay), false));
        // The audio field must be set before this runs, or getAudioDownloadTasks throws
        // NullPointerException.
        tasks.addTask(this.getAudioDownloadTasks(vo));
        return tasks;
    }

    protected TaskGroup getAudioDownloadTasks(BonusGameVO vo) {
        return this.audio.createDownloadTasks(vo);
    }

    @Override
    public AudioVO getAudio() {
        return this.audio;
    }

    @Override
    public void setupAnimation() {
        // Each call replaces the map, so calling it again gives the same four entries keyed by
        // colour name.
        this.animations = new HashMap<String, AnimationVO>();

        // Every colour uses 15 frames. The variable gets a new AnimationVO before each put, so
        // each map entry holds its own object.
        AnimationVO bus = new AnimationVO();
        bus.animation_num = 15;
        bus.asset_key = "blue";
        this.animations.put(bus.asset_key, bus);

        bus = new AnimationVO();
        bus.animation_num = 15;
        bus.asset_key = "red";
        this.animations.put(bus.asset_key, bus);

        bus = new AnimationVO();
        bus.animation_num = 15;
        bus.asset_key = "green";
        this.animations.put(bus.asset_key, bus);

        bus = new AnimationVO();
        bus.animation_num = 15;
        bus.asset_key = "pink";
        this.animations.put(bus.asset_key, bus);
    }
}
