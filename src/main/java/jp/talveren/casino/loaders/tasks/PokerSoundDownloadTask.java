/*
 * Queues six fixed poker sounds on the first run, then runs them as a group. Reruns reuse the
 * queued tasks, because the size check skips re-adding them.
 */
package jp.talveren.casino.loaders.tasks;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.poker.PokerConfig;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.LightMachineVO;

public class PokerSoundDownloadTask extends TaskGroup {
    private final LightMachineVO mVO;
    private final boolean mOverriding;

    public PokerSoundDownloadTask(LightMachineVO mMachine, boolean override) {
        mVO = mMachine;
        mOverriding = override;
    }

    @Override
    protected boolean runTasks() {
        if (getTasks().size() == 0) {
            addTask(createDownloadTask(PokerConfig.MAIN_SOUND));
            addTask(createDownloadTask(PokerConfig.BIGWIN_SOUND));
            addTask(createDownloadTask(PokerConfig.CARDFLIP_SOUND));
            addTask(createDownloadTask(PokerConfig.CARDHOLD_SOUND));
            addTask(createDownloadTask(PokerConfig.CARDIN_SOUND));
            addTask(createDownloadTask(PokerConfig.NORMALWIN_SOUND));
        }
        return super.runTasks();
    }

    public DownloadTask createDownloadTask(String name)
    {
        // The same pokerAudio name is used for both the CDN path and the SD path, so the local
        // file mirrors the remote name, with no cache string added.
        return new DownloadTask(mVO.getCdnURL() + NameUtil.pokerAudio(mVO.name, name), Config
                .SD_ASSETS_DIR + NameUtil.pokerAudio(mVO.name, name), mOverriding);
    }
}
