/*
 * Chains a file download and an SD-card bitmap decode of that same file into one task group. The
 * image is first saved to local storage, then decoded at the target view's layout size, with an
 * optional cache.
 */
package jp.talveren.casino.loaders.tasks;

import android.view.View;
import android.view.ViewGroup;

import com.funzio.pure2D.loaders.AsyncTaskExecuter;
import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.Task;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class DownloadDecodeTask extends TaskGroup 
{

    public DownloadDecodeTask(View target, String url, String filePath, BitmapDecodeTask.BitmapCache cache) 
    {
        super();

        // download task
        DownloadTask dlTask = new DownloadTask(url, filePath, false);
        
        // bitmapDecodeTask
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The view must already have layout params; their width and height are passed through
        // unchanged as the requested size, including negative values such as MATCH_PARENT.
        BitmapDecodeTask bdTask = BitmapDecodeTask.newSdCardTask(target, filePath, params.width, params.height);
        bdTask.setBitmapCache(cache);

        // The decode task reads filePath, the same path the download writes to.
        addTask(dlTask);
        addTask(bdTask);
    }

    /**
     * Runs the task on the AsyncTask executer's pool
     */
    public void runOnAsyncTaskExecuter() 
    {
        new AsyncTaskExecuter<Task>().executeOnPool(this);
    }
}
