package jp.talveren.marketing.utils;

import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Logger for showing output. Use this for showing output to logcat to log warnings/errors/etc.
 */
public class Logger {

    /**
     * Interface allowing another library to handle the logging
     *
     */
    public interface ExternalLogger {

        void onLogVerbose(String tag, String msg);

        void onLogDebug(String tag, String msg);

        void onLogInfo(String tag, String msg);

        void onLogWarn(String tag, String msg);

        void onLogError(String tag, String msg);

    }

    /**
     * Controls only logcat output; the external logger receives messages regardless.
     */
    public static boolean DEBUG = false;

    private static WeakReference<ExternalLogger> mExternalLogger;

    /**
     * Set an {@link ExternalLogger} to handle collecting the logs.
     * @param externalLogger the {@link ExternalLogger} to use
     */
    public static void setExternalLogger(ExternalLogger externalLogger) {
        // Held weakly, so the caller must keep its own reference or forwarding silently stops.
        mExternalLogger = new WeakReference<ExternalLogger>(externalLogger);
    }

    /**
     * Writes to logcat only when {@link #DEBUG} is set; always forwards to the external logger.
     * @param tag the log tag
     * @param message the message to log
     */
    public static void v(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, message);
        }
        if (mExternalLogger != null) {
            ExternalLogger exLog = mExternalLogger.get();
            if (exLog != null) {
                exLog.onLogVerbose(tag, message);
            }
        }
    }

    /**
     * Writes to logcat only when {@link #DEBUG} is set; always forwards to the external logger.
     * @param tag the log tag
     * @param message the message to log
     */
    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
        if (mExternalLogger != null) {
            ExternalLogger exLog = mExternalLogger.get();
            if (exLog != null) {
                exLog.onLogDebug(tag, message);
            }
        }
    }    
    
    /**
     * Writes to logcat only when {@link #DEBUG} is set; always forwards to the external logger.
     * @param tag the log tag
     * @param message the message to log
     */
    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
        if (mExternalLogger != null) {
            ExternalLogger exLog = mExternalLogger.get();
            if (exLog != null) {
                exLog.onLogInfo(tag, message);
            }
        }
    }

    /**
     * Writes to logcat only when {@link #DEBUG} is set; always forwards to the external logger.
     * @param tag the log tag
     * @param message the message to log
     */
    public static void w(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
        if (mExternalLogger != null) {
            ExternalLogger exLog = mExternalLogger.get();
            if (exLog != null) {
                exLog.onLogWarn(tag, message);
            }
        }
    }

    /**
     * Writes to logcat only when {@link #DEBUG} is set; always forwards to the external logger.
     * @param tag the log tag
     * @param message the message to log
     */
    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
        if (mExternalLogger != null) {
            ExternalLogger exLog = mExternalLogger.get();
            if (exLog != null) {
                exLog.onLogError(tag, message);
            }
        }
    }

    /**
     * Writes to logcat only when {@link #DEBUG} is set; always forwards to the external logger.
     * @param tag the log tag
     * @param string describes where the exception was thrown
     * @param e the {@link Exception} thrown
     */
    public static void ex(String tag, String string, Exception e) {
        if (DEBUG) {
            Log.w(tag, "Caught Exception: " + string + " ");
            e.printStackTrace();
        }
        if (mExternalLogger != null) {
            ExternalLogger exLog = mExternalLogger.get();
            if (exLog != null) {
                // The external logger gets only the exception message, no stack trace and not the
                // caller's description, at warn level.
                exLog.onLogWarn(tag, "Caught Exception: " + e.getMessage());
            }
        }
    }
}
