package jp.talveren.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Random;

public abstract class AbstractGCMSender implements GCMSender {
    
    /**
     * Log tag used by every message this sender writes.
     */
    protected abstract String getTag();
    
    /**
     * Maximum number of retries before giving up.
     */
    private static final int MAX_ATTEMPTS = 5;

    /**
     * Initial backoff interval, in milliseconds.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;

    /**
     * Random number to avoid many device registering at the same time
     */
    private static final Random random = new Random();

    /**
     * Registers a device on a sender.
     * 
     * <ol>
     * <li>Retry a number of times (default {@link #MAX_ATTEMPTS})
     * <li>The backoff sleep time is increased exponentially and ramdomized so
     * that it prevents a device from hammering the sender when multiple devices
     * need to register
     * 
     * @param context
     *            required: passed on to post
     * @param regId
     *            required: device's registration id
     */
    public boolean register(Context context, String regId) {
        boolean registered = false;
        Log.i(getTag(), "registering device (regId = " + regId + ")");
        // Once GCM returns a registration id, we need to register on our server
        // as well.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // As the server might be down, we will retry it a couple times.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d(getTag(), "Attempt #" + i + " to register");
            try {
                // Only an IOException leads to a retry; any other exception ends the loop and
                // reaches the caller. post's boolean result is ignored, so a normal return counts
                // as success.
                post(context, regId);
                registered = true;
            } catch (IOException e) {
                // Retrying on any error.
                Log.e(getTag(), "Failed to register on attempt " + i, e);
                // No sleep after the last failed attempt.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Log.d(getTag(), "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Interrupted before we complete - exit.
                    Log.d(getTag(), "Thread interrupted: abort remaining retries!");
                    // The interrupt flag is restored so callers can still see it.
                    Thread.currentThread().interrupt();
                    break;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
            if (registered) {
                break;
            }
        }
        return registered;
    }
    
    /**
     * Sends regId to one server; throw IOException to ask for a retry.
     */
    public abstract boolean post(Context context, String regId) throws IOException;
    
    
}
