/*
 * Decides which server-described popups to show in the current activity and shows them,
 * downloading their images first when needed. Requests arrive as PopupInfoVO entries, either
 * directly through launchPopups or through a shared static queue that queue fills and
 * launchQueuedPopups drains; both match them by id against the popup definitions in the login
 * result. Matches go to a short-lived instance that checks each popup's three image files,
 * downloads missing ones as one task group and shows each popup once it is ready. Popups whose
 * activity is gone or paused are put back on the queue. init must run before queue or
 * launchQueuedPopups, because both dereference the queue.
 */
package jp.talveren.casino.genericpopup;

import android.os.SystemClock;
import android.util.Log;

import com.funzio.pure2D.loaders.AsyncTaskExecuter;
import com.funzio.pure2D.loaders.tasks.Task;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.WaitDialog;
import jp.talveren.casino.dialogs.startup.StartupPopupFactory;
import jp.talveren.casino.loaders.tasks.PopupDownloadTask;
import jp.talveren.casino.loaders.tasks.PopupImageDownloadTaskGroup;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.PopupInfoVO;
import jp.talveren.casino.vo.PopupVO;

public class GenericPopupManager {
    public static final String LOG_TAG = GenericPopupManager.class.getSimpleName();
    /**
     * Null until init; holds requests, in arrival order, that wait for a suitable activity.
     */
    private static LinkedList<PopupInfoVO> sPopupQueue = null;

    public enum FILE_DOWNLOAD_STATE {
        NEEDS_DOWNLOAD, SKIP, CORRUPT
    }

    public static void init() {
        sPopupQueue = new LinkedList<PopupInfoVO>();
    }

    /**
     * Takes popup infos and adds them the global queue
     * 
     * @param popupInfos
     */
    public static void queue(ArrayList<PopupInfoVO> popupInfos) {
        // Null and empty lists are ignored; duplicates are kept, so the same info can sit in the
        // queue twice.
        if (popupInfos == null || popupInfos.isEmpty()) {
            return;
        }
        sPopupQueue.addAll(popupInfos);
    }

    /**
     * Takes popup infos, and looks for matches in the model's central
     * dictionary, causes the popupmanager to download them and launch them.
     * 
     * @param activity
     * @param popupInfos
     */
    public static void launchPopups(BaseActivity activity, ArrayList<PopupInfoVO> popupInfos) {
        if (popupInfos == null || popupInfos.isEmpty())
            return;
        // Nothing happens until a login result exists, or when that result has no popup
        // definitions.
        if (Model.getInstance().mLoginResultVO != null) {
            ArrayList<PopupVO> staticPopups = Model.getInstance().mLoginResultVO.client_static_data.popups;
            if (staticPopups == null || staticPopups.isEmpty()) {
                return;
            } else {
                ArrayList<PopupVO> matchedPopups = new ArrayList<PopupVO>(popupInfos.size());
                PopupInfoVO thisPopupInfo;
                // Every definition is compared with every info, with no isLaunchable check and no
                // expiry check; a definition matched by two infos is added twice and keeps the
                // last matching info.
                for (PopupVO thisPopup : staticPopups) {
                    for (Iterator<PopupInfoVO> iter = popupInfos.iterator(); iter.hasNext();) {
                        thisPopupInfo = iter.next();
                        if (thisPopup.id == thisPopupInfo.id) {
                            // The info is stored on the shared definition object itself, so a
                            // later match overwrites it.
                            thisPopup.mPopupInfo = thisPopupInfo;
                            matchedPopups.add(thisPopup);
                        }
                    }
                }
                new GenericPopupManager(activity, matchedPopups).launchPopups();
            }
        }
    }

    /**
     * Reads from global popup queue and checks against the model's central
     * dictionary, causes the popupmanager to download them and launch them.
     * 
     * @param activity
     */
    public static void launchQueuedPopups(BaseActivity activity) {
        if (Model.getInstance().mLoginResultVO != null) {
            ArrayList<PopupVO> staticPopups = Model.getInstance().mLoginResultVO.client_static_data.popups;
            if (staticPopups == null || staticPopups.isEmpty()) {
                return;
            } else {
                if (sPopupQueue.isEmpty() == false) {
                    Log.d(LOG_TAG, "size of static popups: " + staticPopups.size());
                    ArrayList<PopupInfoVO> dequeuedPopupInfos = new ArrayList<PopupInfoVO>();
                    ArrayList<PopupVO> matchedPopups = new ArrayList<PopupVO>();
                    for (Iterator<PopupInfoVO> infoIter = sPopupQueue.iterator(); infoIter.hasNext();) {
                        PopupInfoVO popupInfo = infoIter.next();
                        Log.d(LOG_TAG, "size of popup queue" + sPopupQueue.size());
                        // A negative time_remaining_in_secs means the request never expires;
                        // otherwise it expires once elapsed-realtime seconds pass receipt plus the
                        // remaining time: received at 100 with 30 remaining, it is dropped from
                        // 131 on.
                        if (popupInfo.time_remaining_in_secs >= 0) {
                            long nowSecs = SystemClock.elapsedRealtime() / 1000;
                            if (nowSecs > popupInfo.mTimeReceivedInSecs
                                    + popupInfo.time_remaining_in_secs) {
                                dequeuedPopupInfos.add(popupInfo);
                                Log.w(LOG_TAG, "found expired popup with id: " + popupInfo.id);
                                continue;
                            }
                        }
                        // Only infos whose definition is launchable here are dequeued;
                        // unlaunchable ones and ids with no definition stay queued for a later
                        // call from another activity.
                        for (Iterator<PopupVO> popIter = staticPopups.iterator(); popIter.hasNext();) {
                            PopupVO currentPopup = popIter.next();
                            if (currentPopup.id == popupInfo.id) {
                                if (isLaunchable(currentPopup, activity)) {
                                    Log.v(LOG_TAG, "Will launch popup: " + currentPopup.toString());
                                    dequeuedPopupInfos.add(popupInfo);
                                    currentPopup.mPopupInfo = popupInfo;
                                    matchedPopups.add(currentPopup);
                                } else {
                                    Log.w(LOG_TAG, "Ignoring popup launch: "
                                            + currentPopup.toString());
                                }
                            }
                        }
                    }
                    // Removal waits until the loop is over because removing from sPopupQueue while
                    // its iterator is active throws ConcurrentModificationException; removeAll
                    // drops every queued entry equal to a collected one.
                    sPopupQueue.removeAll(dequeuedPopupInfos);
                    if (!matchedPopups.isEmpty()) {
                        new GenericPopupManager(activity, matchedPopups).launchPopups();
                    }
                }
            }
        }
    }

    /**
     * @param currentPopup
     * @return true if the popup can be launched given the current activity.
     */
    protected static boolean isLaunchable(PopupVO currentPopup, BaseActivity activity) {
        boolean isLaunchable = false;
        // "all" allows slot, lobby and social activities, "lobby" and "machine" each allow only
        // their own activity, and any other non-null value allows none.
        if (currentPopup.display_location != null) {
            if ("all".equals(currentPopup.display_location)
                    && (activity instanceof SlotActivity || activity instanceof LobbyActivity || activity instanceof SocialActivity)) {
                isLaunchable = true;
            } else if ("lobby".equals(currentPopup.display_location)
                    && activity instanceof LobbyActivity) {
                isLaunchable = true;
            } else if ("machine".equals(currentPopup.display_location)
                    && activity instanceof SlotActivity) {
                isLaunchable = true;
            }
        } else {
            // If no location is set, we can launch anywhere
            isLaunchable = true;
        }
        return isLaunchable;
    }

    /**
     * Held weakly so that this manager, which can outlive the activity while downloads run, does
     * not keep it reachable; showPopup handles a cleared reference.
     */
    private WeakReference<BaseActivity> mActivity;
    private ArrayList<PopupVO> mPopups;
    /**
     * Filled by launchPopups and handed over whole to a single download group.
     */
    private List<PopupDownloadTask> downloadList = new ArrayList<PopupDownloadTask>();
    private boolean showWaitDialog = false;

    private GenericPopupManager(BaseActivity activity, ArrayList<PopupVO> staticPopups) {
        mActivity = new WeakReference<BaseActivity>(activity);
        mPopups = staticPopups;
    }

    protected void launchPopups() {
        Log.d(LOG_TAG, "launching popups");
        if (mPopups != null) {
            for (final PopupVO thisPopup : mPopups) {
                // Only popups flagged for Android are considered; any CORRUPT state skips the
                // popup, otherwise any NEEDS_DOWNLOAD defers it to the download group, otherwise
                // it is shown at once. For example, a center image missing locally, a null side
                // image and a background already present give {NEEDS_DOWNLOAD, SKIP}, so the popup
                // is downloaded.
                if (thisPopup.is_android) {
                    FILE_DOWNLOAD_STATE centerImageState = requiresDownload(thisPopup.center_image);
                    FILE_DOWNLOAD_STATE sideImageState = requiresDownload(thisPopup.side_image);
                    FILE_DOWNLOAD_STATE bgImageState = requiresDownload(thisPopup.image_path);
                    // EnumSet.of collapses repeated states, so only which states occur matters,
                    // not how many times.
                    EnumSet<FILE_DOWNLOAD_STATE> states = EnumSet.of(centerImageState,
                            sideImageState, bgImageState);
                    if (states.contains(FILE_DOWNLOAD_STATE.CORRUPT)) {
                        Log.w(LOG_TAG, "Corrupt filename: " + thisPopup.toString());
                        continue;
                    } else if (states.contains(FILE_DOWNLOAD_STATE.NEEDS_DOWNLOAD)) {
                        Log.d(LOG_TAG, "downloading");
                        downloadList.add(new PopupDownloadTask(thisPopup, false));
                    } else {
                        showWaitDialog = false;
                        // all files downloaded already
                        showPopup(thisPopup);
                    }
                }
            }
            // Downloads start once, after every popup has been classified, so all missing images
            // go into one group.
            if (downloadList.size() > 0) {
                downloadPopupImages();
            }
        } else {
            Log.w(LOG_TAG, "empty popups");
        }
    }

    protected FILE_DOWNLOAD_STATE requiresDownload(String filename) {
        // A null or empty name, or the one fixed name checked here, counts as nothing to fetch.
        if (filename == null || "".equals(filename) || "@2x~iphone5.png".equals(filename)) {
            return FILE_DOWNLOAD_STATE.SKIP;
        }
        String localFileName = getFileName(filename);
        // getFileName returns null only when building the name threw, and that case counts as a
        // corrupt name.
        if (localFileName == null) {
            Log.d(LOG_TAG, "corrupt" + filename);
            return FILE_DOWNLOAD_STATE.CORRUPT;
        }
        File file = new File(localFileName);
        // Existence is the only check; a file that is present counts as done whatever its
        // contents.
        if (!file.exists()) {
            Log.d(LOG_TAG, "needs download" + filename);
            return FILE_DOWNLOAD_STATE.NEEDS_DOWNLOAD;
        }
        // Download is unnecessary
        return FILE_DOWNLOAD_STATE.SKIP;
    }

    /**
     * Works like the String overload, but for the popup's background image_path.
     */
    protected String getFileName(PopupVO thisPopup) {
        String localFileName = null;
        try {
            // Concatenating a null result still gives a non-null string, so localFileName stays
            // null only when NameUtil throws; the exception is swallowed and the name is passed to
            // Logger.logCrash below.
            localFileName = Config.SD_ASSETS_DIR + NameUtil.andPopupFile(thisPopup.image_path);
        } catch (Exception e) {
        }
        if (localFileName == null) {
            Logger.logCrash("Invalid Generic Popup Filename: " + thisPopup.image_path);
            return null;
        }
        return localFileName;
    }

    protected String getFileName(String serverName) {
        String localFileName = null;
        try {
            localFileName = Config.SD_ASSETS_DIR + NameUtil.andPopupFile(serverName);
        } catch (Exception e) {
        }
        if (localFileName == null) {
            Logger.logCrash("Invalid Generic Popup Filename: " + serverName);
            return null;
        }
        return localFileName;
    }

    protected void showPopup(PopupVO popup) {
        BaseActivity activity = mActivity.get();
        // A collected or paused activity is not used; the popup's own info object is queued again
        // for launchQueuedPopups, so its expiry still counts from the original receipt time.
        if (activity == null || activity.isPaused()) {
            // Queue the popup
            Log.d(LOG_TAG, "queing popup because activity is paused: " + popup.id);
            ArrayList<PopupInfoVO> infos = new ArrayList<PopupInfoVO>();
            infos.add(popup.mPopupInfo);
            queue(infos);
        } else {
            // When the factory returns null for a popup, that popup is dropped without being
            // queued again.
            BaseDialogFragment frag = StartupPopupFactory.newInstance(popup);
            if (frag != null) {
                frag.setPriority(50);
                // The dialog manager receives priority 50 and the tag "popup_" plus the popup id.
                activity.getDialogManager().show(frag, "popup_" + popup.id);
            }
        }
    }

    protected void downloadPopupImages() {
        BaseActivity activity = mActivity.get();
        if (showWaitDialog && activity != null) {
            WaitDialog.show(activity);
        }
        // TODO: do these images need to be downloaded asynchronous?
        AsyncTaskExecuter<Task> executor = new AsyncTaskExecuter<Task>();
        // All download tasks run as one group on the executor pool; the listener shows the popup
        // of each completed PopupDownloadTask and ignores any other completed Task.
        PopupImageDownloadTaskGroup group = new PopupImageDownloadTaskGroup(downloadList);
        group.setTaskListener(new Task.TaskListener() {
            @Override
            public void onTaskComplete(Task task) {
                if (task instanceof PopupDownloadTask) {
                    Log.d(LOG_TAG, "download task complete");
                    PopupDownloadTask popupTask = (PopupDownloadTask) task;
                    PopupVO popup = popupTask.getPopup();
                    showPopup(popup);
                }
            }
        });
        executor.executeOnPool(group);
    }
}
