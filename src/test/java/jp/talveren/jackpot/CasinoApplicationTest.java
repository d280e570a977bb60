/*
 * Checks that Robolectric starts the manifest's application as the CasinoApplication singleton. It
 * also checks that, with external storage mounted and an Android ID set, getUdid returns a value
 * that is also stored in CasinoPreferences, and that PROD_URL points at the local test server.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import jp.talveren.casino.CasinoPreferences;

@RunWith(RobolectricTestRunner.class)
public class CasinoApplicationTest {

    @Test
    public void manifestStartsTheApplicationWithItsServices() {
        Application app = RuntimeEnvironment.getApplication();
        // assertSame requires the singleton to be the very object Robolectric created.
        assertSame(CasinoApplication.getInstance(), app);
        // a device with an id and an SD card: the user key is made and kept in the preferences
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        String udid = CasinoApplication.getUdid();
        assertNotNull(udid);
        assertEquals(udid, CasinoPreferences.getInstance().getUdid());
        assertEquals("http://127.0.0.1:18090/", app.getString(R.string.PROD_URL));
    }
}
