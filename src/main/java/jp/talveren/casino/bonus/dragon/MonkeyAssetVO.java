/*
 * Maps the Monkey animation names onto the generic Monte asset fields, then extends the Monte
 * download group with the sway sheet and the Monkey audio.
 */
package jp.talveren.casino.bonus.dragon;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.bonus.generic.monte.MonteAssetVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class MonkeyAssetVO extends MonteAssetVO{
    
    public String ace_anim, king_s_anim, king_c_anim, smile_anim, wince_anim,sway_anim;

    public MonkeyAudioVO audio;
    
    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO) {
                
        // Set before the super call, so the inherited download step sees the Monkey names and not
        // earlier values.
        ace = ace_anim;
        king = king_s_anim;
        queen = king_c_anim;
        gambler_happy = smile_anim;
        gambler_unhappy = wince_anim;
                
        TaskGroup dragonAssets = super.createDownloadTasks(bonusGameVO);
        
        // sway_anim has no Monte counterpart, so its download is added here; MonkeyDealer slices
        // this texture into its idle frames.
        dragonAssets.addTask(new DownloadTask(
                bonusGameVO.getIosImageFilePath(sway_anim), bonusGameVO.getAndImageFilePath(sway_anim),
                false));
        

        dragonAssets.addTask(audio.createDownloadTasks(bonusGameVO));
        return dragonAssets;
    }

    @Override
    protected TaskGroup getAudioDownloadTasks(BonusGameVO bonusGameVO) {
        return audio.createDownloadTasks(bonusGameVO);
    }
    
}
