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
    /** Screens go to target/screens/<test class>/, numbered across the class's tests. */
    private static int sSaved;
    private final String mDir;
    /** When set, finished activities are destroyed as Android would and their result goes to the starter. */
    public boolean endFinished;
    /** When set, a starter is paused while the activity it started runs, and resumed when that one ends. */
    public boolean pauseCallers;
    private final java.util.Map<Activity, Object[]> mFrom = new java.util.HashMap<>();

    public AppDriver(boolean saveScreens) {
        mSave = saveScreens || Boolean.getBoolean("screens"); // mvn test -Dscreens=true saves every job's screens
        String caller = new Throwable().getStackTrace()[1].getClassName();
        mDir = "target/screens/" + caller.substring(caller.lastIndexOf('.') + 1) + "/";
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
            Activity a = activities.get(i);
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Activity caller = null; // Robolectric's started list is shared: the caller is the newest running activity
                for (Activity x : activities) if (!x.isFinishing()) caller = x;
                if (pauseCallers && caller != null) mControllers.get(activities.indexOf(caller)).pause();
                mFrom.put(start(next), new Object[] {caller, next});
            }
            if (endFinished && a.isFinishing() && !a.isDestroyed()) {
                Object[] from = mFrom.get(a);
                if (from != null) {
                    shadowOf((Activity) from[0]).receiveResult((Intent) from[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                mControllers.get(i).pause().stop().destroy();
                if (pauseCallers && from != null) mControllers.get(activities.indexOf(from[0])).resume();
            }
        }
        Dialog d = ShadowDialog.getLatestDialog();
        View dv = d == null || d.getWindow() == null ? null : d.getWindow().getDecorView();
        if (d != null && d != mLastDialog && d.isShowing() && dv != null && dv.getWidth() > 0 && !dv.isLayoutRequested()) { // saved once laid out
            mLastDialog = d;
            screen("dialog " + dialogName(d), d.getWindow().getDecorView());
        }
    }

    /** The class of the dialog fragment that shows this dialog, else of the dialog. */
    private String dialogName(Dialog d) {
        for (Activity a : activities) {
            if (a.isDestroyed()) continue;
            for (android.support.v4.app.Fragment f : fragments(a)) {
                if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() == d) return f.getClass().getSimpleName();
            }
        }
        return d.getClass().getSimpleName();
    }

    /** The support fragments of a FragmentActivity (the support library gives null for none). */
    private static List<android.support.v4.app.Fragment> fragments(Activity a) {
        List<android.support.v4.app.Fragment> fs = a instanceof android.support.v4.app.FragmentActivity
                ? ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments() : null;
        return fs != null ? fs : new ArrayList<>();
    }

    /** The shown support fragment of this class in a running activity, or null. */
    @SuppressWarnings("unchecked")
    public <T extends android.support.v4.app.Fragment> T shown(Class<T> cls) {
        for (Activity a : activities) {
            if (a.isFinishing()) continue;
            for (android.support.v4.app.Fragment f : fragments(a)) {
                if (cls.isInstance(f) && f.isAdded() && f.getView() != null) return (T) f;
            }
        }
        return null;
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
        System.out.println("screen: " + name + texts(view, new StringBuilder()));
        if (!mSave) {
            return;
        }
        int w = view.getWidth() > 0 ? view.getWidth() : 1280;
        int h = view.getHeight() > 0 ? view.getHeight() : 720;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        File f = new File(mDir + (++sSaved) + "-" + name.replace(' ', '_') + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("could not save " + f + ": " + e);
        }
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        if (v instanceof android.widget.TextView && v.isShown() && ((android.widget.TextView) v).getText().length() > 0) {
            out.append(" [").append(((android.widget.TextView) v).getText()).append(']');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                texts(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Runs, as Android would, each service the app started since the last call (IntentServices work on their own thread). */
    public void runServices() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent() == null) continue; // an outside service (e.g. the store's)
            try {
                Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(android.app.Service.class), i)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Sends the app to the background: the top activity is paused and stopped. */
    public void background() {
        mControllers.get(mControllers.size() - 1).pause().stop();
    }

    /** Brings the app back: the top activity restarts and resumes. */
    public void foreground() {
        mControllers.get(mControllers.size() - 1).restart().resume();
    }

    /** Re-creates the top activity, as after a configuration change: its fragments come back from saved state. */
    public void recreate() {
        ActivityController<? extends Activity> c = mControllers.get(mControllers.size() - 1);
        c.recreate();
        activities.set(activities.size() - 1, c.get());
    }

    /** Starts an activity from an intent, e.g. a notification's, and follows what it starts. */
    public Activity open(Intent intent) {
        return start(intent);
    }

    /** Takes a running activity through pause and stop and back to resume, as when a screen over it closes. */
    public void returnTo(Activity a) {
        for (ActivityController<? extends Activity> c : mControllers) if (c.get() == a) c.pause().stop().restart().start().resume();
    }

    /** Saves the current screen of the top activity again, e.g. after the lobby filled. */
    public void snapshot(String name) {
        screen(name, top().getWindow().getDecorView());
    }

    /** Saves the newest showing dialog as it is now. */
    public void snapshotDialog(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) screen(name + " " + dialogName(d), d.getWindow().getDecorView());
    }

    /** Saves the screen of the given activity. */
    public void snapshot(String name, Activity a) {
        screen(name, a.getWindow().getDecorView());
    }
}
