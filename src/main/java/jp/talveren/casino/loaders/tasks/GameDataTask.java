package jp.talveren.casino.loaders.tasks;

import android.app.Activity;
import android.util.Log;

import com.funzio.pure2D.loaders.tasks.DownloadTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.db.CasinoDatabaseManager;
import jp.talveren.jackpot.R;

/*
 * A task for downloading the game database if it is outdated
 */
public class GameDataTask extends DownloadTask
{
    private final static String LOG_TAG = GameDataTask.class.getSimpleName();
    private static final String COMPRESSION_FORMAT = ".gz";

    protected WeakReference<Activity> mActivity;

    protected String mDestinationPath;
    protected String mErrorTitle = null;
    protected String mErrorMessage = null;
    protected String mVersion;
    public boolean mNotEnoughMemory;

    /**
     * The compressed file is downloaded to destination + ".gz" and always overwritten. The data is
     * marked dirty up front, so an interrupted download forces another next launch; only a fully
     * checked success writes the version.
     */
    private GameDataTask(Activity activity, String source, String destination, String version)
    {
        super(source+COMPRESSION_FORMAT, destination+COMPRESSION_FORMAT, true); // always override the file
        mDestinationPath = destination;
        mVersion = version;
        mNotEnoughMemory = false;
        mActivity = new WeakReference<Activity>(activity);
        CasinoPreferences.getInstance().setIsGameDataDirty(true);
    }

    /**
     * Factory function for checking the integrity of an existing database or generating a new
     * GameDataTask from the dataset version of the login result.
     */
    public static GameDataTask newInstance(Activity activity, String cdnURL)
    {
        // compare stored version
        String oldDatasetVersion = CasinoPreferences.getInstance().getGameDataVersion();

        String newDatasetVersion = Model.getInstance().mLoginResultVO.shared_game_properties.dataset_version;

        // cdnURL is concatenated directly, so it must end with a slash.
        String source = String.format(cdnURL + "sqlite/%s/JackpotSlots.db", newDatasetVersion);
        String destination = Config.SD_ASSETS_DIR + "JackpotSlots.db";
        GameDataTask task = null;
        File file = new File(destination);
        boolean fileExists = file.exists() && file.length() > 0;
        String infoMsg = " require new db - ";
        boolean doDownload = false;
        if ( ! fileExists )
        {
            doDownload = true;
            infoMsg += "db does not exist on device";
        }
        else if((CasinoPreferences.getInstance().getIsGameDataDirty()))
        {
            doDownload = true;
            infoMsg += "game data is dirty";
        }
        else if (!oldDatasetVersion.equals(newDatasetVersion))
        {
            doDownload = true;
            infoMsg += String.format("saved db is outdated: %s to %s", oldDatasetVersion != null ? oldDatasetVersion : "null",
                    newDatasetVersion != null ? newDatasetVersion : "null");
        }
        else if (!isDatabaseOkay(destination))
        {
            doDownload = true;
            infoMsg += "existing db failed integrity check";
        }

        if (doDownload)
        {
            Logger.logInfo(LOG_TAG + infoMsg);
            Log.i(LOG_TAG, infoMsg);
            task = new GameDataTask(activity, source, destination, newDatasetVersion);
        }
        return task;
    }

    /**
     * The check goes through the model's current database manager, not the path given. The path is
     * used only to delete the file on failure.
     */
    private static boolean isDatabaseOkay(String db_file_path)
    {
        boolean isOkay = true;

        // Check the validity of the sqlite database
        try
        {
            CasinoDatabaseManager dbManager = Model.getDbManager();

            if (dbManager != null)
                isOkay = dbManager.checkIntegrity();
            else
            {
                isOkay = false;
                Logger.logInfo("db not okay. manger is null");
            }
        }
        catch(Exception e)
        {
            isOkay = false;
            Logger.logInfo("db failed integrity check", e);
        }

        if (!isOkay)
        {
            // Make sure we close the db manager so it can be redownloaded.
            Model.closeDbManager();

            // Mark the game data dirty so it gets redownloaded.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);

            // Delete the slots database file.
            File oldDB = new File(db_file_path);
            if (oldDB.exists())
            {
                oldDB.delete();
            }
        }

        return isOkay;
    }

    /*
     * Opens the connection with the given request headers and reads the response.
     */
    @Override
    protected boolean openURL(Map<String, String> requestHeaders)
    {
        HttpURLConnection connection = null;
        boolean success = true;
        String msg = "success";
        Exception ex = null;
        try
        {
            URL address = new URL(mURL);
            connection = (HttpURLConnection) address.openConnection();
            
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);

            // request an uncompressed response unless gzip is enabled
            if (!mGzipEnabled)
                connection.setRequestProperty("Accept-Encoding", "identity");

            // set request properties 
            if (requestHeaders != null)
            {
                Set<String> keys = requestHeaders.keySet();
                for (String key: keys)
                {
                    String value = requestHeaders.get(key);
                    if (value != null)
                    {
                        connection.setRequestProperty(key, value);
                    }
                }
            }

            mContentLength = connection.getContentLength();
        }
        catch (Exception e)
        {
            success = false;
            msg = "CONNECTION ERROR";
            ex = e;
        }

        if (success && connection != null)
        {
            try
            {
                mTotalBytesLoaded = readStream(connection.getInputStream());
            }
            catch (Exception e)
            {
                success = false;
                msg = "READ ERROR";
                ex = e;
            }
        }

        if (success)
        {
            // check the content length
            success = (mContentLength < 0 || mContentLength == mTotalBytesLoaded || (mGzipEnabled && mTotalBytesLoaded > 0));

            // a gzip download with some bytes is accepted even if the content length differs
            if (!success)
            {
                msg = "fail";
            }
        }

        if (ex != null)
        {
            msg = String.format(Locale.US, "GameDataTask openURL (%s): %d, %d, %B", msg, mContentLength, mTotalBytesLoaded, mGzipEnabled);
            Logger.logInfo(msg, ex);
            Log.d(LOG_TAG, msg);
            // A full disk is recognised only by this exception message text; callers can read
            // mNotEnoughMemory to tell it apart.
            if (ex.getMessage() != null && ex.getMessage().contains("No space left on device"))
            {
                mNotEnoughMemory = true;
            }
        }

        return success;
    }

    /**
     * download the file specified from the location specified. If failed, delete the file.
     */
    @Override
    protected boolean download()
    {
        boolean success = false;

        // create file
        File file = new File(mFilePath);
        try
        {
            // The existing-file skip never happens for this task, because its constructor sets
            // overriding to true.
            if (file.exists() && file.length() > 0 && !mOverriding)
            {
                if (LOG_ENABLED) Log.v(TAG, mFilePath + " already exists. Skip!");
                return true;
            }
            
            // make sure the folder exists
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists())
            {
                if (!parentFile.mkdirs())
                {
                    mErrorTitle = "Error Detected";
                    mErrorMessage = "Jackpot Slots does not have the neccessary permissions to access storage on your device. Another application could be blocking permission settings. Try restarting your device if the problem persists.";
                    logFileWriteFail();
                    return false;
                }
            }

            mOutputStream = new FileOutputStream(file);
        }
        catch (FileNotFoundException e)
        {
            Log.e(TAG, "OPEN ERROR!", e);
            Logger.logInfo("GameDataTask OPEN ERROR", e);
            logFileWriteFail();
            return false;
        }

        success = openURL();

        // close
        try
        {
            mOutputStream.flush();
            mOutputStream.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, "CLOSE ERROR!", e);
            Logger.logInfo("GameDataTask CLOSE ERROR", e);
            logFileWriteFail();

            success = false;
        }

        // A failed download or close removes the partial .gz file so a retry starts empty.
        if (!success)
        {
            // delete the file if download is failed, staring with a clean slate!
            file.delete();
        }

        return success;
    }

    /*
     * exposes a run method which will be triggered by the loader. Calls the download method and retries if it
     * fails. Will also unzip the downloaded zip. If download is successful it will check the integrity of the 
     * database. On success writes the version out to prefs. On failure deletes
     * what was downloaded and returns.
     */
    @Override
    public boolean run()
    {
        if (mActivity != null && mActivity.get() != null)
        {
            SlotsAnalytics.sendGameEvent(mActivity.get(), "game_event", "event_category", "application", "event_detail", "db_task_start");
        }
        mSucceeded = download();
        
        if (!mSucceeded)
        {
            // The retry turns off gzip, so it asks for identity encoding and requires an exact
            // length match.
            mGzipEnabled = false;
            mSucceeded = retry();
        }
        
        if (mActivity != null && mActivity.get() != null)
        {
            SlotsAnalytics.sendGameEvent(mActivity.get(), "game_event", "event_category", "application", "event_detail", "db_download_" + Boolean.toString(mSucceeded));
        }
    	// The .gz file is inflated into mDestinationPath and then deleted whether or not inflating
    	// succeeded.
    	if (mSucceeded)
    	{
    	    // unzip the file just downloaded into the same folder.
    	    FileInputStream is = null;
    	    GZIPInputStream zis = null;
            FileOutputStream out = null;

    	    try
    	    {
    	        // assume a 1K buffer size
    	        int byteCount = 1024;
    	        int len;
    	        byte[] buffer = new byte[byteCount];
    	        is = new FileInputStream(mDestinationPath + ".gz");
    	        zis = new GZIPInputStream(new BufferedInputStream(is));
    	        out = new FileOutputStream(mDestinationPath);
    	        len = 0;

                while ((len = zis.read(buffer, 0, byteCount)) > 0)
                {
                    out.write(buffer, 0, len);
                }
            }
            catch(Exception e)
            {
                Logger.logInfo("GameDataTask failed to unzip", e);
                mSucceeded = false;
            }

            // free memory resources
            try
            {
                // Each stream is closed separately, but a throw from an earlier close skips the
                // later ones.
                if (is != null)
                    is.close();
                if (zis != null)
                    zis.close();
                if (out != null)
                {
                    out.flush();
                    out.close();
                }
            }
            catch(Exception e)
            {
                Logger.logInfo("GameDataTask failed to close streams", e);
                mSucceeded = false;
            }

            // Delete the zip file we just unzipped.
            File zipfile = new File(mDestinationPath +".gz");
            if (zipfile.exists())
                zipfile.delete();

            if (mActivity != null && mActivity.get() != null)
            {
                SlotsAnalytics.sendGameEvent(mActivity.get(), "game_event", "event_category", "application", "event_detail", "db_unzip_" + Boolean.toString(mSucceeded));
            }
        }
        else
        {
            Logger.logInfo("GameDataTask download failed");
        }

        // only continue if we successfully downloaded files.
        // check integrity of downloaded db
        if (mSucceeded)
        {
            // The unpacked file is checked through the model's database manager; any failure
            // deletes the unpacked file and leaves the stored version unchanged.
            mSucceeded = isDatabaseOkay(mDestinationPath);
            if (mActivity != null && mActivity.get() != null)
            {
                SlotsAnalytics.sendGameEvent(mActivity.get(), "game_event", "event_category", "application", "event_detail", "db_integrity_" + Boolean.toString(mSucceeded));
            }
        }

        if (mSucceeded)
        {
            // DB looks good so write the dataset version.
            CasinoPreferences.getInstance().setGameDataVersion(mVersion);
        }
        else
        {
            // delete the bad db file we just unzipped.
            File unzipfile = new File(mDestinationPath);
            if (unzipfile.exists())
                unzipfile.delete();
        }

        return mSucceeded;
    }

    /**
     * A custom title or message is set only when the storage folder cannot be created; otherwise
     * the resource strings are used.
     */
    public String getErrorTitle(Activity activity)
    {
        return mErrorTitle == null ? activity.getString(R.string.error) : mErrorTitle;
    }

    public String getErrorMessage(Activity activity)
    {
        return mErrorMessage == null ? activity.getString(R.string.game_data_download_failed_msg) : mErrorMessage;
    }

    public void logFileWriteFail()
	{
        if (mActivity != null && mActivity.get() != null)
            SlotsAnalytics.sendGameEvent(mActivity.get(), "game_event", "event_category", "application", "event_detail", "db_write_fail");
	}
}
