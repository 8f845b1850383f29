/*
 * Runs the mp3tools module once under Robolectric from the command line, through JUnitCore, and
 * exits with 0 on success or 1 otherwise after printing each failure's trace. Run builds a BA for
 * the module, stores it as the module's processBA before calling _start, then pumps the main
 * looper until the module sets _done.
 */
package yyy.MMUSE;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import anywheresoftware.b4a.BA;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Runs the mp3tools example under Robolectric on the files named by -Din (a WAV) and -Dout (a path prefix). */
public class LibsExample {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Run.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test public void run() throws Exception {
            // Robolectric's log goes to standard output, so the module's logged lines are shown.
            ShadowLog.stream = System.out;
            BA ba = new BA(RuntimeEnvironment.getApplication(), null, null, "yyy.MMUSE", "mp3tools");
            ba.loadHtSubs(mp3tools.class);
            mp3tools.processBA = ba;
            mp3tools._start(System.getProperty("in"), System.getProperty("out"));
            // There is no time limit: the loop ends only when _done is set.
            while (!mp3tools._done) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }
}
