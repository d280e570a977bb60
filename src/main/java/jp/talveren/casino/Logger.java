/*
 * Sends log messages and analytics to the game server in the background and also writes them to
 * the Android log. Each message-logging path wraps its text in a LogMessage and a LogTask aimed at
 * the server URL plus the log-message path, then hands it to an AsyncTaskExecuter pool. The
 * Throwable variants first merge the message and stack trace into one text, then send it as an
 * error entry. Analytics goes through a separate form-encoded HTTP POST with its own retries and
 * timeouts. Errors from building or queueing tasks are caught and logged locally, so callers never
 * see an exception.
 */
package jp.talveren.casino;

import android.util.Log;

import com.funzio.pure2D.loaders.AsyncTaskExecuter;
import com.funzio.pure2D.loaders.tasks.HttpPostTask;
import com.funzio.pure2D.loaders.tasks.NetworkTask;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.casino.loaders.tasks.LogTask;
import jp.talveren.jackpot.CasinoApplication;

public class Logger {
    public static final String ERROR_IMAGE_SIZE = "ERROR_IMAGE_SIZE";
    public static final String ERROR_ANDROID_CONFIG = "ERROR_ANDROID_CONFIG";

    private static final String TAG = Logger.class.getSimpleName();

    public static final String TYPE_ERROR = "ANDROID_SLOTS_ERROR";
    public static final String TYPE_CRASH = "crash";
    public static final String TYPE_INFO = "sl-info";

    /**
     * Built once when Logger loads, from the server URL current at that moment. Later calls to
     * Config.setServerUrl do not change it.
     */
    private static final String ANALYTICS_URL = Config.sServerUrl + Config.LOG_ANALYTICS_PATH;
    private static final Map<String, String> ANALYTICS_HTTP_PROPS = new HashMap<String, String>();
    static {
        ANALYTICS_HTTP_PROPS.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
    }
    private static final String ENCODING = "UTF-8";

    public static void logError(final String message) {
        log(message, TYPE_ERROR);
    }

    public static void logError(final String message, final Throwable throwable) {
        // The argument order differs between the overloads. The three-argument log takes type
        // first, while log(message, type) takes the message first.
        log(TYPE_ERROR, message, throwable);
    }

    public static void logCrash(final String message) {
        log(message, TYPE_CRASH);
    }

    public static void logCrash(final String message, final Throwable throwable) {
        log(TYPE_CRASH, message, throwable);
    }

    public static void logInfo(final String message) {
        log(message, TYPE_INFO);
    }

    public static void logInfo(final String message, final Throwable throwable) {
        log(TYPE_INFO, message, throwable);
    }

    // Logs the message prepended with a tag
    public static void logInfo(final String tag, final String message) {
        // For example, tag "Spin" and message "done" are sent as "Spin done" with the info type.
        final String tagged = tag + " " + message;
        log(tagged, TYPE_INFO);
    }

    // Post a request to log data; the remote entry is always sent as an error
    private static void log(final String logType, final String message, final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        // When message is null, println writes "null".
        pw.println(message);
        if (throwable != null) {
            throwable.printStackTrace(pw);
        } else {
            pw.println("null thrown!");
        }
        pw.flush();
        // Whatever logType was passed, the server entry is always TYPE_ERROR.
        log(sw.getBuffer().toString(), TYPE_ERROR);
        // The local Android log line uses "null" in place of a missing message.
        final String error_msg = (message != null) ? message : "null";

        if (throwable == null) {
            Log.d(TAG, error_msg);
        } else {
            Log.d(TAG, error_msg, throwable);
        }
    }

    private static void log(final String message, final String type) {
        try {
            // The server URL is read on every call, so it follows Config.setServerUrl. Any failure
            // while building or queueing the task is caught below.
            final LogTask logTask = new LogTask(Config.sServerUrl + Config.LOG_MESSAGE_PATH, new LogMessage(message, type));
            new AsyncTaskExecuter<>().executeOnPool(logTask);
        } catch (final Throwable t) {
            Log.e(TAG, "Error:", t);
        }

    }

    public static void log(final LogMessage... logMessage) {
        try {
            // Builds one LogTask per message, in order, and queues all of them on the pool in a
            // single call.
            final LogTask[] logTask = new LogTask[logMessage.length];
            for (int i = 0; i < logMessage.length; ++i) {
                logTask[i] = new LogTask(Config.sServerUrl + Config.LOG_MESSAGE_PATH, logMessage[i]);
            }
            new AsyncTaskExecuter<>().executeOnPool(logTask);
        } catch (final Throwable t) {
            Log.e(TAG, "Error:", t);
        }
    }

    public static void logAnalytics(final String metricName, final String data) {
        try {

            // URLEncoder throws on a null metricName or data. The throw is caught below, and
            // nothing is sent.
            final String urlEncodedMetricName = URLEncoder.encode(metricName, ENCODING);
            final String urlEncodedData = URLEncoder.encode(data, ENCODING);

            // The body is a form string such as udid=…&metric_name=…&data=…. It matches the
            // form-urlencoded Content-Type header.
            final String queryStringData = String.format("udid=%s&metric_name=%s&data=%s",
                    CasinoApplication.getUdid(),
                    urlEncodedMetricName,
                    urlEncodedData);

            // A failed send is retried up to three times with a 2000 ms backoff. Connect and read
            // each time out after 20000 ms.
            final NetworkTask logAnalyticsTask = new HttpPostTask(queryStringData, ANALYTICS_HTTP_PROPS)
                    .setBackoffMillis(2000L)
                    .setRetryCount(3)
                    .setConnectTimeout(20000)
                    .setReadTimeout(20000);

            logAnalyticsTask.setUrl(Config.sHttpsEnabled ? ANALYTICS_URL.replaceFirst("http", "https") : ANALYTICS_URL);

            new AsyncTaskExecuter<>().executeOnPool(logAnalyticsTask);

        } catch (final Throwable t) {
            Log.e(TAG, "Error: ", t);
        }
    }

    /**
     * Plain holder with public mutable fields, and the unit that LogTask sends.
     */
    public static class LogMessage {
        public String mMessage;
        public String mType;

        public LogMessage(final String message, final String type) {
            mMessage = message;
            mType = type;
        }

        @Override
        public String toString() {
            return String.format("LogMessage: {message: %s, type: %s}", mMessage, mType);
        }
    }

}
