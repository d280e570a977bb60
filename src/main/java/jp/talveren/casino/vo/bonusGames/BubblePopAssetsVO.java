/*
 * Builds the bubble pop game's downloads: the base assets, nine single images, then 24 numbered
 * frames each for the open and closed chest sequences, then the audio group. Frame tasks take
 * their source from the machine's CDN URL plus a NameUtil iOS PNG name, and their target from the
 * regular Android image path.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.util.NameUtil;

public class BubblePopAssetsVO extends AssetsVO
{
    public String bluefish;
    public String clam;
    public String goldfish;
    public String greenfish;
    public String key;
    public String bubble;
    public String purplefish;
    public String redfish;
    public String fishbowl;
    public String chest_open;
    public String chest_close;
    public BubblePopAudioVO audio;

    /**
     * Creates a default audio object so that audio is non-null from construction onward.
     */
    public BubblePopAssetsVO() {
        audio = new BubblePopAudioVO();
    }

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO)
    {
        TaskGroup downloadTasks = super.createDownloadTasks(bonusGameVO);
        // chest_open and chest_close are not fetched as single images; they only name the frame
        // sequences below.
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(bluefish), bonusGameVO.getAndImageFilePath(bluefish), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(clam), bonusGameVO.getAndImageFilePath(clam), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(goldfish), bonusGameVO.getAndImageFilePath(goldfish), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(greenfish), bonusGameVO.getAndImageFilePath(greenfish), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(key), bonusGameVO.getAndImageFilePath(key), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(bubble), bonusGameVO.getAndImageFilePath(bubble), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(purplefish), bonusGameVO.getAndImageFilePath(purplefish), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(redfish), bonusGameVO.getAndImageFilePath(redfish), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(fishbowl), bonusGameVO.getAndImageFilePath(fishbowl), false));

        // Machine values are read once here rather than on every pass of the loop.
        String baseUrl = bonusGameVO.getMachineVO().getCdnURL();
        String machineName = bonusGameVO.getMachineVO().name;
        boolean isTablet = bonusGameVO.getMachineVO().isTablet();
        // Frames run from 0 to 23 and are zero-padded to five digits. If chest_open were "open",
        // frame 7 would come from the iOS name "BonusGame/open_00007" and go to the Android path
        // "open/00007". The loop adds 48 tasks in all, with open and closed frames interleaved.
        for (int i = 0; i < 24; ++i) {
            downloadTasks.addTask(new DownloadTask(
                    baseUrl + NameUtil.iosPngFile(machineName, String.format("BonusGame/%s_%05d", chest_open, i), isTablet),
                    bonusGameVO.getAndImageFilePath(String.format("%s/%05d", chest_open, i)), false));
            downloadTasks.addTask(new DownloadTask(
                    baseUrl + NameUtil.iosPngFile(machineName, String.format("BonusGame/%s_%05d", chest_close, i), isTablet),
                    bonusGameVO.getAndImageFilePath(String.format("%s/%05d", chest_close, i)), false));
        }

        // Audio comes last, nested as one group.
        downloadTasks.addTask(audio.createDownloadTasks(bonusGameVO));

        return downloadTasks;
    }

    @Override
    public AudioVO getAudio() {
        return audio;
    }
}
