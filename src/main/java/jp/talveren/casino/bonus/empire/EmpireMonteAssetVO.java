package jp.talveren.casino.bonus.empire;

import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.bonus.generic.monte.MonteAssetVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

/**
 * Maps Empire asset names onto the generic Monte slots before downloads are built.
 */
public class EmpireMonteAssetVO extends MonteAssetVO {
    // Names of assets used for Empire Monte. These values apply to all assets of the same name.
    public String ace_anim;
    public String king_s_anim;
    public String king_c_anim;
    public String smile_anim;
    public String sway_anim;
    public EmpireMonteAudioVO audio;

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {

        /*
         * Initialize super class values with our use cases
         */
        ace = ace_anim;
        // The clubs king fills the generic queen slot, so the game shows two kings and no queen.
        king = king_s_anim;
        queen = king_c_anim;
        gambler_happy = smile_anim;
        gambler_unhappy = sway_anim;

        // The slots must be filled before this call, since the parent builds its tasks from them.
        return super.createDownloadTasks(bonusGame);
    }

    @Override
    protected TaskGroup getAudioDownloadTasks(BonusGameVO bonusGame) {
        // Throws if the payload carried no audio block.
        return audio.createDownloadTasks(bonusGame);
    }

    @Override
    public AudioVO getAudio() {
        return audio;
    }
}
