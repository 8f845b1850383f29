/*
 * Checks the app's screens after App.start: main's title and texts, the initial fields and menu of
 * the tone screen, and that layout files loaded into a panel are scaled to the screen size. Native
 * graphics mode makes the PNG snapshots hold drawn pixels.
 */
package yyy.MMUSE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.TextView;

import anywheresoftware.b4a.objects.PanelWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    /** The main screen opens with its strings; its tone button opens tone with its views and menu. */
    @Test public void startThenTone() throws Exception {
        main m = App.start();
        List<String> shown = App.texts(m.getWindow().getDecorView(), new ArrayList<String>());
        // The printed list shows what the screen held when the contains check fails.
        System.out.println("main shows: " + shown);
        assertTrue(shown.contains("Tone Generator"));
        assertEquals("Mobile MMUSE", m.getTitle().toString());
        // png writes into target, so the directory must exist first.
        new java.io.File("target").mkdirs();
        App.png(m, "target/main-screen.png");

        tone t = App.openTone(m);
        assertEquals("Mobile MMUSE:Tone Generator", t.getTitle().toString());
        assertEquals("50", t._lfreqedittext.getText());
        assertEquals("18000", t._ufreqedittext.getText());
        Menu menu = shadowOf(t).getOptionsMenu();
        assertEquals(3, menu.size());
    }

    /** LS_1, LS_2 and LS_reaction run through the loader as main's and tone's scripts do: they scale the views. */
    @Test @Config(qualifiers = "w480dp-h800dp") public void otherLayouts() throws Exception {
        main m = App.start();
        for (String name : new String[] {"1", "2", "reaction"}) {
            PanelWrapper p = new PanelWrapper();
            // Each layout goes into a new 100 × 100 panel on main's activity.
            p.Initialize(m.activityBA, "p");
            m._activity.AddView(p.getObject(), 0, 0, 100, 100);
            p.LoadLayout(name + ".bal", m.activityBA);
            TextView label = (TextView) p.getObject().getChildAt(0);
            // The label shows its layout's name; for the width, 1280 / 800 = 1.6 gives a scale of
            // 1 + 0.3 × 0.6 = 1.18, and 300 × 1.18 = 354, which the fixed screen qualifier keeps
            // stable.
            assertEquals(name, label.getText().toString());
            // 300 dip at a scale of 1 + 0.3 * ((480 + 800) / 800 - 1)
            assertEquals(354, label.getLayoutParams().width);
        }
    }
}
