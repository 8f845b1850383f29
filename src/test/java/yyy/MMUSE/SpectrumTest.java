/*
 * Tests the spectrum that main plots from a WAV: the peak and axis rounding, where the curve falls
 * on screen, drag selection, long-click zoom, Save graph, error codes for a bad header, and
 * plot.fft on its own. Most tests write a tone through tone's static generator and then click
 * main's Spectrum button. The tests choose the file by setting tone._savedfilename or
 * main._wavfilename. Each case starts a new process through App.start, because the modules keep
 * their state in statics. Native graphics snapshots are searched for the green pixels of the
 * curve.
 */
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

/** The spectrum of the tone saved last, drawn on main's graph panel; selection; Save graph. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpectrumTest {
    /**
     * The FFT's bin width, about 1.35 Hz, which serves as the tolerance on the peak.
     */
    private static final double BIN = 44100 / 32768.0; // one second of tone gives a 32768-point FFT

    /** Starts the app, saves a tone of one second through tone and clicks main's Spectrum button. */
    private static main plotTone(double hz, double volume) throws Exception {
        main m = App.start();
        App.openTone(m);
        // The frequency and volume are set on tone's statics; _create_sample(1000) then builds one
        // second, which _generatesoundfile writes to t.wav.
        tone._currentfreq = hz;
        tone._volume = volume;
        tone._generatesoundfile("t.wav", tone._create_sample(1000));
        tone._savedfilename = "t.wav";
        return spectrum(m);
    }

    private static main spectrum(main m) {
        m._spectrumbutton.getObject().performClick();
        // 100 ms of looper time lets the plot finish before the caller reads it.
        App.idle(100);
        return m;
    }

    /** Counts the green (curve) pixels of b, and gives the x of the highest one in out[0]. */
    private static int green(Bitmap b, int[] out) {
        int n = 0;
        // Rows run from the bottom up, so out[0] ends as the rightmost green pixel of the topmost
        // green row.
        for (int y = b.getHeight() - 1; y >= 0; y--)
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                // Only a bright, nearly pure green counts.
                if (Color.green(c) > 200 && Color.red(c) < 80 && Color.blue(c) < 80) { n++; out[0] = x; }
            }
        return n;
    }

    /** The spectrum of a saved 440 Hz tone, then of a quieter 1000 Hz one; axes rounded. */
    @Test public void spectrumOfSavedTone() throws Exception {
        main m = plotTone(440, 0.5);
        plot p = m._spectrum;
        // The one second of 44100 samples is cut to 32768, the largest power of two not above it.
        assertEquals(32768, p._samplecount);
        assertEquals(440, p._peakfreq, BIN);
        assertTrue(p.xTitle, p.xTitle.startsWith("Frequency in Hz (Peak at 440."));
        assertEquals("Amplitude (X1000)", p.yTitle);
        // x: 0 to max(3000, 1.5 x peak) rounded up a decade step; y: 8.19 (x1000) rounded up to 9
        assertEquals(4000, p._xend, 0);
        // The x end is 4000 because 1.5 × 440 = 660 is below 3000, and 3000 rounds up to 4000.
        assertEquals(9, p._yend, 0);
        new File("target").mkdirs();
        Bitmap screen = App.png(m, "target/spectrum-440.png");
        int[] top = new int[1];
        assertTrue(green(screen, top) > 100);
        int[] at = new int[2];
        // getLocationInWindow gives the panel's left edge in the snapshot's frame. top[0] - at[0]
        // is therefore the x inside the panel; dividing it by Hz per pixel and adding _xstart
        // gives the frequency, to within 3 pixels.
        p._pnlcurves.getObject().getLocationInWindow(at);
        // the curve's highest point stands at the peak on the axis
        assertEquals(440, (top[0] - at[0]) / p._hertzperpixel + p._xstart, 3 / p._hertzperpixel);

        // A tenth of the volume brings the amplitude from the thousands down to hundreds, so the y
        // title drops the X1000.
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
        // Only x matters to the selection, so y stays at 50.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 50, 0));
    }

    /** Drags on the graph panel from x1 to x2, first waiting out the 100 ms that plot leaves between two selections. */
    private static void drag(View v, float x1, float x2) throws InterruptedException {
        Thread.sleep(150);
        touch(v, MotionEvent.ACTION_DOWN, x1);
        touch(v, MotionEvent.ACTION_MOVE, x2);
        touch(v, MotionEvent.ACTION_UP, x2);
    }

    /** A drag marks the range (its ends clamped to the axis); a long click zooms on the peak. */
    @Test public void selectThenLongClick() throws Exception {
        main m = plotTone(440, 0.5);
        plot p = m._spectrum;
        View v = p.plotPanel.getObject();
        // On the 0..4000 axis, a quarter of the width is 1000 Hz, and an end 30 pixels past the
        // right edge is clamped to 4000.
        drag(v, p.plotLeft + p.plotWidth / 4f, p.plotLeft + p.plotWidth + 30);
        assertEquals(1000, graph._freqtxt1, 0.01);
        assertEquals(4000, graph._freqtxt2, 0);
        App.png(m, "target/spectrum-select.png");

        // _autoscale on: 50 Hz below the peak floored to 10 Hz, 100 Hz wide, rounded out to 300..500
        v.performLongClick();
        App.idle(100);
        assertEquals(300, p._xstart, 0);
        assertEquals(500, p._xend, 0);
        // the screen shows the new axis: the curve's highest point stands at the peak on it
        int[] top = new int[1], at = new int[2];
        assertTrue(green(App.png(m, "target/spectrum-longclick.png"), top) > 100);
        p._pnlcurves.getObject().getLocationInWindow(at);
        assertEquals(440, (top[0] - at[0]) / p._hertzperpixel + p._xstart, 3 / p._hertzperpixel);
        // On the zoomed 300..500 axis, a quarter of the width is 350 Hz, and the overshooting end
        // is clamped to 500.
        drag(v, p.plotLeft + p.plotWidth / 4f, p.plotLeft + p.plotWidth + 30);
        assertEquals(350, graph._freqtxt1, 0.01);
        assertEquals(500, graph._freqtxt2, 0);
        // Plotting again keeps the zoomed x end.
        spectrum(m);
        assertEquals(500, p._xend, 0);
        App.png(m, "target/spectrum-zoom.png");
    }

    /** The menu's Save graph writes a PNG of grid and curve; another ending writes a JPEG. */
    @Test public void saveGraph() throws Exception {
        main m = plotTone(440, 0.5);
        Menu menu = shadowOf(m).getOptionsMenu();
        // Menu item 0 is Save graph.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        App.idle(100);
        assertEquals("Graph saved to spectrum.png", ShadowToast.getTextOfLatestToast());
        byte[] png = Files.readAllBytes(new File(main._storagedir, "spectrum.png").toPath());
        // 0x89 is the first byte of the PNG signature.
        assertEquals((byte) 0x89, png[0]);
        Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The saved image is one pixel wider than the plot panel.
        assertEquals(m._spectrum.plotPanel.getWidth() + 1, b.getWidth());
        assertTrue(green(b, new int[1]) > 100);
        // the graph still takes a selection
        plot p = m._spectrum;
        drag(p.plotPanel.getObject(), p.plotLeft + p.plotWidth / 4f, p.plotLeft + p.plotWidth / 2f);
        // A quarter and a half of the 0..4000 axis are 1000 and 2000 Hz.
        assertEquals(1000, graph._freqtxt1, 0.01);
        assertEquals(2000, graph._freqtxt2, 0.01);

        // The file name's ending picks the format; 0xFF starts a JPEG.
        m._spectrum.saveGraph(main._storagedir, "g.jpg");
        assertEquals((byte) 0xFF, Files.readAllBytes(new File(main._storagedir, "g.jpg").toPath())[0]);
    }

    /** Writes one second at 44100 Hz of a sine of amplitude 100 (8-bit) or 10000 (16-bit) on each channel. */
    private static void wav(String name, double hz, int channels, int bits) throws Exception {
        // The data size is frames × channels × bytes per sample; for 16-bit stereo that is 44100 ×
        // 2 × 2 = 176400 bytes.
        int n = 44100 * channels * bits / 8;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The canonical 44-byte header: RIFF size 36 + n, a 16-byte fmt chunk of format 1 (PCM),
        // channels, rate, byte rate, block align and bits, then the data chunk of n bytes.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(44100).putInt(44100 * channels * bits / 8)
                .putShort((short) (channels * bits / 8)).putShort((short) bits).put("data".getBytes()).putInt(n);
        for (int i = 0; i < 44100; i++)
            for (int c = 0; c < channels; c++) {
                double s = Math.sin(2 * Math.PI * hz * i / 44100);
                // 8-bit samples are unsigned around 128 and 16-bit ones are signed; each channel
                // gets the same value.
                if (bits == 8) b.put((byte) Math.round(128 + 100 * s)); else b.putShort((short) Math.round(10000 * s));
            }
        Files.write(new File(main._storagedir, name).toPath(), b.array());
    }

    /** 16-bit stereo, 8-bit mono and stereo WAVs: each peak at its tone, no other line above a tenth of it. */
    @Test public void stereoAnd8BitWavs() throws Exception {
        Object[][] cases = {{"s16.wav", 500.0, 2, 16}, {"m8.wav", 440.0, 1, 8}, {"s8.wav", 500.0, 2, 8}};
        for (Object[] c : cases) {
            double hz = (Double) c[1];
            main m = App.start();
            wav((String) c[0], hz, (Integer) c[2], (Integer) c[3]);
            main._wavfilename = (String) c[0];
            plot p = spectrum(m)._spectrum;
            // The file name in the message tells which case failed.
            assertEquals(c[0].toString(), hz, p._peakfreq, BIN);
            double peak = 0, other = 0;
            // the peak's leakage lies within 10 Hz; the FFT's upper half mirrors the lower
            for (int i = 0; i < p._xseries.length / 2; i++)
                if (Math.abs(p._xseries[i] - hz) < 10) peak = Math.max(peak, p._yseries[i]);
                else other = Math.max(other, p._yseries[i]);
            assertTrue(c[0] + ": " + other + " of " + peak, other < peak / 10);
        }
    }

    /** A WAV whose tag is not WAVE: the failed checks add up to the code that the toast shows. */
    @Test public void badHeaderIsReported() throws Exception {
        main m = plotTone(440, 0.5);
        File good = new File(main._storagedir, "t.wav");
        byte[] wav = Files.readAllBytes(good.toPath());
        // Bytes 8 to 11 hold the RIFF form type, so this changes its last letter.
        wav[11] = 'X';
        Files.write(new File(main._storagedir, "bad.wav").toPath(), wav);
        // a new process: its plot keeps no channels or rate from an earlier file
        m = App.start();
        tone._savedfilename = "bad.wav";
        spectrum(m);
        // 20 (WAVE) + 4000 (channels not taken) + 50000 (rate not taken)
        assertTrue(ShadowToast.showedToast("Read wave file error: 54020"));
        assertFalse(m._spectrum._plotgraph());
        // a data size of 0 is shown too, and there is too little data to plot
        wav[11] = 'E';
        // Bytes 40 to 43 hold the data chunk's size as a little-endian int.
        wav[40] = wav[41] = wav[42] = wav[43] = 0;
        Files.write(new File(main._storagedir, "bad.wav").toPath(), wav);
        spectrum(m);
        assertTrue(ShadowToast.showedToast("Read wave file error: 900000000"));
        assertEquals("Not enough data to plot graph!", ShadowToast.getTextOfLatestToast());
    }

    /** The FFT runs over the largest power of two not above the count, and finds a bin's cosine. */
    @Test public void fftSize() throws Exception {
        double[] re = new double[1000], im = new double[1000];
        for (int i = 0; i < 1000; i++) re[i] = Math.cos(2 * Math.PI * 8 * i / 512);
        // fft uses 512 of the 1000 points and returns that count, transforming re and im in place.
        assertEquals(512, new plot().fft(re, im, 1000));
        // Exactly 8 cycles fit in 512 points, so the cosine lands whole in bin 8 with magnitude
        // 512 / 2 = 256 and leaves bin 9 empty.
        assertEquals(256, Math.hypot(re[8], im[8]), 1e-6);
        assertEquals(0, Math.hypot(re[9], im[9]), 1e-6);
    }
}
