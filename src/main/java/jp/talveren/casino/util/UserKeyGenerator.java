/*
 * Produces and keeps a persistent user key and pid by mirroring each value between
 * CasinoPreferences and small files in external storage. generateUserKey looks for the key in
 * preferences, then on disk, and only then builds a fresh one from ANDROID_ID, writing back to
 * whichever store is missing or differs. It also clears the static sIsNewUser flag when an
 * existing key or the assets directory shows an earlier install. isNewUser combines that flag with
 * the pid. getPid prefers the disk pid over the preferences one and, for positive values, syncs
 * both through setPid. All disk access is skipped unless external storage is mounted writable;
 * loads then return null and saves do nothing.
 */
package jp.talveren.casino.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.UUID;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;

/**
 * Generates and saves a unique key that identifies a user.
 */
public class UserKeyGenerator {

    // Log
    private static final String LOG_TAG = UserKeyGenerator.class.getSimpleName();

    // Members
    private static final String USER_KEY_FILE_FULL_PATH = Environment.getExternalStorageDirectory() + "/funzio/uuid";
    /**
     * Sits in the same folder as the key file, so either save creates the folder for both.
     */
    private static final String PID_FILE_FULL_PATH = Environment.getExternalStorageDirectory() + "/funzio/pid";
    /**
     * Starts true, and the shown code only ever sets it to false; nothing resets it for the life
     * of the process.
     */
    private static boolean sIsNewUser = true;

    /**
     * Private so the class is used only through its static methods.
     */
    private UserKeyGenerator() {
        // empty constructor to stop instantiation
    }

    /*
     * Generates a unique key/hash to be used as personal user key
     * @param ctx - context used to retrieve the android id
     */
    public static String generateUserKey(Context ctx) {
        // order: casino preferences > sd card > android_id
        String key = null;
        // Both stores are read up front so the disk copy can be compared with, or used in place
        // of, the preferences copy.
        CasinoPreferences pref = CasinoPreferences.getInstance();
        String prefUdid = pref.getUdid();
        String diskUdid = loadKeyFromDisk();
        // Preferences win. The disk file is rewritten when it is missing or holds a different key,
        // e.g. pref "abc" with disk "xyz" rewrites the disk file to "abc".
        if (prefUdid != null) {
            // pref key is available, use it
            key = prefUdid;
            // known key, not a new user
            sIsNewUser = false;
            // sync with disk
            if (diskUdid == null || !diskUdid.equals(prefUdid)) {
                // saved on disk was lost, replace
                saveKeyToDisk(key);
            }

        } else {
            // Only the disk copy survived, so it is copied back into preferences. The user counts
            // as new unless the assets directory also exists.
            if (diskUdid != null) {
                // disk key is available, save to preferences and use it
                key = diskUdid;
                // persist to preference
                pref.setUdid(key);
                // new user flag checked again
                try {
                    // check resources for new user flag
                    File file = new File(Config.SD_ASSETS_DIR);
                    // An existing Config.SD_ASSETS_DIR is taken as evidence of an earlier install.
                    if (file.exists()) {
                        sIsNewUser = false;
                    }
                } catch (Exception ex) {
                    Log.d("UserKeyGenerator", "problem checking casino dir");
                }
            } else {
                // nothing is available
                // no file exist, generate new and save to disk and prefs
                String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                // A freshly built key leaves sIsNewUser at true.
                key = makeRandom(android_id);
                // save to disk
                saveKeyToDisk(key);
                // also save to preferences
                pref.setUdid(key);
            }// disk key
        }// preference key

        return key;
    }

    /**
     * Repeats the new-user checks of generateUserKey without creating or saving any key. It only
     * ever turns the flag from true to false and does nothing once it is false.
     */
    public static void checkIsNewUser() {
        if (sIsNewUser) {
            CasinoPreferences pref = CasinoPreferences.getInstance();
            String prefUdid = pref.getUdid();
            String diskUdid = loadKeyFromDisk();
            if (prefUdid != null) {
                sIsNewUser = false;
            } else {
                // disk key is available, further check new user flag
                if (diskUdid != null) {
                    // new user flag checked again
                    try {
                        // check resources for new user flag
                        File file = new File(Config.SD_ASSETS_DIR);
                        if (file.exists()) {
                            sIsNewUser = false;
                        }
                    } catch (Exception ex) {
                        Log.d("UserKeyGenerator", "problem checking casino dir");
                    }
                } // disk key
            } // preference key
        }
    }

    public static boolean isNewUser() {
        String pid = getPid();
        // New only if the flag is still true and the pid is missing or negative, e.g. pid "-1"
        // gives true, while "0" or "5" give false because they are not below zero.
        return sIsNewUser && (pid == null || Long.parseLong(pid) < 0);
    }

    /*
     * Adds a UUID key to the android id and hashes it
     * @param android_id
     */
    private static String makeRandom(String android_id) {
        // With writable storage a random UUID is appended and the result MD5-hashed, so each fresh
        // key differs even on the same device; otherwise the raw android id is returned unchanged.
        if (hasSdCard()) {
            android_id += UUID.randomUUID().toString();
            android_id = Md5Generator.generateMd5(android_id);
        } else {
            Log.d("UserKeyGenerator", "NO SD card, using android id as udid");
        }

        return android_id;
    }

    /*
     * checks if the sd card is present and its not read only
     */
    private static boolean hasSdCard() {
        boolean hasSD = true;
        String sdState = Environment.getExternalStorageState();
        Log.d("UserKeyGenerator", "SD card state is: " + sdState);
        // Storage counts as present only when its state is exactly MEDIA_MOUNTED.
        if (!sdState.equals(Environment.MEDIA_MOUNTED) || sdState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            hasSD = false;
        }

        return hasSD;
    }

    /*
     * Saves a user unique key to the sdcard.
     *
     * @param userKey - a valid user unique key to be saved
     */
    private static boolean saveKeyToDisk(String userKey) {
        boolean isSuccess = false;
        if (hasSdCard()) {
            File outFile = new File(USER_KEY_FILE_FULL_PATH);
            try {
                File outFolder = outFile.getParentFile();
                // create directories if they don't exist
                if (outFolder != null && !outFolder.exists()) {
                    // The mkdirs result is not checked; if the folder cannot be made, the
                    // FileWriter below throws IOException and the catch handles it.
                    outFolder.mkdirs();
                }
                FileWriter outPutStream = new FileWriter(outFile);
                outPutStream.write(userKey);
                outPutStream.close();
                isSuccess = true;
                Log.d("UserKeyGenerator", "udid saved to sdcard");
            } catch (IOException ioe) {
                // io error , remove file if it's been created
                outFile.delete();
                Log.e(LOG_TAG, "saveUserKeyToFile | Error while saving the user key to a file on the sdcard", ioe);
            }
        }
        return isSuccess;
    }

    /*
     * Loads an existing user unique key from the sdcard.
     */
    private static String loadKeyFromDisk() {
        String userKey = null;
        if (hasSdCard()) {
            File inputUserKeyFile = new File(USER_KEY_FILE_FULL_PATH);
            // Only the first line of the file is read as the key.
            userKey = readFile(inputUserKeyFile);
            // no cached key could be found
            if (userKey == null) {
                userKey = null;
            }
        }
        return userKey;
    }

    /*
     * Get the pid, favoring the disk pid. If a valid pid is found and the disk pid and prefs pid do not match, both are updated with it
     */
    public static String getPid() {
        CasinoPreferences pref = CasinoPreferences.getInstance();
        String diskPid = loadPidFromDisk();
        String prefPid = pref.getPid();
        String key = null;
        // favor disk pid
        if (diskPid != null) {
            key = diskPid;
        } else {
            if (prefPid != null) {
                // preferences pid is available, use it
                key = prefPid;
            }
        }

        // check if we need to sync the preferences with what is saved on the sdcard, but only for valid pid's
        if (key != null && Long.parseLong(key) > 0) {
            // When the two copies differ, the chosen one overwrites both, e.g. disk "42" and pref
            // "7" call setPid("42"), which writes "42" to preferences and rewrites the disk file.
            if (diskPid == null || !diskPid.equals(prefPid)) {
                setPid(key);
            }
        } // preference pid

        return key;
    }

    /*
     * Set a pid to the caller. It should be set to settings and to the sdcard, if it's a valid pid.
     */
    public static void setPid(String pid) {
        if (pid != null) {
            CasinoPreferences pref = CasinoPreferences.getInstance();
            // Preferences take any non-null pid, even a negative one, while the disk file gets
            // only positive ones, e.g. "-1" lands in preferences only.
            pref.setPid(pid);
            // save only valid pids
            if (Long.parseLong(pid) > 0) {
                savePidToDisk(pid);
            }
        }
    }

    /*
     * Save a pid to the sdcard.
     *
     * @param pid - a valid pid to be saved
     */
    private static void savePidToDisk(String pid) {
        if (hasSdCard()) {
            File outFile = new File(PID_FILE_FULL_PATH);
            try {
                File outFolder = outFile.getParentFile();
                // create directories if they don't exist
                if (outFolder != null && !outFolder.exists()) {
                    outFolder.mkdirs();
                }
                // Append is false, so each save replaces the whole pid file.
                FileWriter outPutStream = new FileWriter(outFile, false);
                outPutStream.write(pid);
                outPutStream.close();
            } catch (IOException ioe) {
                // io error , remove file if it's been created
                outFile.delete();
                Log.e(LOG_TAG, "saveUserPidToFile | Error while saving the user pid to a file on the sdcard", ioe);
            }
        }
    }

    /*
     * Loads an existing user pid from the sdcard.
     */
    private static String loadPidFromDisk() {
        String userPid = null;
        if (hasSdCard()) {
            File inputUserPidFile = new File(PID_FILE_FULL_PATH);
            userPid = readFile(inputUserPidFile);
        }
        return userPid;
    }

    /**
     * Returns the file's first line, or null if the file is absent or unreadable, the line is
     * empty, or reading fails.
     */
    private static String readFile(File file) {
        String line = null;
        BufferedReader br = null;
        if (file.exists() && file.canRead()) {
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                line = br.readLine();
                if (line == null || line.length() <= 0) {
                    line = null;
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "readFile failed for file: " + file.getAbsolutePath(), e);
            } finally {
                // Runs on success and failure alike, so the reader is always released.
                close(br);
            }
        } // file exists check
        return line;
    }

    /**
     * Swallows close failures, since the value has already been read or the read already failed.
     */
    private static void close(Reader reader) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            // can't do much
        }
    }
}
