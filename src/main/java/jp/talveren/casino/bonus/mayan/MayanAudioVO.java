/*
 * Loads the Mayan chest sound effects into the sound manager, hands back the background music as
 * media, and unloads the sounds by id.
 */
package jp.talveren.casino.bonus.mayan;

import com.funzio.pure2D.sounds.AssetMedia;
import com.funzio.pure2D.sounds.AssetSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.bonus.generic.chest.ChestAudioVO;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class MayanAudioVO extends ChestAudioVO {

    public String music = "audio/mayan_bonus_music+mp3";
    public String locked = "audio/mayan_bonus_locked+mp3";
    public String win = "audio/mayan_bonus_win+mp3";

    @Override
    public Media loadSounds(CasinoSoundManager sm, BonusGameVO bonusGameVO) {
        // The manager is kept so unloadSounds can release the same ids; until this runs, unloading
        // does nothing.
        mSoundManager = sm;
        // Ids 101 and 102 are the locked and win effects, read from app assets through the
        // manager's context.
        sm.load(new AssetSound(101, mSoundManager.getContext().getAssets(),
                bonusGameVO.getAndAudioFilePath(locked)), new AssetSound(102,
                mSoundManager.getContext().getAssets(), bonusGameVO.getAndAudioFilePath(win)));

        // Music uses id 100 and is returned to the caller instead of being loaded into the
        // manager.
        return new AssetMedia(100,
                mSoundManager.getContext().getAssets(), bonusGameVO.getAndAudioFilePath(music));
    }

    @Override
    public void unloadSounds() {
        if (mSoundManager != null) {
            mSoundManager.unload(mSoundManager.getSound(100));
            mSoundManager.unload(mSoundManager.getSound(101));
            mSoundManager.unload(mSoundManager.getSound(102));
        }
    }

}
