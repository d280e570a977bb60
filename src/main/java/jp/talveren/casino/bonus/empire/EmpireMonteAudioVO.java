package jp.talveren.casino.bonus.empire;

import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.bonus.generic.monte.MonteAudioVO;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

/**
 * Maps Empire sound names onto the generic win and lose slots.
 */
public class EmpireMonteAudioVO extends MonteAudioVO {

    // Names of assets used for Empire Monte. These values apply to all assets of the same name.
    public String marcwin;
    public String marclose;

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {

        /*
         * Initialize super class values with our use cases
         */
        youwin = marcwin;
        // Each entry point copies the names again, so load and unload still work if download was
        // never run on this instance.
        youlose = marclose;

        return super.createDownloadTasks(bonusGame);
    }

    @Override
    public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO bonusGame) {

        /*
         * Initialize super class values with our use cases
         */
        youwin = marcwin;
        youlose = marclose;

        return super.loadSounds(soundManager, bonusGame);
    }

    @Override
    public void unloadSounds() {
        youwin = marcwin;
        youlose = marclose;
        // Names are set before unloading so the parent releases the same sounds it loaded.
        super.unloadSounds();
    }

}
