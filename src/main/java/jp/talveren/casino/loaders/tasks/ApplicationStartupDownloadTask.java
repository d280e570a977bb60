/*
 * Builds the startup task group: it takes the CDN URL from the login result and queues the game
 * database download only when one is needed.
 */
package jp.talveren.casino.loaders.tasks;

import android.app.Activity;

import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.Model;

public class ApplicationStartupDownloadTask  extends TaskGroup 
{
    public ApplicationStartupDownloadTask(Activity activity, boolean overriding, int maxRetryCount) 
    {
        super(maxRetryCount);

        String cdnUrl = Model.getInstance().mLoginResultVO.cdn_url;
        
        // database download
        GameDataTask gameDataDownloadTask = GameDataTask.newInstance( activity, cdnUrl);
        // newInstance returns null when the stored database exists, is not dirty, matches the
        // login's dataset version and passes its integrity check, so nothing is queued then.
        if (gameDataDownloadTask != null)
        {
            addTask(gameDataDownloadTask);
        }
    }
}
