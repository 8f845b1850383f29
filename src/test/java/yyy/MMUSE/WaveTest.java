/*
 * Robolectric tests that drive main's Record, Output and Share buttons and then check the drawn
 * wave panel's pixels, the B4A log and main's static fields. Native graphics mode makes
 * Robolectric draw real pixels, which the colour counts need. The microphone comes from a
 * ShadowAudioRecord source and the output waveform from a ShadowVisualizer source. The tests keep
 * in step with the drawing threads by counting "Time scale" log lines, one per frame, while
 * alternating real sleeps with runs of the main looper. The last two tests feed byte buffers
 * straight into wavdraw instances on 100 x 60 panels and read back the stored pixel values.
 */
package yyy.MMUSE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioRecord;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import anywheresoftware.b4a.objects.PanelWrapper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaveTest {
    /** Record draws the microphone's 1 kHz sine with its time grid and labels; Stop ends both threads. */
    @Test public void record() throws Exception {
        main m = App.start();
        final AudioRecord[] mic = new AudioRecord[1];
        // The device: 12 reads of 0.25 s (16-bit, 44100 Hz): a 1 kHz sine at 24000, from 2 1/3 s a 200 Hz
        // sine at 6000, from 2 2/3 s silence; each read takes a while and waits until the last buffer is
        // drawn, as wavdraw's frame rewrites main's times.
        final ShadowAudioRecord.AudioRecordSource sine = new ShadowAudioRecord.AudioRecordSource() {
            // n counts samples over all reads, so the sine's phase runs on across buffers; reads
            // counts the calls, including those after the twelfth.
            int n, reads;
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                // Each read takes at least 20 ms, as a real device read would.
                sleep(20);
                // Before read k+1 (reads = k), waits up to 500 x 10 ms = 5 s until k frames are
                // logged. The first read never waits, since frames() < 0 cannot hold, and the cap
                // of 12 stops later calls from waiting for frames that will not come.
                for (int i = 0; i < 500 && frames() < Math.min(reads, 12); i++)
                    sleep(10);
                // After 12 buffers every call returns 0 bytes, so 3 s of audio is all the app ever
                // receives.
                if (reads++ >= 12)
                    return 0;
                // size / 2 samples of 16 bits: 22050 bytes give 11025 samples, 0.25 s at 44100 Hz.
                for (int i = 0; i < size / 2; i++, n++) {
                    double t = n / 44100.0;
                    // For example, n = 11 gives t = 0.000249 s and sin(2π x 0.249), about 1, so s
                    // is close to 24000, within a short's range.
                    short s = (short) (t < 7 / 3.0 ? 24000 * Math.sin(2 * Math.PI * 1000 * t)
                            : t < 8 / 3.0 ? 6000 * Math.sin(2 * Math.PI * 200 * t) : 0);
                    // Little-endian 16-bit PCM, low byte first.
                    b[off + 2 * i] = (byte) s;
                    b[off + 2 * i + 1] = (byte) (s >> 8);
                }
                // Reports the whole request as filled.
                return size;
            }
        };
        // The provider receives the AudioRecord the app builds and keeps it in mic[0], a
        // one-element array the lambda can write to, so the state checks after Stop can reach it.
        ShadowAudioRecord.setSourceProvider(r -> {
            mic[0] = r;
            return sine;
        });
        m._recordbutton.getObject().performClick();
        assertEquals("Stop", m._recordbutton.getText());
        // until the 12 reads of 22050 bytes are in and drawn
        for (int i = 0; i < 1000 && frames() < 12; i++)
            run(10);
        // 300 ms more before Stop, after the twelfth frame.
        run(300);
        m._recordbutton.getObject().performClick();
        // Waits up to 1 s for every thread in _draw_wav or in the anywheresoftware.b4a.audio
        // classes to end.
        for (int i = 0; i < 100 && drawing(); i++)
            run(10);
        assertFalse(drawing());
        // Stop must both stop and release the recorder; a released AudioRecord reports
        // STATE_UNINITIALIZED.
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, mic[0].getRecordingState());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, mic[0].getState());
        assertEquals("Record", m._recordbutton.getText());

        Bitmap b = panel(m, "target/record.png");
        int h = b.getHeight(), w = b.getWidth();
        // the sines' trace fills the middle row, the first text line stands above it, green ticks below
        assertTrue(count(b, 0, w * 2 / 3, h / 2, h / 2 + 1, Color.WHITE) > w * 8 / 15);
        // Rows 8 to 16 of the left half hold the first text line.
        assertTrue(count(b, 0, w / 2, 8, 16, Color.WHITE) > 20);
        // The bottom 8 rows hold the green ticks.
        assertTrue(count(b, 0, w, h - 8, h, Color.GREEN) > 5);
        String last = lastLog("Time scale");
        assertTrue(last, last.startsWith("Time scale: 138X   Amplitude gain: 0.00dB"));
        // the trace's height follows the loudness: the last second shows the two sines, 4 : 1, then silence
        double loud = count(b, w / 12, w / 4, 24, h - 24, Color.WHITE) / (w / 6.0);
        double soft = count(b, w * 5 / 12, w * 7 / 12, 24, h - 24, Color.WHITE) / (w / 6.0);
        double still = count(b, w * 3 / 4, w * 11 / 12, 24, h - 24, Color.WHITE) / (w / 6.0);
        // The amplitudes give 24000 / 6000 = 4, and the ratio may be off by 0.6.
        assertEquals(loud + " : " + soft, 4.0, loud / soft, 0.6);
        // Fewer than 3 white pixels a column means a flat line.
        assertTrue("silence " + still, still < 3);
        // the first line's time, start + span: 3 s received, the last 1 s shown
        assertEquals(3.0, main._totaltime, 0.1);
        assertEquals(1.0, main._totaltime - main._currenttime, 0.05);
    }

    /** Output draws the Visualizer's waveform captures and forwards them to main; Stop releases it. */
    @Test public void output() throws Exception {
        main m = App.start();
        m._outputbutton.getObject().performClick();
        // The Android Visualizer behind the wrapper; its Robolectric shadow takes the fake source
        // below.
        Visualizer v = (Visualizer) m._viz._nativevisualizer.getObject();
        ShadowVisualizer device = Shadow.extract(v);
        final boolean[] released = new boolean[1];
        device.setSource(new ShadowVisualizer.VisualizerSource() {
            // Visualizer.getSamplingRate reports milliHertz, so 44100000 is 44.1 kHz;
            // _getsamplingrate must hand it on unchanged.
            public int getSamplingRate() { return 44100000; }
            public int getWaveForm(byte[] b) {
                // Unsigned 8-bit samples around 128 with an amplitude of 100. For example, i = 11
                // gives about 228, which the byte cast stores as -28.
                for (int i = 0; i < b.length; i++)
                    b[i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * 1000 * i / 44100.0));
                return 0;
            }
            // Fixed peak and RMS values that _getmeasurementpeakrms must report back.
            public int getPeakRms(Visualizer.MeasurementPeakRms r) {
                r.mPeak = -600;
                r.mRms = -900;
                return 0;
            }
            // Records that Stop released the visualizer.
            public void release() { released[0] = true; }
        });
        // each capture once the last is drawn, as wavdraw's frame rewrites main's times
        for (int k = 1; k <= 3; k++) {
            // Each capture is triggered only after the previous one is drawn, waiting up to 5 s
            // for k frames.
            device.triggerDataCapture();
            for (int i = 0; i < 500 && frames() < k; i++)
                run(10);
        }
        // Waits up to 1 s while the drawer still holds a buffer, then a further 200 ms.
        for (int i = 0; i < 100 && m._viz._wavedraw._bufferready; i++)
            run(10);
        run(200);
        assertEquals(3 * 1000 / 44100000.0, main._elapsedms, 1e-12);
        // the first line's span: the panel holds one capture, 1024 samples at 44100 Hz (23.2 ms)
        assertEquals(1024 / 44100.0, main._totaltime - main._currenttime, 1e-6);
        assertEquals(1024, m._viz._getcapturesize());
        assertEquals(44100000, m._viz._getsamplingrate());
        assertEquals(v.getMeasurementMode(), m._viz._getmeasurementmode());
        assertEquals(-600, m._viz._getmeasurementpeakrms().mPeak);
        assertEquals(-900, m._viz._getmeasurementpeakrms().mRMS);
        Bitmap b = panel(m, "target/output.png");
        int h = b.getHeight(), w = b.getWidth();
        // 100 of 128 up and down: the sine reaches rows 0.78 of the half height above and below the middle
        assertTrue(count(b, 0, w, h / 2 - h * 35 / 100, h / 2 - h * 30 / 100, Color.WHITE) > 20);
        assertTrue(count(b, 0, w, h / 2 + h * 30 / 100, h / 2 + h * 35 / 100, Color.WHITE) > 20);

        m._outputbutton.getObject().performClick();
        // A capture after Stop must leave _elapsedms at its old value, so nothing forwards
        // captures any more.
        device.triggerDataCapture();
        assertEquals(3 * 1000 / 44100000.0, main._elapsedms, 1e-12);
        assertTrue(released[0]);
        assertEquals("Output", m._outputbutton.getText());
    }

    /** Share copies the WAV into the shared folder and sends its FileProvider Uri with the read grant. */
    @Test public void share() throws Exception {
        main m = App.start();
        // The saved name that Share reads, and a three-byte file of that name in main._storagedir.
        tone._savedfilename = "t.wav";
        Files.write(new File(main._storagedir, "t.wav").toPath(), new byte[] {1, 2, 3});
        m._sharebutton.getObject().performClick();
        // The activity intent Robolectric recorded as started next.
        Intent i = shadowOf(m).getNextStartedActivity();
        File shared = new File(main._share._sharedpath, "t.wav");
        // The test builds the Uri itself from the same authority, so the intent must carry exactly
        // this Uri both as its data and as EXTRA_STREAM.
        Uri uri = FileProvider.getUriForFile(m, "yyy.MMUSE.provider", shared);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals(uri, i.getData());
        assertEquals(uri, i.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The copy must hold the same bytes as the source.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(shared.toPath()));
    }

    /**
     * wavdraw's envelopes, 2 bytes a pixel above 5 samples a pixel: min-max below 70 and mean +/- deviation
     * from 70; a pixel cut off by the end of a buffer is carried and finished by the next buffer's head.
     */
    @Test public void envelopesCarryOverBuffers() throws Exception {
        main m = App.start();
        // main._waveformat is static, so this value holds for every drawer built below.
        main._waveformat = 2;
        // 600 samples on 100 pixels: 6, doubled for the pairs
        wavdraw d = drawer(m, 600);
        // 600 samples / 100 pixels = 6, doubled to 12 bytes a pixel.
        assertEquals(12, d._samplesperpixel, 0);
        // 18 bytes make one full pixel of 12 and leave 6 to carry.
        byte[] a = new byte[18];
        for (int i = 0; i < 12; i++)
            a[i] = (byte) (i - 5);
        // The carried tail, bytes 12 to 17, is 20, -20, 0, 0, 0, 0.
        a[12] = 20;
        a[13] = -20;
        d._wave_capture(a, 1);
        // Bytes 0 to 11 run from -5 to 6, giving the first pixel's min and max.
        assertArrayEquals(new byte[] {-5, 6}, d._wavebuffer.ToByteArray());
        // _bytescale holds the min and max of the 6 carried bytes; the same pattern shows in the
        // 5000-sample case.
        assertArrayEquals(new byte[] {-20, 20}, d._bytescale);
        byte[] c = new byte[18];
        c[0] = 30;
        // The carried 20, -20, 0, 0, 0, 0 plus c's first six bytes, 30, 0, 0, 0, 0, 0, give min
        // -20 and max 30; c's other 12 bytes are carried in turn.
        d._wave_capture(c, 1);
        assertArrayEquals(new byte[] {-5, 6, -20, 30}, d._wavebuffer.ToByteArray());
        // Samples 0..119 in buffers of 40: each pixel spans 12 of them, across the joins too.
        d = drawer(m, 600);
        byte[] r = new byte[120];
        for (int i = 0; i < 120; i++)
            r[i] = (byte) i;
        // 40 is not a multiple of 12, so pixel 3 (bytes 36 to 47) straddles the first join and
        // pixel 6 (bytes 72 to 83) the second.
        for (int i = 0; i < 120; i += 40)
            d._wave_capture(Arrays.copyOfRange(r, i, i + 40), 1);
        byte[] pixels = d._wavebuffer.ToByteArray();
        // The ramp rises, so pixel i has min 12i and max 12i + 11.
        for (int i = 0; i < 9; i++)
            assertArrayEquals(new byte[] {(byte) (12 * i), (byte) (12 * i + 11)}, Arrays.copyOfRange(pixels, 2 * i, 2 * i + 2));

        d = drawer(m, 5000);
        // 5000 / 100 = 50 samples, doubled to 100, which is above 70, so the mean and deviation
        // form applies.
        assertEquals(100, d._samplesperpixel, 0);
        a = new byte[150];
        // The first 100 bytes alternate ±40 and the last 50 alternate ±20.
        for (int i = 0; i < 150; i++)
            a[i] = (byte) ((i < 100 ? 40 : 20) * (i % 2 == 0 ? 1 : -1));
        d._wave_capture(a, 1);
        // Bytes 0 to 99 have mean 0 and deviation 40; bytes 100 to 149 are carried.
        assertArrayEquals(new byte[] {-40, 40}, d._wavebuffer.ToByteArray());
        assertArrayEquals(new byte[] {-20, 20}, d._bytescale);
        // 50 carried samples of +/-20 and 50 new ones of +/-40: deviation sqrt(1000)
        d._wave_capture(Arrays.copyOfRange(a, 50, 150), 1);
        // The copy is bytes 50 to 149: 50 of ±40 complete the carried pixel, giving a mean square
        // of (50 x 400 + 50 x 1600) / 100 = 1000, or 31.6, stored as 31. The last 50 bytes, ±20,
        // are carried.
        assertArrayEquals(new byte[] {-40, 40, -31, 31}, d._wavebuffer.ToByteArray());
    }

    /** One byte a pixel up to 5 samples a pixel, the mean of its samples; a full panel scrolls and moves the start time. */
    @Test public void meanScrolls() throws Exception {
        main m = App.start();
        // One byte a pixel here.
        main._waveformat = 1;
        // 200 / 100 = 2 samples a pixel, at most 5, so each pixel stores a mean.
        wavdraw d = drawer(m, 200);
        // Two ramps make 120 pixels on a panel 100 wide, so 20 scroll off.
        d._wave_capture(ramp(0), 1);
        d._wave_capture(ramp(60), 1);
        byte[] shown = d._wavebuffer.ToByteArray();
        assertEquals(100, shown.length);
        // Pixel 20 of ramp(0) has samples 145 and 151, mean 148, stored as 20, that is 128 less.
        assertEquals(20, shown[0]);
        // The last pixel of ramp(60) is 60 + 59 = 119.
        assertEquals(119, shown[99]);
        // 20 pixels of 2 samples dropped
        assertEquals(40 * main._pixelscale, main._currenttime, 1e-12);
        // raw bytes, one a pixel, from an empty panel on
        d = drawer(m, 200);
        // A fresh drawer, so the three bytes start an empty panel.
        d._wave2_capture(new byte[] {1, 2, 3}, 1);
        assertArrayEquals(new byte[] {1, 2, 3}, d._wavebuffer.ToByteArray());
    }

    /** 60 pixels of 2 unsigned 8-bit samples, 3 below and 3 above 128 + first, first + 1, ... */
    private static byte[] ramp(int first) {
        byte[] b = new byte[120];
        // For example, ramp(0) gives 125, 131 for pixel 0 and 126, 132 for pixel 1.
        for (int i = 0; i < 120; i++)
            b[i] = (byte) (128 + first + i / 2 + (i % 2 == 0 ? -3 : 3));
        return b;
    }

    /** A wavdraw on a 100 x 60 panel of main's screen, showing that many samples. */
    private static wavdraw drawer(main m, int samples) throws Exception {
        PanelWrapper p = new PanelWrapper();
        p.Initialize(m.activityBA, "p");
        // Each call adds another panel at the activity's top-left corner; the earlier panels stay.
        m._activity.AddView(p.getObject(), 0, 0, 100, 60);
        p.setTag(0);
        wavdraw d = new wavdraw();
        d._initialize(m.activityBA, 1, 64, p, samples);
        return d;
    }

    /** Lets the threads run for that long, and the main looper with them. */
    private static void run(long ms) {
        // Rounds ms up to a multiple of 10. Each round sleeps in real time so the recorder and
        // drawing threads progress, then App.idle(10) lets the main looper run what those threads
        // posted to it.
        for (long t = 0; t < ms; t += 10) {
            sleep(10);
            App.idle(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns the interrupt into an unchecked exception so the audio source's read method,
            // which throws no checked exceptions, can call this.
            throw new RuntimeException(e);
        }
    }

    private static boolean drawing() {
        // Scans every live thread's stack.
        for (StackTraceElement[] s : Thread.getAllStackTraces().values())
            for (StackTraceElement e : s)
                if (e.getMethodName().equals("_draw_wav") || e.getClassName().startsWith("anywheresoftware.b4a.audio"))
                    return true;
        return false;
    }

    /** The wave panel as shown on the screen, whose PNG goes to file. */
    private static Bitmap panel(main m, String file) throws Exception {
        new File("target").mkdirs();
        Bitmap screen = App.png(m, file);
        View p = m._wavepanel.getObject();
        int[] at = new int[2];
        p.getLocationInWindow(at);
        // Crops the screen image to the panel's place in the window.
        return Bitmap.createBitmap(screen, at[0], at[1], p.getWidth(), p.getHeight());
    }

    /** Pixels of that colour (each channel within 60) in the rectangle. */
    private static int count(Bitmap b, int x0, int x1, int y0, int y1, int color) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++) {
                int c = b.getPixel(x, y);
                // Every channel must lie within 60 of the target's channel; the rectangle includes
                // x0 and y0 and excludes x1 and y1.
                if (Math.abs(Color.red(c) - Color.red(color)) < 60 && Math.abs(Color.green(c) - Color.green(color)) < 60
                        && Math.abs(Color.blue(c) - Color.blue(color)) < 60)
                    n++;
            }
        return n;
    }

    /** The last B4A log line holding that text, or a message saying none did. */
    /** The frames that wavdraw has drawn: one second text line each. */
    private static int frames() {
        int n = 0;
        // Counts B4A log messages containing "Time scale"; the tests treat each as one drawn
        // frame.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("B4A"))
            if (l.msg.contains("Time scale"))
                n++;
        return n;
    }

    private static String lastLog(String text) {
        // Keeps the last match, so a later frame's line wins. With no match, the message serves as
        // the assertion text.
        String found = "no log line with " + text;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("B4A"))
            if (l.msg.contains(text))
                found = l.msg;
        return found;
    }
}
