/*
 * Asset description for the match-two-card game, holding the coin and failed-attempt image names
 * and the audio set. It registers a single "card" animation and adds its own image and audio
 * downloads to the base task group.
 */
package jp.talveren.casino.bonus.generic.matchtwocard;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import java.util.HashMap;

import jp.talveren.casino.vo.bonusGames.AnimationVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class MatchTwoCardAssetsVO extends AssetsVO {
    public MatchTwoCardAudioVO audio;
    public String coin;
    public String failed_attempt;

    public MatchTwoCardAssetsVO() {
        // Replaces any base map with exactly one entry, the "card" animation that MatchTwoCardImp
        // looks up by that name.
        animations = new HashMap<String, AnimationVO>();
        animations.put("card", new AnimationVO("card", 12));
    }

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
        TaskGroup tasks = super.createDownloadTasks(bonusGame);
        // Each image is queued with both its iOS and its Android path.
        tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(coin), bonusGame.getAndImageFilePath(coin), false));
        tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(failed_attempt), bonusGame.getAndImageFilePath(failed_attempt), false));
        // audio is dereferenced here, so it must be set before download tasks are created.
        tasks.addTask(audio.createDownloadTasks(bonusGame));
        return tasks;
    }

    @Override
    public AudioVO getAudio() {
        return audio;
    }
}
