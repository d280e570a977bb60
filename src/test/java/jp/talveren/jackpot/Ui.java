/*
 * Helpers for tests that act as a user of the app run by AppDriver. They find shown fragments and
 * wait for them, click views and let the app run briefly afterwards, read every text under a view
 * as one bracketed string, and click dialog buttons by their label.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** What a user sees and taps in the driven app: shown dialog fragments, texts, clicks. */
final class Ui {
    private Ui() {
    }

    /** The added fragment of this class with a view in any running activity, or null. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(AppDriver app, Class<T> cls) {
        return app.shown(cls);
    }

    /**
     * Fails the test, naming the class, if nothing shows within ten seconds; otherwise it looks
     * the fragment up again for the caller.
     */
    static <T extends Fragment> T await(AppDriver app, Class<T> cls) {
        assertTrue(cls.getSimpleName() + " shown", app.runUntil(() -> shown(app, cls) != null, 10000));
        return shown(app, cls);
    }

    /**
     * Fails if the view has no click listener, since performClick then returns false; afterwards
     * it runs the app for 300 ms so the click's effects settle before the next step.
     */
    static void click(AppDriver app, View v) {
        assertTrue(v.performClick());
        app.runUntil(() -> false, 300);
    }

    static void click(AppDriver app, Fragment f, int id) {
        click(app, f.getView().findViewById(id));
    }

    /** The texts of all text views under v, each in brackets. */
    static String texts(View v) {
        // A text view ends the walk, and children are visited in order, so a label followed by its
        // value reads as, e.g., "[Sevens Cup][50000]".
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Depth first, returns the first shown text view whose text equals text exactly, or null.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the view showing this text in the newest showing dialog. */
    static boolean clickDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the newest dialog is searched, never an older one under it; a dismissed or missing
        // newest dialog gives false.
        View b = d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
        return b != null && b.performClick();
    }
}
