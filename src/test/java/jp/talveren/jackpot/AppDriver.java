package jp.talveren.jackpot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import jp.talveren.casino.activities.MainActivity;
import standin.server.StandInServer;

/**
 * Runs the app under Robolectric as Android would: the launcher intent starts MainActivity, and each
 * activity that a running one starts is created in turn. Prints and saves each screen it reaches.
 */
public final class AppDriver {
    /** The port that R.string.PROD_URL names. */
    public static final int PORT = 18090;

    public final List<Activity> activities = new ArrayList<>();
    public final List<String> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> mControllers = new ArrayList<>();
    private Dialog mLastDialog;
    private final boolean mSave;

    public AppDriver(boolean saveScreens) {
        mSave = saveScreens;
        // a device with an id and a mounted SD card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    public static void startServer() throws Exception {
        StandInServer.stop();
        StandInServer.reset();
        StandInServer.start(PORT);
    }

    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return start(main);
    }

    private Activity start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        mControllers.add(c);
        activities.add(c.get());
        screen(cls.getSimpleName(), c.get().getWindow().getDecorView());
        return c.get();
    }

    /** The newest activity that is running. */
    public Activity top() {
        return activities.get(activities.size() - 1);
    }

    /** Advances the main looper and the clock in small steps until cond holds; starts activities on the way. */
    public boolean runUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private void follow() {
        for (int i = 0; i < activities.size(); i++) {
            Intent next = shadowOf(activities.get(i)).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
            }
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d != mLastDialog && d.isShowing() && d.getWindow() != null) {
            mLastDialog = d;
            screen("dialog " + d.getClass().getSimpleName(), d.getWindow().getDecorView());
        }
    }

    public boolean reached(Class<? extends Activity> cls) {
        for (Activity a : activities) {
            if (cls.isInstance(a)) {
                return true;
            }
        }
        return false;
    }

    private void screen(String name, View view) {
        screens.add(name);
        System.out.println("screen: " + name);
        if (!mSave) {
            return;
        }
        int w = view.getWidth() > 0 ? view.getWidth() : 1280;
        int h = view.getHeight() > 0 ? view.getHeight() : 720;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        File f = new File("target/screens/" + screens.size() + "-" + name.replace(' ', '_') + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("could not save " + f + ": " + e);
        }
    }

    /** Saves the current screen of the top activity again, e.g. after the lobby filled. */
    public void snapshot(String name) {
        screen(name, top().getWindow().getDecorView());
    }
}
