package yyy.MMUSE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 to 10: the spectrum of the tone saved last, drawn on main's graph panel; selection; Save graph. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpectrumTest {
    private static final double BIN = 44100 / 32768.0; // one second of tone gives a 32768-point FFT

    /** Starts the app, saves a tone of one second through tone and clicks main's Spectrum button. */
    private static main plotTone(double hz, double volume) throws Exception {
        main m = App.start();
        App.openTone(m);
        tone._currentfreq = hz;
        tone._volume = volume;
        tone._generatesoundfile("t.wav", tone._create_sample(1000));
        tone._savedfilename = "t.wav";
        return spectrum(m);
    }

    private static main spectrum(main m) {
        m._spectrumbutton.getObject().performClick();
        App.idle(100);
        return m;
    }

    /** Counts the green (curve) pixels of b, and gives the x of the highest one in out[0]. */
    private static int green(Bitmap b, int[] out) {
        int n = 0;
        for (int y = b.getHeight() - 1; y >= 0; y--)
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                if (Color.green(c) > 200 && Color.red(c) < 80 && Color.blue(c) < 80) { n++; out[0] = x; }
            }
        return n;
    }

    /** Job 8: the spectrum of a saved 440 Hz tone, then of a quieter 1000 Hz one; axes rounded. */
    @Test public void spectrumOfSavedTone() throws Exception {
        main m = plotTone(440, 0.5);
        plot p = m._spectrum;
        assertEquals(32768, p._samplecount);
        assertEquals(440, p._peakfreq, BIN);
        assertTrue(p.xTitle, p.xTitle.startsWith("Frequency in Hz (Peak at 440."));
        assertEquals("Amplitude (X1000)", p.yTitle);
        // x: 0 to max(3000, 1.5 x peak) rounded up a decade step; y: 8.19 (x1000) rounded up to 9
        assertEquals(4000, p._xend, 0);
        assertEquals(9, p._yend, 0);
        new File("target").mkdirs();
        Bitmap screen = App.png(m, "target/spectrum-440.png");
        int[] top = new int[1];
        assertTrue(green(screen, top) > 100);
        int[] at = new int[2];
        p._pnlcurves.getObject().getLocationInWindow(at);
        // the curve's highest point stands at the peak on the axis
        assertEquals(440, (top[0] - at[0]) / p._hertzperpixel + p._xstart, 3 / p._hertzperpixel);

        m = plotTone(1000, 0.05);
        p = m._spectrum;
        assertEquals(1000, p._peakfreq, BIN);
        assertEquals("Amplitude", p.yTitle);
        assertEquals(900, p._yend, 0); // 819 rounded up by its step of 100
        // a window of a quarter second: 11025 samples, so an 8192-point FFT
        main._windowstart = 0.25;
        main._windowend = 0.5;
        spectrum(m);
        assertEquals(8192, p._samplecount);
        assertEquals(1000, p._peakfreq, 44100 / 8192.0);
    }

    private static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 50, 0));
    }

    /** Job 9: a drag marks the range (its ends clamped to the axis); a long click zooms on the peak. */
    @Test public void selectThenLongClick() throws Exception {
        main m = plotTone(440, 0.5);
        plot p = m._spectrum;
        View v = p.plotPanel.getObject();
        touch(v, MotionEvent.ACTION_DOWN, p.plotLeft + p.plotWidth / 4f);
        touch(v, MotionEvent.ACTION_MOVE, p.plotLeft + p.plotWidth + 30);
        touch(v, MotionEvent.ACTION_UP, p.plotLeft + p.plotWidth + 30);
        assertEquals(1000, graph._freqtxt1, 0.01);
        assertEquals(4000, graph._freqtxt2, 0);
        App.png(m, "target/spectrum-select.png");

        // _autoscale on: 50 Hz below the peak floored to 10 Hz, 100 Hz wide, rounded out to 300..500
        v.performLongClick();
        assertEquals(300, p._xstart, 0);
        assertEquals(500, p._xend, 0);
        spectrum(m);
        assertEquals(500, p._xend, 0);
        App.png(m, "target/spectrum-zoom.png");
    }

    /** Job 10: the menu's Save graph writes a PNG of grid and curve; another ending writes a JPEG. */
    @Test public void saveGraph() throws Exception {
        main m = plotTone(440, 0.5);
        Menu menu = shadowOf(m).getOptionsMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        App.idle(100);
        assertEquals("Graph saved to spectrum.png", ShadowToast.getTextOfLatestToast());
        byte[] png = Files.readAllBytes(new File(main._storagedir, "spectrum.png").toPath());
        assertEquals((byte) 0x89, png[0]);
        Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(m._spectrum.plotPanel.getWidth() + 1, b.getWidth());
        assertTrue(green(b, new int[1]) > 100);

        m._spectrum.saveGraph(main._storagedir, "g.jpg");
        assertEquals((byte) 0xFF, Files.readAllBytes(new File(main._storagedir, "g.jpg").toPath())[0]);
    }

    /** A WAV whose tag is not WAVE: the failed checks add up to the code that the toast shows. */
    @Test public void badHeaderIsReported() throws Exception {
        main m = plotTone(440, 0.5);
        File good = new File(main._storagedir, "t.wav");
        byte[] wav = Files.readAllBytes(good.toPath());
        wav[11] = 'X';
        Files.write(new File(main._storagedir, "bad.wav").toPath(), wav);
        // a new process: its plot keeps no channels or rate from an earlier file
        m = App.start();
        tone._savedfilename = "bad.wav";
        spectrum(m);
        // 20 (WAVE) + 4000 (channels not taken) + 50000 (rate not taken)
        assertEquals("Read wave file error: 54020", ShadowToast.getTextOfLatestToast());
        assertFalse(m._spectrum._plotgraph());
    }

    /** The FFT runs over the largest power of two not above the count, and finds a bin's cosine. */
    @Test public void fftSize() throws Exception {
        double[] re = new double[1000], im = new double[1000];
        for (int i = 0; i < 1000; i++) re[i] = Math.cos(2 * Math.PI * 8 * i / 512);
        assertEquals(512, new plot().fft(re, im, 1000));
        assertEquals(256, Math.hypot(re[8], im[8]), 1e-6);
        assertEquals(0, Math.hypot(re[9], im[9]), 1e-6);
    }
}
