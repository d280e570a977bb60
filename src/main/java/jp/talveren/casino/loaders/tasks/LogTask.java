/*
 * Sends one log message to the server as a form-encoded POST. The constructor captures the message
 * and the current player id. run() gathers the connection type plus device and client details and
 * formats them into a comma-separated key=value string. It then URL-encodes that string as the
 * message form field and posts it with form and JSON headers, keeping the outcome for
 * isSucceeded().
 */
package jp.talveren.casino.loaders.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.funzio.pure2D.loaders.tasks.URLTask;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.jackpot.CasinoApplication;

public class LogTask extends URLTask {
    /**
     * Ten %s slots, filled by run() in this order; the ios_version slot receives the Android SDK
     * level.
     */
    private static final String LOG_MESSAGE_FORMAT = "message=%s,message_type=%s,udid=%s,connection=%s,device=%s,ios_version=%s,client_version=%s,client_build=%s,client_data_version=%s,player_id=%s";
    private static final String CONTENT_TYPE_KEY = "Content-Type";
    private static final String CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded; charset=utf-8";
    private static final String ACCEPT_KEY = "Accept";
    private static final String ACCEPT_VALUE = "application/json";
    private boolean mStatus;
    private Logger.LogMessage mMessage;
    /**
     * Read once at construction, so the log carries the player known when the task was made; empty
     * when no player is loaded.
     */
    private final String PLAYER_ID;

    public LogTask(String url, Logger.LogMessage message) {
        // With HTTPS enabled, only the first occurrence of "http" in the url is rewritten, so a
        // url beginning http: begins https: instead.
        super(Config.sHttpsEnabled ? url.replaceFirst("http", "https") : url);
        mMessage = message;
        PLAYER_ID = Model.getInstance().mPlayerVO != null ? Model.getInstance().mPlayerVO.id : "";
    }

    @Override
    public void reset() {
    }

    @Override
    protected void onProgress(byte[] data, int len) throws Exception {
    }

    @Override
    public boolean run() {
        ConnectivityManager cm = (ConnectivityManager) CasinoApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Stays null when there is no active network; %s then renders it as the text null.
        String connectionType = null;
        if (info != null) {
            connectionType = info.getTypeName();
        }

        String packet = String.format(Locale.US, LOG_MESSAGE_FORMAT, mMessage.mMessage, mMessage.mType,
                CasinoApplication
                .getUdid(), connectionType, Build.MODEL, Build.VERSION.SDK_INT, Config.CLIENT_VERSION_NAME,
                Config.CLIENT_BUILD, CasinoPreferences.getInstance().getGameDataVersion(), PLAYER_ID);

        Map<String, String> postProperties = new HashMap<String, String>(8);
        postProperties.put(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE);
        postProperties.put(ACCEPT_KEY, ACCEPT_VALUE);
        // The whole packet becomes one encoded form value, so its own commas and equals signs stay
        // inside the message field; os_type is appended after it unencoded.
        packet = String.format("message=%s&os_type=android", URLEncoder.encode(packet));
        mStatus = postURL(packet, postProperties);
        return mStatus;
    }

    @Override
    public boolean isSucceeded() {

        return mStatus;
    }
}
