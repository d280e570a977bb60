package jp.talveren.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GCMManager {

    /**
     * Live key set of the map, not a copy. init must have been called, or this throws
     * NullPointerException.
     */
    static Set<String> getProjects() {
        return sProjectClients.keySet();
    }

    static Set<GCMClientMetadata> getClientsForProject(String projectId) {
        return sProjectClients.get(projectId);       
    }

    private static final String LOG_TAG = GCMManager.class.getSimpleName();

    /**
     * Map of ProjectId -> Client Metadata.
     */
    private static Map<String, Set<GCMClientMetadata>> sProjectClients;

    private static Set<GCMSender> sGCMSenders;

    private static boolean sInitialized = false;

    /**
     * Calling init again discards every client and sender added before.
     */
    public static void init() {
        sProjectClients = new HashMap<String, Set<GCMClientMetadata>>();
        sGCMSenders = new HashSet<GCMSender>();
        sInitialized = true;
    }

    /**
     * Register Metadata for a particular {@link GCMClient}. This needs to be done before you actually call
     * registerWithGCM. Ideally call this from the Model/Activity creation phase.
     * 
     * @param clientMetaData
     *            metadata for a {@link GCMClient}.
     */
    public static void addClient(GCMClientMetadata clientMetaData) {
        checkInitialized();
        if (!sProjectClients.containsKey(clientMetaData.mGCMProjectId)) {
            sProjectClients.put(clientMetaData.mGCMProjectId, new HashSet<GCMClientMetadata>());
        }
        // A project may have several clients. Metadata is held in a HashSet, and without equals
        // only the same instance counts as a duplicate.
        sProjectClients.get(clientMetaData.mGCMProjectId).add(clientMetaData);
    }

    /**
     * Registers with the GCM Service.
     * 
     * Call this to register with the GCM Service. Optionally these client ids can be persisted by another service (ex. Krr).
     */
    public static void registerWithGCM(final Context context) {
        // The device and manifest are checked before init, so a missing requirement fails first.
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        checkInitialized();
        checkProjects();

        final String regId = GCMRegistrar.getRegistrationId(context);
        // An empty id means the device is not registered yet, and registration then is
        // asynchronous. A result reaches senders through GCMIntentService.onRegistered.
        if ("".equals(regId)) {
            Log.d(LOG_TAG, "register()");
            Set<String> projectIds = getProjects();
            GCMRegistrar.register(context, projectIds.toArray(new String[projectIds.size()]));
        } else {
            Log.d(LOG_TAG, "already registered with id: " + regId);
            if (!GCMRegistrar.isRegisteredOnServer(context)) {
                // Registering with senders may sleep between retries, so it runs off the calling
                // thread.
                new Thread(new Runnable() {
                    public void run() {
                        registerWithSenders(context, regId);
                    }
                }).start();
            } else {
                Log.d(LOG_TAG, "we are all set for gcm messaging");
            }

        }
    }

    /**
     * Synchronized so that onRegistered and the background thread cannot register at the same
     * time.
     */
    static synchronized void registerWithSenders(Context context, String registrationId) {
        if (sGCMSenders.size() > 0) {
            boolean status = true;
            for (GCMSender sender : sGCMSenders) {
                // Every sender is tried even after one fails; the flag is true only if all of them
                // succeed.
                status &= sender.register(context, registrationId);
            }
            // With no senders the flag is never set, so each later registerWithGCM call tries
            // again.
            GCMRegistrar.setRegisteredOnServer(context, status);
        } else {
            // no extra senders
            Log.w(LOG_TAG, "No explicit GCM Senders.");
        }
    }

    /**
     * Uses no initialization check; calling it before init throws NullPointerException.
     */
    static void unregisterAllSenders(Context context, String registrationId) {
        for (GCMSender sender : sGCMSenders) {
            sender.unregister(context, registrationId);
        }
    }

    /**
     * Additional Sender to register GCMRegistration with.
     * 
     * @param sender
     *            GCM Sender to register with.
     */
    public static void addGCMSender(GCMSender sender) {
        checkInitialized();
        sGCMSenders.add(sender);
    }

    /**
     * Get the Registration ID.
     * 
     * @param context
     *            Context were check is performed.
     * @return Registration Id or empty string.
     */
    public static String getGCMRegId(Context context) {
        return GCMRegistrar.getRegistrationId(context);
    }

    /**
     * At least one client must be added before registering.
     */
    private static void checkProjects() {
        if (getProjects().size() == 0) {
            throw new IllegalStateException("No SenderId/Projects found for GCM registration.");
        }
    }

    private static void checkInitialized() {
        if (!sInitialized) {
            throw new IllegalStateException("You must call init() before making this call");
        }
    }

    public static String getRegId(Context context) {
        return GCMRegistrar.getRegistrationId(context);
    }
    
    public static void setRegisteredOnServer(Context context, boolean flag) {
        GCMRegistrar.setRegisteredOnServer(context, flag);
    }

}
