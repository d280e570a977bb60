/*
 * Gathers the parameters for an authenticate request into public fields that Jackson serializes
 * under their own names. Field initializers capture build, device, push registration and config
 * values. The constructor then adds the network type, the stored game data version, a one-time
 * analytics referrer, the Facebook session token, the GMT offset, a timestamp, ANDROID_ID and the
 * load source. Building an instance has side effects: it removes the stored referrer from
 * CasinoPreferences and sets Model's mLoadSource to null, so only the first instance after each is
 * set carries it.
 */
package jp.talveren.casino.network.core.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.facebook.Session;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.util.TimeUtil;
import jp.talveren.gcm.GCMManager;
import jp.talveren.jackpot.CasinoApplication;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public class AuthenticateParams {
    public String session_id;

    public String market;

    public String os_version = String.valueOf(Build.VERSION.SDK_INT);
    public String os = "android";
    public String ios_version = String.valueOf(Build.VERSION.SDK_INT);

    /**
     * Read when the object is built, so it holds whatever GCMManager returns at that moment.
     */
    public String device_token = GCMManager.getRegId(CasinoApplication.getInstance());
    public String device_type = Build.MODEL;

    public String access_token = null;

    public String game_data_md5;
    public String game_data_version;
    public String previous_client_version;
    /**
     * Whole seconds: the millisecond offset goes through integer division, so 32400000 becomes
     * 32400.
     */
    public int seconds_from_gmt;
    public int request_static_data = 1;
    public String client_build = String.valueOf(Config.CLIENT_BUILD);
    public String client_version = Config.CLIENT_VERSION_NAME;
    public String game_name;
    public String load_source;

    public String analytics_referrer;

    public String data_connection_type;

    public long transaction_time;
    public String secure_id;
    public String package_name;
    public int assets_loaded_level = 0;
    public ClientStaticTable client_static_table_data;

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
    private static class ClientStaticTable {

        public String active;
        public String using;

        private ClientStaticTable() {
            active = CasinoPreferences.getInstance().getGameDataVersion();
            using = active;
        }

    }

    public AuthenticateParams() {
        final ConnectivityManager manager = (ConnectivityManager) CasinoApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo =  manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which leaves the type null.
        data_connection_type = (networkInfo != null ? networkInfo.getTypeName() : null);
        client_static_table_data = new ClientStaticTable();

        if(CasinoPreferences.getInstance().containsAnalyticsReferrer()){
            analytics_referrer = CasinoPreferences.getInstance().getAnalyticsReferrer();
            // Removed after reading so the referrer is reported only once.
            CasinoPreferences.getInstance().removeAnalyticsReferrer();
        }
        game_name = Config.CLIENT_NAME;
        previous_client_version = "1.0";

        final Session fbSession = Session.getActiveSession();
        // An empty token is treated like no session, leaving access_token null.
        if (fbSession != null && !"".equals(fbSession.getAccessToken())) {
            access_token = fbSession.getAccessToken();
        }

        //Get the difference of local time to GMT in milliseconds and convert to seconds
        seconds_from_gmt = TimeUtil.getMilliSecondsFromGMT() / 1000;

        transaction_time = System.currentTimeMillis();
        secure_id = Settings.Secure.getString(CasinoApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        market = "google";
        package_name = Config.PACKAGE_NAME;
        load_source = Model.getInstance().mLoadSource;
        // Cleared after copying so a later authentication does not resend the same source.
        Model.getInstance().mLoadSource = null;
    }

}
