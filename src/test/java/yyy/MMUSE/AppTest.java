package yyy.MMUSE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    /** Job 1 and 2: main opens with its strings; its tone button opens tone with its views and menu. */
    @Test public void startThenTone() throws Exception {
        main m = App.start();
        List<String> shown = App.texts(m.getWindow().getDecorView(), new ArrayList<String>());
        System.out.println("main shows: " + shown);
        assertTrue(shown.contains("Tone Generator"));
        assertEquals("Mobile MMUSE", m.getTitle().toString());
        new java.io.File("target").mkdirs();
        App.png(m, "target/main-screen.png");

        tone t = App.openTone(m);
        assertEquals("Mobile MMUSE:Tone Generator", t.getTitle().toString());
        assertEquals("50", t._lfreqedittext.getText());
        assertEquals("18000", t._ufreqedittext.getText());
        Menu menu = shadowOf(t).getOptionsMenu();
        assertEquals(3, menu.size());
    }
}
