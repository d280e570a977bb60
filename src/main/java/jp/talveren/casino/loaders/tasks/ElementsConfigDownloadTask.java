/*
 * Downloads a slot machine's android_config.json from its folder on the CDN into the machine's
 * folder under the SD assets directory. The task succeeds only if the machine's element config can
 * then be loaded. openURL asks for an uncompressed body, streams each chunk to onProgress and
 * compares the bytes read with the declared length. On any failure it logs the machine name along
 * with external storage state and free space.
 */
package jp.talveren.casino.loaders.tasks;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.funzio.pure2D.loaders.tasks.DownloadTask;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.vo.SlotMachineVO;

public class ElementsConfigDownloadTask extends DownloadTask 
{
    private SlotMachineVO mVO;

    public ElementsConfigDownloadTask(SlotMachineVO machineVO, boolean overriding, int maxRetryCount)
    {
		// Example: a machine named "reels" maps to cdnURL/reels/android_config.json plus its cache
		// string, saved as SD_ASSETS_DIR/reels/android_config.json.
		super(
			machineVO.getCdnURL() + "/" + machineVO.name + "/android_config.json" + machineVO.cacheString(), 
			Config.SD_ASSETS_DIR + "/" + machineVO.name + "/android_config.json", 
			overriding, maxRetryCount);
		mVO = machineVO;
	}

	@Override
	public boolean run()
	{
	    // Short-circuits, so the config is only loaded after a successful download; mOverriding is
	    // passed through.
	    return super.run() && mVO.getElementConfig(mOverriding) != null;
	}
	
	@Override
    protected boolean openURL()
	{
        URL address;
        URLConnection connection;
        try
        {
            address = new URL(mURL);
            connection = address.openConnection();

            // An identity encoding keeps the declared content length in the same units as the
            // bytes the loop counts.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setConnectTimeout(20000);
            // This is -1 when the server sends no length.
            mContentLength = connection.getContentLength();
        }
        catch (Exception e)
        {
            if (LOG_ENABLED) Log.v(TAG, "CONNECTION ERROR!", e);
            logElementsConfigError(e, mVO != null ? mVO.name : null); // include the machine name in the error message
            return false;
        }

        mTotalBytesLoaded = 0;
        try
        {
            BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());

            byte data[] = new byte[mBufferSize];
            int count;

            while ((count = inputStream.read(data)) != -1)
            {
                mTotalBytesLoaded += count;
                onProgress(data, count);
            }
            inputStream.close();
        }
        catch (Exception e)
        {
            if (LOG_ENABLED) Log.v(TAG, "READ ERROR!", e);
            logElementsConfigError(e, mVO != null ? mVO.name : null);
            return false;
        }
        
        // check the content length
        boolean result = (mContentLength < 0 || mContentLength == mTotalBytesLoaded);
        if (!result)
        {
            StringBuilder message = new StringBuilder("ERROR_ANDROID_CONFIG: ");
            message.append((mVO != null ? mVO.name : null) + "/" + "android_config.json");
            message.append(" expected ").append(mContentLength).append(" bytes got ").append(mTotalBytesLoaded).append(" bytes");
            Logger.logError(message.toString());
        }

        return result;
    }
    
    @SuppressLint("NewApi")
    public static void logElementsConfigError(Exception e, String name)
    {
        StringBuilder message = new StringBuilder("ERROR_ANDROID_CONFIG: " + name + "/" + "android_config.json");
        message.append(", " + e.getClass().getSimpleName() + ": " + e.getMessage());
        message.append(", external storage state: " + Environment.getExternalStorageState());
        // isExternalStorageEmulated exists only from HONEYCOMB onward, hence this guard and the
        // SuppressLint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            message.append(", external storage emulated: " + Environment.isExternalStorageEmulated());
        try
        {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            // Casting both factors to long keeps large storage sizes from overflowing int; any
            // StatFs failure is ignored so the message is still logged.
            message.append(", available bytes: " + (((long) stat.getAvailableBlocks()) * ((long) stat.getBlockSize())));
        }
        catch (Exception e1) {}
        Logger.logError(message.toString());
        Log.e(TAG, message.toString(), e);
    }
}
