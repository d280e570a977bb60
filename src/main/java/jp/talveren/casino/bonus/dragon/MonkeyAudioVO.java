/*
 * Substitutes the Monkey win and lose clips for the Monte youwin and youlose fields before each
 * inherited download, load and unload step.
 */
package jp.talveren.casino.bonus.dragon;

import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.bonus.generic.monte.MonteAudioVO;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class MonkeyAudioVO extends MonteAudioVO {

    public String marclose;
    public String marcwin;

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO) {

        // Repeated in every override, so the mapping holds whichever of the three calls runs
        // first.
        youwin = marcwin;
        youlose = marclose;

        TaskGroup dragonAudio = super.createDownloadTasks(bonusGameVO);

        return dragonAudio;
    }

    @Override
    public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO bonusGameVO) {

        youwin = marcwin;
        youlose = marclose;

        Media media = super.loadSounds(soundManager, bonusGameVO);

        return media;
    }

    @Override
    public void unloadSounds() {

        youwin = marcwin;
        youlose = marclose;

        super.unloadSounds();
    }
}
