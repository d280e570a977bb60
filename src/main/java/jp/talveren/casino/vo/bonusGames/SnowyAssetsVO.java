/*
 * Lists the snowy race game's assets: background and loop images, four bear icons, countdown and
 * placement images, a finish sign and a RaceAudioVO. createDownloadTasks sets the inherited
 * background to bg_01 before calling the parent, then appends the remaining images and the audio
 * tasks. The array getters build their arrays on the first call from the current field values and
 * cache them, so later changes to the string fields do not reach the arrays. Start line, finish
 * line and icon animations return null.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class SnowyAssetsVO extends RaceAssetsVO {

    /**
     * Fixed animation paths returned by getRaceAnimations, one per bear in icon order.
     */
    private static final String ANI_BEAR_1 = "animations/bear1/bear1";
    private static final String ANI_BEAR_2 = "animations/bear2/bear2";
    private static final String ANI_BEAR_3 = "animations/bear3/bear3";
    private static final String ANI_BEAR_4 = "animations/bear4/bear4";
    public static final String ANI_WIND = "animations/wind/wind";

    public String bg_01;
    public String bgloop1;
    public String bgloop2;
    public String bear1;
    public String bear2;
    public String bear3;
    public String bear4;

    public String countdown_3;
    public String countdown_2;
    public String countdown_1;
    public String countdown_go;

    public String finishline_sign;

    public String placement_1st;
    public String placement_2nd;
    public String placement_3rd;
    public String placement_4th;

    public RaceAudioVO audio;

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO data) {
        // set this first, so the super's call to createDownloadTask will worked
        // fine.
        background = bg_01;

        final TaskGroup downloadTasks = super.createDownloadTasks(data);

        // The two loop images use the iOS 5 path variant; the sign, countdowns, icons and
        // placements use getIosImageFilePath.
        downloadTasks.addTask(new DownloadTask(data.getIos5ImageFilePath(bgloop1), data.getAndImageFilePath(bgloop1), false));
        downloadTasks.addTask(new DownloadTask(data.getIos5ImageFilePath(bgloop2), data.getAndImageFilePath(bgloop2), false));
        downloadTasks.addTask(new DownloadTask(data.getIosImageFilePath(finishline_sign), data.getAndImageFilePath(finishline_sign), false));
        // Calling the getter fills mCountdowns, which the loop then reads directly. The array
        // always has four entries.
        if (getCountDowns() != null) {
            for (final String countImage : mCountdowns) {
                downloadTasks.addTask(new DownloadTask(data.getIosImageFilePath(countImage), data.getAndImageFilePath(countImage), false));
            }
        }
        // Same pattern: getIcons fills mIcons before the loop reads the field.
        if (getIcons() != null) {
            for (final String iconImage : mIcons) {
                downloadTasks.addTask(new DownloadTask(data.getIosImageFilePath(iconImage), data.getAndImageFilePath(iconImage), false));
            }
        }
        if (getPlacements() != null) {
            for (final String placementImage : getPlacements()) {
                downloadTasks.addTask(new DownloadTask(data.getIosImageFilePath(placementImage), data.getAndImageFilePath(placementImage), false));
            }
        }

        // audio is dereferenced here and must be set beforehand.
        downloadTasks.addTasks(audio.createDownloadTasks(data));
        return downloadTasks;
    }

    @Override
    public String[] getCountDowns() {
        if (mCountdowns == null) {
            // Order matters to callers: index 0 is countdown_3 and index 3 is countdown_go.
            mCountdowns = new String[] { countdown_3, countdown_2, countdown_1, countdown_go };
        }
        return mCountdowns;
    }

    @Override
    public String[] getPlacements() {
        if (mPlacements == null) {
            // Index 0 is first place and index 3 is fourth.
            mPlacements = new String[] { placement_1st, placement_2nd, placement_3rd, placement_4th };
        }
        return mPlacements;
    }

    @Override
    public String[] getIconAnimations() {
        return null;
    }

    @Override
    public String[] getIcons() {
        if (mIcons == null) {
            // Icon index i lines up with race animation index i, so bear1 pairs with ANI_BEAR_1.
            mIcons = new String[] { bear1, bear2, bear3, bear4 };
        }
        return mIcons;
    }

    @Override
    public String[] getRaceAnimations() {
        if (mRaceAnimations == null) {
            mRaceAnimations = new String[] { ANI_BEAR_1, ANI_BEAR_2, ANI_BEAR_3, ANI_BEAR_4 };
        }
        return mRaceAnimations;
    }

    @Override
    public String getStartLine() {
        return null;
    }

    @Override
    public String getFinishLine() {
        return null;
    }

    @Override
    public String getFinishSign() {
        return finishline_sign;
    }

    @Override
    public AudioVO getAudio() {
        return audio;
    }

}
