/*
 * Queues the audio downloads for one slot machine on its first run, then runs them as a group.
 * Each sound name comes from the machine's element config. The remote file is the CDN url plus the
 * iOS audio name, saved under the SD assets directory with the Android audio name, and no
 * cache-string suffix is added.
 */
package jp.talveren.casino.loaders.tasks;

import android.util.Log;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.Config;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.ElementConfigVO;
import jp.talveren.casino.vo.SlotMachineVO;

public class MachineSoundDownloadTask extends TaskGroup {
    private static final String TAG = MachineSoundDownloadTask.class.getSimpleName();
    private final SlotMachineVO mVO;
    private final boolean mOverriding;

    /**
     * No retry count is taken, so the base group keeps its default retry setting.
     */
    public MachineSoundDownloadTask(SlotMachineVO slotMachine, boolean override) {
        mVO = slotMachine;
        mOverriding = override;
    }

    @Override
    protected boolean runTasks() {
        ElementConfigVO config = mVO.getElementConfig(false);
        // A missing element config fails the run before any task is queued, and it is checked
        // again on every run.
        if (config == null) {
            Log.e(TAG, "elements_config is NULL");
            return false;
        }

        // test if we have already added tasks
        if (getTasks().size() == 0) {
            // Six sounds are always queued: reel spin, reel stop, bonus, win, theme and big win.
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosAudio(mVO.name, config.sounds.reel_spin), Config
                    .SD_ASSETS_DIR + NameUtil.andAudio(mVO.name, config.sounds.reel_spin), mOverriding));
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosAudio(mVO.name, config.sounds.reel_stop), Config
                    .SD_ASSETS_DIR + NameUtil.andAudio(mVO.name, config.sounds.reel_stop), mOverriding));
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosAudio(mVO.name, config.sounds.bonus), Config
                    .SD_ASSETS_DIR + NameUtil.andAudio(mVO.name, config.sounds.bonus), mOverriding));
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosAudio(mVO.name, config.sounds.win), Config
                    .SD_ASSETS_DIR + NameUtil.andAudio(mVO.name, config.sounds.win), mOverriding));
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosAudio(mVO.name, config.sounds.theme), Config
                    .SD_ASSETS_DIR + NameUtil.andAudio(mVO.name, config.sounds.theme), mOverriding));
            addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosAudio(mVO.name, config.sounds.bigwin), Config
                    .SD_ASSETS_DIR + NameUtil.andAudio(mVO.name, config.sounds.bigwin), mOverriding));
            // The expanding-wild sound is queued only when the machine has that feature, so the
            // group holds six or seven tasks.
            if (mVO.hasExpandingWild()) {
                addTask(new DownloadTask(mVO.getCdnURL() + NameUtil.iosAudio(mVO.name, config.sounds.expandingwild),
                        Config.SD_ASSETS_DIR + NameUtil.andAudio(mVO.name, config.sounds.expandingwild), mOverriding));
            }
        }
        // Reruns reuse the tasks queued on the first pass, because the size check skips re-adding.
        return super.runTasks();
    }

}
