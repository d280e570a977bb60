package jp.talveren.marketing.data.sources;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.talveren.marketing.utils.Logger;

/**
 * Looks up the advertising ID through reflection, so the app builds and runs without the Play
 * Services library present.
 */
public class GoogleAdsId {
    private static final String TAG = GoogleAdsId.class.getCanonicalName();

    /**
     * Obtains Google Play Services advertising ID.  The Google Play Services library check of
     * advertising ID calls are done at runtime attempting to prevent issues with the
     * AdvertisingID.jar/.aar is not available for apps which does not use Google Play Services.
     *
     * @param context
     * @return
     */
    public String getAdvertisingId(final Context context) {
        // call AdvertisingIdClient.getAdvertisingIdInfo(Context context)
        String advertisingId = null;
        // ClassNotFoundException here means the library is absent. Every failure is logged and
        // yields null.
        try {
            final Class<?> advertisingIdClientClass =
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            final Method getAdvertisingIdInfoMethod =
                    advertisingIdClientClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            // The method is static, hence the null receiver. Exceptions thrown inside
            // getAdvertisingIdInfo arrive wrapped in InvocationTargetException.
            final Object advertisingIdInfo = getAdvertisingIdInfoMethod.invoke(null, context);

            // call AdvertisingIdClient.Info.getId()
            final Class<?> adIdClientInfoClass =
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
            final Method getAdvertisingId = adIdClientInfoClass.getDeclaredMethod("getId");
            // getId is called on the Info object returned above, not on the client class.
            final Object id = getAdvertisingId.invoke(advertisingIdInfo);

            // instanceof is false for null, so this check also rejects a missing ID.
            if (id != null && id instanceof String) {
                advertisingId = (String) id;
                Logger.d(TAG, "Advertising ID: " + advertisingId);
            }

        } catch (ClassNotFoundException e) {
            Logger.ex(TAG, "Failed to get advertising ID ", e);
        } catch (NoSuchMethodException e) {
            Logger.ex(TAG, "Failed to get advertising ID ", e);
        } catch (IllegalAccessException e) {
            Logger.ex(TAG, "Failed to get advertising ID ", e);
        } catch (IllegalArgumentException e) {
            Logger.ex(TAG, "Failed to get advertising ID ", e);
        } catch (InvocationTargetException e) {
            Logger.ex(TAG, "Failed to get advertising ID ", e);
        }

        return advertisingId;
    }
}
