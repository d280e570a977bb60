/*
 * Bundles the given popup download groups into one parent group, adding each in list order.
 */
package jp.talveren.casino.loaders.tasks;

import com.funzio.pure2D.loaders.tasks.TaskGroup;

import java.util.List;

public class PopupImageDownloadTaskGroup extends TaskGroup {

    public PopupImageDownloadTaskGroup(List<PopupDownloadTask> popups) {
        for (PopupDownloadTask t : popups) {
            addTask(t);
        }
    }

}
