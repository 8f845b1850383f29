/*
 * Drives the tone screen through its fields, seek bars, buttons, menu and dialogs, with a fresh
 * app start before each test. Sound is checked through Robolectric's AudioTrack: a listener copies
 * every buffer written into played. Timed work runs only as App.idle advances the main looper's
 * clock, so a sweep's ticks come at fixed virtual times and each tick's buffer can be counted. The
 * helpers decode 16-bit little-endian mono buffers to check their length, shape, peak and
 * frequency. save answers the name dialog from a runnable posted to the looper.
 */
package yyy.MMUSE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

import com.android.internal.view.menu.MenuItemImpl;

import derez.circleseek.seekbar;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The tone screen's jobs, run from the app's start; the audio output is Robolectric's AudioTrack. */
@RunWith(RobolectricTestRunner.class)
public class ToneTest {
    /**
     * One entry per AudioTrack write, each a copy of the bytes as written; freqs clears it.
     */
    private final List<byte[]> played = new ArrayList<byte[]>();
    private tone t;

    @Before public void open() throws Exception {
        // Registered before the app starts, so the very first write is caught.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data.clone()));
        t = App.openTone(App.start());
    }

    /** Play writes one 1 s buffer of a 440 Hz sine at half scale (Enter on the volume field keeps it); a second click, or Stop, ends it. */
    @Test public void play() {
        enter(t._lfreqedittext, "440");
        // Entering 440 in the lower field leaves the volume field at 25; Enter on it keeps that
        // value.
        assertEquals("25", t._edittext2.getText());
        t._edittext2.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
        t._playbutton.getObject().performClick();
        // 88202 bytes is 44101 samples of 2 bytes, one second at 44100 Hz plus one sample, and
        // 16383.5 is half of 32767.
        assertSine(played.get(0), 88202, 440, 16383.5);
        assertEquals(16383, peak(played.get(0)));
        // The icons are compared by identity against tone's static bitmaps.
        assertTrue(icon(t._playbutton) == tone._pausealticon.getObject());
        App.idle(1000);
        // After a tick the title ends with the frequency that is playing.
        assertTrue(t.getTitle().toString().endsWith(" - 440Hz"));
        assertTrue(icon(t._playbutton) == tone._pausealticon.getObject());
        // A click while playing pauses, and the icon returns to Play.
        t._playbutton.getObject().performClick();
        assertTrue(icon(t._playbutton) == tone._playicon.getObject());
        t._playbutton.getObject().performClick();
        t._stopbutton.getObject().performClick();
        assertTrue(icon(t._playbutton) == tone._playicon.getObject());
        App.idle(2000);
        // Only two writes in all, one for each Play click; nothing is written after Stop.
        assertEquals(2, played.size());
    }

    /** Scan writes a buffer a tick, stepping up to the upper limit; Back scan down to the lower; Stop ends either. */
    @Test public void sweeps() {
        t._autoscanbtn.getObject().performClick();
        // Each tick takes 970 ms with the default one second and no interval, so two ticks step
        // from 50 through 55 to 60.
        App.idle(970 * 2);
        assertEquals("60", t._lfreqedittext.getText());
        assertEquals(464, t._lfreqseekbar._getvalue());
        App.idle(970 * 300);
        List<Integer> f = freqs();
        // The step widens as the frequency passes 200, 1000 and 5000: 5, 10, 50 and then 200 Hz,
        // as the next lines show.
        assertEquals(Arrays.asList(50, 55, 60), f.subList(0, 3));
        assertEquals(Arrays.asList(195, 200, 210), f.subList(f.indexOf(195), f.indexOf(195) + 3));
        assertEquals(Arrays.asList(975, 1000, 1050), f.subList(f.indexOf(975), f.indexOf(975) + 3));
        assertEquals(Arrays.asList(4900, 5000, 5200), f.subList(f.indexOf(4900), f.indexOf(4900) + 3));
        // 300 ticks are more than the sweep needs: it stops after 196 buffers, the last at the
        // 18000 upper limit, and leaves that value in the lower field.
        assertEquals(18000, (int) f.get(f.size() - 1));
        assertEquals(196, f.size());
        assertEquals("18000", t._lfreqedittext.getText());

        enter(t._lfreqedittext, "50");
        enter(t._ufreqedittext, "100");
        t._backscanbutton.getObject().performClick();
        App.idle(970 * 20);
        // Back scan writes one buffer per tick from the upper 100 down in steps of 5 to the lower
        // 50, eleven buffers, and leaves 50 in the upper field.
        assertEquals(Arrays.asList(100, 95, 90, 85, 80, 75, 70, 65, 60, 55, 50), freqs());
        assertEquals("50", t._ufreqedittext.getText());

        // Each sweep's start field emptied: it starts from that field's last number.
        for (ButtonWrapper sweep : new ButtonWrapper[] {t._autoscanbtn, t._backscanbutton}) {
            // The upper field is set back to 1000 because the previous sweep changed it.
            enter(t._ufreqedittext, "1000");
            (sweep == t._autoscanbtn ? t._lfreqedittext : t._ufreqedittext).getObject().setText("");
            sweep.getObject().performClick();
            App.idle(970 * 2);
            t._stopbutton.getObject().performClick();
            App.idle(970 * 5);
            // Scan starts from 50 and steps to 55; Back scan starts from 1000 and steps down by 50
            // to 950.
            assertEquals(sweep == t._autoscanbtn ? Arrays.asList(50, 55) : Arrays.asList(1000, 950), freqs());
        }

        // The sweeps step every |duration - 30 + interval| ms of the typed values; a long click on Stop
        // during Back scan stops it and keeps the settings.
        t._edittext3.getObject().setText("0.25");
        // With 0.25 s and 0.1 s, a tick is |250 - 30 + 100| = 320 ms, so three ticks give three
        // buffers.
        t._edittext4.getObject().setText("0.1");
        t._autoscanbtn.getObject().performClick();
        App.idle(320 * 3);
        assertEquals(3, played.size());
        t._edittext3.getObject().setText("2");
        t._edittext4.getObject().setText("0");
        t._backscanbutton.getObject().performClick();
        // With 2 s and no interval, a tick is 1970 ms, so two ticks add two buffers for five in
        // all.
        App.idle(1970 * 2);
        assertEquals(5, played.size());
        t._stopbutton.getObject().performLongClick();
        // After the long click, the Back scan button's tag is Stop and the duration field still
        // reads 2.
        assertEquals("Stop 2", t._backscanbutton.getTag() + " " + t._edittext3.getText());
        assertTrue(icon(t._backscanbutton) == tone._backwardicon.getObject());
    }

    /** The fields clamp on Enter; the seek bars and sliders set them on their scales; other text changes nothing. */
    @Test public void setTheSound() {
        // Enter clamps the lower field up to 10 and the upper field down to 22000.
        enter(t._lfreqedittext, "5");
        assertEquals("10", t._lfreqedittext.getText());
        enter(t._ufreqedittext, "30000");
        assertEquals("22000", t._ufreqedittext.getText());
        // 1500 of 2000 on the frequency bar sets the lower field to 3250.
        drag(t._lfreqseekbar, 1500, 2000, false);
        assertEquals("3250", t._lfreqedittext.getText());
        drag(t._vsbar2, 100, 100, true);
        assertEquals("100", t._edittext2.getText());
        // 4000 and 5000 of 6000 on the duration slider give 0.1 and 1 second.
        drag(t._vsbar3, 4000, 6000, true);
        assertEquals("0.1", t._edittext3.getText());
        drag(t._vsbar3, 5000, 6000, true);
        assertEquals("1", t._edittext3.getText());
        drag(t._vsbar4, 3000, 6400, true);
        assertEquals("0.01", t._edittext4.getText());
        // Empty or non-numeric entries leave the fields' values unchanged, as the Play below
        // shows.
        enter(t._lfreqedittext, "");
        enter(t._lfreqedittext, "x");
        enter(t._edittext2, "x");
        t._edittext3.getObject().setText("");
        t._playbutton.getObject().performClick();
        // 3250 Hz at full scale (volume 100) for one second, the values that the bars set; the
        // cleared duration field leaves 1 s in use.
        assertSine(played.get(0), 88202, 3250, 32767);
    }

    /** Save asks for a name; on OK, what is played goes to that WAV until a long click on Stop; then one resets. */
    @Test public void saveThenReset() throws Exception {
        enter(t._lfreqedittext, "440");
        // The suggested name joins the frequency and today's date without its dashes.
        String name = "Tone(440Hz)" + DateTime.Date(DateTime.getNow()).replace("-", "") + ".wav";
        assertEquals(name, save(null, AlertDialog.BUTTON_POSITIVE));
        t._playbutton.getObject().performClick();
        App.idle(1000);
        t._stopbutton.getObject().performLongClick();
        assertEquals("File saved to " + name, ShadowToast.getTextOfLatestToast());
        ByteBuffer w = ByteBuffer.wrap(Files.readAllBytes(new File(main._storagedir, name).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The click and one tick each wrote a buffer, and both went to the file after its 44-byte
        // header.
        assertEquals(2, played.size());
        assertEquals(44 + 2 * 88202, w.limit());
        assertEquals(36 + 2 * 88202, w.getInt(4));
        assertEquals(2 * 88202, w.getInt(40));
        assertEquals("RIFF WAVE fmt  data", new String(w.array(), 0, 4) + " " + new String(w.array(), 8, 4) + " "
                + new String(w.array(), 12, 4) + " " + new String(w.array(), 36, 4));
        // The fmt fields: chunk size 16, PCM format 1, mono, 44100 Hz, 88200 bytes per second,
        // 2-byte frames, 16 bits.
        assertEquals("16 1 1 44100 88200 2 16", w.getInt(16) + " " + w.getShort(20) + " " + w.getShort(22) + " " + w.getInt(24)
                + " " + w.getInt(28) + " " + w.getShort(32) + " " + w.getShort(34));
        assertEquals(ByteBuffer.wrap(played.get(0)), ByteBuffer.wrap(w.array(), 44, 88202));

        // The slider moved to 500.035 ms (22051.5 samples) while the field shows 0.5: each buffer holds whole
        // samples, one after the other in the file.
        drag(t._vsbar3, 4699, 6000, true);
        // Each half-second buffer is 44104 bytes, 22052 whole samples.
        drag(t._vsbar3, 4699, 6000, true);
        assertEquals("0.5", t._edittext3.getText());
        name = save(null, AlertDialog.BUTTON_POSITIVE);
        t._playbutton.getObject().performClick();
        App.idle(1000);
        t._stopbutton.getObject().performLongClick();
        byte[] half = Files.readAllBytes(new File(main._storagedir, name).toPath());
        assertEquals(4, played.size());
        // The third and fourth writes follow each other in the file, right after the header.
        assertSine(played.get(2), 44104, 440, 16383.5);
        assertEquals(ByteBuffer.wrap(played.get(2)), ByteBuffer.wrap(half, 44, 44104));
        assertEquals(ByteBuffer.wrap(played.get(3)), ByteBuffer.wrap(half, 44 + 44104, 44104));

        // With nothing recording, a long click on Stop puts back the defaults.
        t._stopbutton.getObject().performLongClick();
        assertEquals("50 18000 25 1 0 Play", t._lfreqedittext.getText() + " " + t._ufreqedittext.getText() + " "
                + t._edittext2.getText() + " " + t._edittext3.getText() + " " + t._edittext4.getText() + " " + t._playbutton.getText());
    }

    /** Cancel saves nothing; a name of another existing file asks Yes (replace it) or No (the suggested name). */
    @Test public void saveCancelOrExisting() throws Exception {
        File dir = new File(main._storagedir), mine = new File(dir, "mine.wav");
        // Cancel starts no recording, so Play and a long click on Stop leave the folder empty.
        save(null, AlertDialog.BUTTON_NEGATIVE);
        t._playbutton.getObject().performClick();
        t._stopbutton.getObject().performLongClick();
        assertEquals(0, dir.list().length);

        Files.write(mine.toPath(), new byte[] {1});
        save("mine", AlertDialog.BUTTON_POSITIVE);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The typed name already exists, so a second dialog asks before deleting it.
        assertEquals("Delete file mine.wav", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle(10);
        // Yes empties the file down to a 44-byte header and records into it.
        assertEquals(44, mine.length());
        // A drag while recording but not playing: its tick's buffer goes to the file, not to the output.
        played.clear();
        // A seek bar move sets the frequency without playing.
        drag(t._lfreqseekbar, 1500, 2000, false);
        App.idle(1000);
        t._stopbutton.getObject().performLongClick();
        assertEquals(0, played.size());
        // One tick's buffer of 88202 bytes went to the file.
        assertEquals(44 + 88202, mine.length());

        String name = save("mine.wav", AlertDialog.BUTTON_POSITIVE);
        // No keeps mine.wav and records under the suggested name that save returned.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        App.idle(10);
        t._stopbutton.getObject().performLongClick();
        // That file holds only its header, and the folder now has two files.
        assertEquals(44, new File(dir, name).length());
        assertEquals(2, dir.list().length);
    }

    /** _generatesoundfile writes one buffer as a WAV and completes with true; with false where it cannot write. */
    @Test public void generateSoundFile() throws Exception {
        // _samplebuffer holds one second of 88202 bytes, so the file is that plus the 44-byte
        // header.
        assertEquals(true, complete(tone._generatesoundfile("one.wav", tone._samplebuffer)));
        assertEquals(44 + 88202, new File(main._storagedir, "one.wav").length());
        // The folder no does not exist, so the write fails and the sub completes with false.
        assertEquals(false, complete(tone._generatesoundfile("no/one.wav", tone._samplebuffer)));
    }

    /** The menu: Help tells of the controls; Notes reads mnotes.set from the assets, or says it is missing; Exit closes the screen. */
    @Test public void helpNotesExit() throws Exception {
        menu("Help");
        App.idle(10);
        String help = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        for (String word : new String[] {"frequency", "volume", "duration", "interval", "Play", "Scan", "Back scan", "Stop", "long click", "Save"})
            assertTrue(word, help.contains(word));
        assertTrue(help.endsWith("\nCopyright 2014-2015 (author)"));
        View notes = find(t.getWindow().getDecorView(), "Notes");
        // With the asset present, Notes shows no toast and logs nothing under B4A.
        int logged = ShadowLog.getLogsForTag("B4A").size();
        notes.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(logged, ShadowLog.getLogsForTag("B4A").size());
        final AssetManager none = new AssetManager();
        // A wrapper context whose assets come from an empty AssetManager makes mnotes.set look
        // missing; the real context goes back right after the click.
        BA.applicationContext = new ContextWrapper(BA.applicationContext) {
            @Override public AssetManager getAssets() {
                return none;
            }
        };
        notes.performClick();
        BA.applicationContext = ((ContextWrapper) BA.applicationContext).getBaseContext();
        assertEquals("mnotes.set does not exist", ShadowToast.getTextOfLatestToast());
        assertTrue(main._apprunning);
        menu("Exit");
        App.idle(10);
        // Exit finishes the tone screen and clears main's running flag.
        assertTrue(t.isFinishing());
        assertFalse(main._apprunning);
    }

    /** The screen on a 320 x 470 mdpi and a w411dp-h891dp xxhdpi screen: no view over another, every word whole, each label and button showing all its lines. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) public void layoutFits() throws Exception {
        for (String screen : new String[] {"", "w411dp-h891dp-xxhdpi"}) {
            if (screen.length() > 0) {
                // The new device configuration takes effect with a new start, so the screen is
                // built again for it.
                RuntimeEnvironment.setQualifiers(screen);
                t = App.openTone(App.start());
            }
            App.png(t, "target/tone-screen" + screen + ".png");
            // Only the direct children of the play button's parent are checked.
            ViewGroup root = (ViewGroup) t._playbutton.getObject().getParent();
            Rect r = new Rect(), o = new Rect();
            for (int i = 0; i < root.getChildCount(); i++) {
                View v = root.getChildAt(i);
                v.getHitRect(r);
                // Each view is checked against every earlier sibling, so each pair is tested once.
                for (int j = 0; j < i; j++) {
                    root.getChildAt(j).getHitRect(o);
                    assertFalse(screen + " " + r + " " + o, Rect.intersects(r, o));
                }
                Layout l = v instanceof TextView ? ((TextView) v).getLayout() : null;
                // Every wrapped line must break just after a space, so no word is split across
                // lines.
                for (int k = 1; l != null && k < l.getLineCount(); k++)
                    assertEquals(screen + " " + l.getText(), ' ', l.getText().charAt(l.getLineStart(k) - 1));
                // A label or button must fit all its lines inside its padding; EditTexts are
                // exempt from this height check.
                assertTrue(screen + " " + r, l == null || v instanceof EditText || l.getHeight() <= v.getHeight() - v.getPaddingTop() - v.getPaddingBottom());
            }
        }
    }

    private void menu(String title) {
        Menu menu = shadowOf(t).getOptionsMenu();
        // invoke runs the item's action as a tap in the menu would.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(title))
                ((MenuItemImpl) menu.getItem(i)).invoke();
    }

    /** Clicks Save and answers the modal name dialog when it shows: types name (null keeps it) and presses button. */
    private String save(final String name, final int button) {
        final String[] shown = new String[1];
        menu("Save");
        // The runnable runs when App.idle below turns the looper, after the dialog is up; it reads
        // the suggested name, types the new one and presses the button.
        new Handler(Looper.getMainLooper()).post(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            EditText e = (EditText) shadowOf(d).getView();
            shown[0] = e.getText().toString();
            if (name != null)
                e.setText(name);
            d.getButton(button).performClick();
        });
        // shown[0] holds the suggested name only once the posted answer has run.
        App.idle(10);
        return shown[0];
    }

    private static Object complete(Common.ResumableSubWrapper rs) {
        final Object[] result = new Object[1];
        // WaitFor hands the sub's completion value to resume, which runs only as the looper turns.
        Common.WaitFor("complete", tone.processBA, new BA.ResumableSub() {
            public void resume(BA ba, Object[] r) {
                result[0] = r[0];
            }
        }, rs);
        App.idle(10);
        return result[0];
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null)
                return f;
        }
        return null;
    }

    private static void enter(EditTextWrapper e, String text) {
        e.getObject().setText(text);
        e.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Moves a seek bar's thumb to value of 0..max with a finger, the thumb's radius being a third of the bar's thickness. */
    private static void drag(seekbar s, int value, int max, boolean vertical) {
        View v = (View) s._asview().getObject();
        // The thumb's radius r is a third of the thickness, and the track excludes r at each end.
        // For example, a horizontal bar 300 × 30 gives r = 10 and a length of 280, so 1500 of 2000
        // falls at 10 + 210 = 220.
        float across = vertical ? v.getWidth() : v.getHeight(), r = across / 3, length = (vertical ? v.getHeight() : v.getWidth()) - 2 * r;
        float along = r + length * value / max;
        // Vertical bars count up from the bottom, so y is measured from the bar's height; a single
        // down event is enough to set the value.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, vertical ? across / 2 : along, vertical ? v.getHeight() - along : across / 2, 0));
    }

    private static Object icon(ViewWrapper<?> w) {
        return ((BitmapDrawable) w.getObject().getBackground()).getBitmap();
    }

    private static short sample(byte[] b, int i) {
        // Little-endian: the low byte is masked to unsigned and the high byte carries the sign.
        return (short) ((b[2 * i] & 0xff) | b[2 * i + 1] << 8);
    }

    /** A buffer of that many bytes of the sine of f Hz at that amplitude, 16-bit little-endian mono at 44100 Hz. */
    private static void assertSine(byte[] b, int bytes, int f, double amplitude) {
        assertEquals(bytes, b.length);
        // Each sample may differ from the truncated expected value by 1.
        for (int i = 0; i < b.length / 2; i++)
            assertEquals((short) (amplitude * Math.sin(2 * Math.PI * f * i / 44100)), sample(b, i), 1);
    }

    private static int peak(byte[] b) {
        int p = 0;
        for (int i = 0; i < b.length / 2; i++)
            p = Math.max(p, sample(b, i));
        return p;
    }

    /** The frequencies of the buffers played since the last call: their upward zero crossings (1 s each). */
    private List<Integer> freqs() {
        List<Integer> f = new ArrayList<Integer>();
        for (byte[] b : played) {
            int n = 0;
            // Each period of the sine ends in one rise from negative to non-negative, so a
            // one-second buffer gives its frequency in Hz.
            for (int i = 1; i < b.length / 2; i++)
                if (sample(b, i - 1) < 0 && sample(b, i) >= 0)
                    n++;
            f.add(n);
        }
        // Cleared, so the next call sees only buffers written after this one.
        played.clear();
        return f;
    }
}
