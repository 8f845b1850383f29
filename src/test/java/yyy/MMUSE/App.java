/*
 * Starts the app's main activity under Robolectric as a fresh process would, and offers helpers
 * that open the tone screen, collect the visible texts and save a snapshot of a window. start must
 * come first in each test, because main and tone keep their state in statics that persist from one
 * test to the next. idle advances the main looper's clock, so work that the screens post runs only
 * when the helpers call it.
 */
package yyy.MMUSE;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Test helper: starts the app as its launcher does, and drives its screens. */
public class App {
    /** The modules keep their state in statics, which outlive a test: each start begins a new process. */
    static main start() throws Exception {
        // Each field is set back through reflection to its first-run value, so main and tone set
        // up their process state again.
        for (Class<?> c : new Class<?>[] {main.class, tone.class}) {
            set(c, "processBA", null);
            set(c, "mostCurrent", null);
            set(c, "isFirst", true);
            set(c, "afterFirstLayout", false);
        }
        set(main.class, "processGlobalsRun", false);
        // The static application context is cleared along with the module fields.
        BA.applicationContext = null;
        main m = Robolectric.buildActivity(main.class).setup().get();
        // 100 ms of looper time lets the work posted during creation run before the caller looks
        // at the screen.
        idle(100);
        return m;
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper for that many milliseconds of its clock. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Clicks main's tone button and starts the screen that it asks for. */
    static tone openTone(main m) {
        m._tonebutton.getObject().performClick();
        // The click only records the Intent; Robolectric does not start the activity, so the test
        // builds tone from that Intent itself.
        Intent i = shadowOf(m).getNextStartedActivity();
        tone t = Robolectric.buildActivity(tone.class, i).setup().get();
        idle(100);
        return t;
    }

    /** The texts that the screen shows, in view order. */
    static List<String> texts(View v, List<String> out) {
        // A depth-first walk in child order that skips hidden views and empty texts; buttons count
        // too, being TextViews.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Draws the activity's window into a PNG file. */
    static Bitmap png(Activity a, String file) throws Exception {
        View root = a.getWindow().getDecorView();
        // The decor view must already be laid out, since its width and height set the bitmap's
        // size.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return b;
    }
}
