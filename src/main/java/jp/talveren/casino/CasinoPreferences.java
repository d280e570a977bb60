/*
 * Stores the app's settings as key-value pairs in one private SharedPreferences file, reached
 * through a lazily created singleton built on the application instance. Every typed getter and
 * setter goes through the private accessors, and each accessor supplies the default returned when
 * a key was never written. Most writes use apply, which updates the in-memory map at once and
 * writes to disk later. The analytics sequence number and the dirty flag use commit, which writes
 * to disk before returning.
 */
package jp.talveren.casino;

import android.content.Context;
import android.content.SharedPreferences;

import jp.talveren.jackpot.CasinoApplication;

/**
 * The app's persistent settings, kept in one SharedPreferences file of the application context.
 */
public class CasinoPreferences {
    /**
     * Changing this name opens a different, empty file, so every setting would read back as its
     * default.
     */
    private static final String PREFS_NAME = "casino_preferences";
    /** A shared Open Graph action may be posted again only after this long. */
    private static final long OPEN_GRAPH_ACTION_INTERVAL = 24L * 60 * 60 * 1000;

    /**
     * Created on the first call to getInstance and shared for the life of the process.
     */
    private static CasinoPreferences sInstance;
    private final SharedPreferences mPrefs;

    private CasinoPreferences(Context context) {
        // With MODE_PRIVATE, only this app can read or write the file.
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized so that two threads calling it first cannot each build a separate
     * instance.
     */
    public static synchronized CasinoPreferences getInstance() {
        if (sInstance == null) {
            // The application instance is used as the Context, so the singleton holds no reference
            // to an activity.
            sInstance = new CasinoPreferences(CasinoApplication.getInstance());
        }
        return sInstance;
    }

    // ---- plain accessors ----

    private String getString(String key, String def) {
        return mPrefs.getString(key, def);
    }

    private void putString(String key, String value) {
        // apply returns before the disk write, but a read that follows at once already sees the
        // new value from memory.
        mPrefs.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return mPrefs.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int def) {
        return mPrefs.getInt(key, def);
    }

    private void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    private long getLong(String key, long def) {
        return mPrefs.getLong(key, def);
    }

    private void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    // ---- identity ----

    public String getUdid() { return getString("udid", null); }
    /**
     * getUdid returns null until this has been called once.
     */
    public void setUdid(String udid) { putString("udid", udid); }

    public String getPid() { return getString("pid", null); }
    public void setPid(String pid) { putString("pid", pid); }

    public String getGAMPid() { return getString("gam_pid", null); }
    public void setGAMPid(String pid) { putString("gam_pid", pid); }

    public String getLastGAMPid() { return getString("last_gam_pid", null); }
    public void setLastGAMPid(String pid) { putString("last_gam_pid", pid); }

    /**
     * Tells a stored value apart from a missing key, which getAnalyticsReferrer would also report
     * as null.
     */
    public boolean containsAnalyticsReferrer() { return mPrefs.contains("analytics_referrer"); }
    public String getAnalyticsReferrer() { return getString("analytics_referrer", null); }
    /**
     * After removal, containsAnalyticsReferrer returns false again.
     */
    public void removeAnalyticsReferrer() { mPrefs.edit().remove("analytics_referrer").apply(); }

    /**
     * Synchronized so that two callers never read the same old value. For example, with 41 stored,
     * the method writes 42 and returns 42, and with nothing stored it returns 1.
     */
    public synchronized int getNextAnalyticSequenceNumber() {
        int next = getInt("analytic_sequence_number", 0) + 1;
        // commit writes to disk before returning, so a number that has been handed out is not
        // issued again after a crash.
        mPrefs.edit().putInt("analytic_sequence_number", next).commit();
        return next;
    }

    // ---- game data and server ----

    public String getGameDataVersion() { return getString("game_data_version", ""); }
    /**
     * An empty string means no version has been stored.
     */
    public void setGameDataVersion(String version) { putString("game_data_version", version); }

    public boolean getIsGameDataDirty() { return getBoolean("game_data_dirty", false); }
    public void setIsGameDataDirty(boolean dirty) {
        // committed at once: a dirty flag must survive a crash right after it is set
        mPrefs.edit().putBoolean("game_data_dirty", dirty).commit();
    }

    /** Server seconds minus client seconds. */
    public long getClientServerTimeDiff() { return getLong("client_server_time_diff", 0); }
    public void setClientServerTimeDiff(long diff) { putLong("client_server_time_diff", diff); }

    /**
     * Tells a stored false apart from a value that was never detected, because getNpotSupported
     * returns false in both cases.
     */
    public boolean containsNpotSupported() { return mPrefs.contains("npot_supported"); }
    public boolean getNpotSupported() { return getBoolean("npot_supported", false); }
    public void setNpotSupported(boolean supported) { putBoolean("npot_supported", supported); }

    // ---- options ----

    public boolean isAutoSpin() { return getBoolean("auto_spin", false); }
    public void setAutoSpin(boolean on) { putBoolean("auto_spin", on); }

    /**
     * Sound, like music, is on until it is switched off.
     */
    public boolean isSoundEnabled() { return getBoolean("sound_enabled", true); }
    public void setSoundEnabled(boolean on) { putBoolean("sound_enabled", on); }

    public boolean isMusicEnabled() { return getBoolean("music_enabled", true); }
    public void setMusicEnabled(boolean on) { putBoolean("music_enabled", on); }

    /**
     * There is no setter in this class, so this reads true unless the key is written elsewhere.
     */
    public boolean isNotificationEnabled() { return getBoolean("notification_enabled", true); }

    public boolean isReelVibrationEnabled() { return getBoolean("reel_vibration_enabled", true); }

    // ---- lobby and dialogs ----

    public boolean getShowFBGuestPrompt() { return getBoolean("show_fb_guest_prompt", false); }
    public void setShowFBGuestPrompt(boolean show) { putBoolean("show_fb_guest_prompt", show); }

    public boolean getAskedForName() { return getBoolean("asked_for_name", false); }
    public void setAskedForName(boolean asked) { putBoolean("asked_for_name", asked); }

    /** The game load count on which the rate-me dialog shows. */
    public int getNextRateSession() { return getInt("next_rate_session", 5); }

    /**
     * Starts at 0 when nothing has been stored.
     */
    public int getNumSpinsTowardsRateMe() { return getInt("num_spins_rate_me", 0); }
    public void setNumSpinsTowardsRateMe(int spins) { putInt("num_spins_rate_me", spins); }

    /**
     * The CBR and SBR levels are stored under separate keys and both start at 0.
     */
    public int getLastLevelShownCBR() { return getInt("last_level_cbr", 0); }
    public void setLastLevelShownCBR(int level) { putInt("last_level_cbr", level); }

    public int getLastLevelShownSBR() { return getInt("last_level_sbr", 0); }
    public void setLastLevelShownSBR(int level) { putInt("last_level_sbr", level); }

    /**
     * An empty string means no restore has been recorded.
     */
    public String getAccountDidRestore() { return getString("account_did_restore", ""); }
    public void setAccountDidRestore(String provider) { putString("account_did_restore", provider); }

    /**
     * Returns the time written by setOpenGraphActionTime, which is the moment the next share
     * becomes allowed rather than the moment of the last share. It returns 0 when the action has
     * never been shared, so any current time is past it.
     */
    public long getLastOpenGraphActionTime(String action) { return getLong("og_action_" + action, 0); }

    /** Records a share of the action; the next share is allowed once the interval has passed. */
    public void setOpenGraphActionTime(String action) {
        // For example, a share at time T stores T + 86,400,000 ms, and a caller comparing the
        // current time against this value allows the next share after 24 hours.
        putLong("og_action_" + action, System.currentTimeMillis() + OPEN_GRAPH_ACTION_INTERVAL);
    }

    // ---- social accounts ----

    public boolean getFacebookDidExplicitSignout() { return getBoolean("fb_explicit_signout", false); }
    public void setFacebookDidExplicitSignout(boolean out) { putBoolean("fb_explicit_signout", out); }

    public boolean getFacebookSilentSignout() { return getBoolean("fb_silent_signout", false); }
    public void setFacebookSilentSignout(boolean silent) { putBoolean("fb_silent_signout", silent); }

    public boolean getGooglePlayDidExplicitSignout() { return getBoolean("gp_explicit_signout", false); }
    public void setGooglePlayDidExplicitSignout(boolean out) { putBoolean("gp_explicit_signout", out); }

    /**
     * The Google Play account strings default to empty, not null.
     */
    public String getCurrentGooglePlayAccount() { return getString("gp_current_account", ""); }
    public void setCurrentGooglePlayAccount(String id) { putString("gp_current_account", id); }

    public String getGooglePlayRestoreAccount() { return getString("gp_restore_account", ""); }
    public void setGooglePlayRestoreAccount(String id) { putString("gp_restore_account", id); }

    /** Counts one more lobby entry without a Google Play account and returns the new count. */
    public synchronized int incrementFailedGoogleLoginAttempts() {
        // The method is synchronized, and apply updates memory at once, so back-to-back calls
        // count 1, 2, 3 without losing an increment.
        int attempts = getInt("gp_failed_login_attempts", 0) + 1;
        putInt("gp_failed_login_attempts", attempts);
        return attempts;
    }

    // ---- tournaments ----

    public Long getTournamentExpireTime() { return getLong("tournament_expire_time", -1); }
    /**
     * A null time is stored as -1, so a cleared value and one that was never set both read back as
     * -1 from the getter.
     */
    public void setTournamentExpireTime(Long time) { putLong("tournament_expire_time", time != null ? time : -1); }

    /**
     * The key is built by string concatenation, so a null id gives the key "tournament_icon_null".
     */
    public String getTournmentEventIconPath(Integer tournamentId) { return getString("tournament_icon_" + tournamentId, null); }
    public void setTournmentEventIconPath(Integer tournamentId, String path) { putString("tournament_icon_" + tournamentId, path); }

    public String getTournmentEventBgPath(Integer tournamentId) { return getString("tournament_bg_" + tournamentId, null); }
    public void setTournmentEventBgPath(Integer tournamentId, String path) { putString("tournament_bg_" + tournamentId, path); }

    // ---- notifications and bonus ----

    public long getLasLoginTime() { return getLong("last_login_time", 0); }
    /**
     * This setter pairs with getLasLoginTime, which returns 0 when the time was never set.
     */
    public void setLastLoginTime(long time) { putLong("last_login_time", time); }

    public long getLastNotificationTime() { return getLong("last_notification_time", 0); }
    public void setLastNotificationTime(long time) { putLong("last_notification_time", time); }

    public int getReactivationNotifCount() { return getInt("reactivation_notif_count", 0); }
    public void setReactivationNotifCount(int count) { putInt("reactivation_notif_count", count); }

    /**
     * A value of 0 means no collect time has been stored, so any current time is past it.
     */
    public long getNextBonusCollectTime() { return getLong("next_bonus_collect_time", 0); }
    public void setNextBonusCollectTime(long time) { putLong("next_bonus_collect_time", time); }

    public int getBonusCollectLevel() { return getInt("bonus_collect_level", 0); }

    public boolean getBonusHasScratcher() { return getBoolean("bonus_has_scratcher", false); }
    public void setBonusHasScratcher(boolean has) { putBoolean("bonus_has_scratcher", has); }

    public long getLastBonusNotificationTime() { return getLong("last_bonus_notification_time", 0); }
    public void setLastBonusNotificationTime(long time) { putLong("last_bonus_notification_time", time); }

    public int getBonusNotificationCount() { return getInt("bonus_notification_count", 0); }
    public void setBonusNotificationCount(int count) { putInt("bonus_notification_count", count); }

    /**
     * This count is stored under its own key, separate from bonus_notification_count, and the
     * class does not reset it.
     */
    public int getTodaysBonusNotificationCount() { return getInt("todays_bonus_notification_count", 0); }
    public void setTodaysBonusNotificationCount(int count) { putInt("todays_bonus_notification_count", count); }
}
