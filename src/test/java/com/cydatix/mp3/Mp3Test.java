/*
 * Tests the Mp3 converter and the StreamMP3 decoder against an MP3. Before each test, that MP3 is
 * encoded from a sine WAV that Sine writes, and every pitch check expects 440 Hz within 5 Hz.
 */
package com.cydatix.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.BA;

import com.intervigil.lame.Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.jalmevik.b4a.liblame.Sine;

@RunWith(RobolectricTestRunner.class)
public class Mp3Test {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File mp3;

    /**
     * LAME's Encoder writes a.mp3 from the WAV, with initialize, encode and cleanup called in that
     * order.
     */
    @Before public void sineMp3() throws Exception {
        mp3 = tmp.newFile("a.mp3");
        Encoder enc = new Encoder(Sine.wav(tmp.newFile("a.wav")), mp3);
        enc.initialize();
        enc.encode();
        enc.cleanup();
    }

    /**
     * The WAV carries the sine, then conv_finished. Calls in a row each convert their own
     * files; a missing source raises no event and writes nothing.
     */
    @Test public void convert() throws Exception {
        BA ba = Sine.ba();
        File wav = new File(tmp.getRoot(), "b.wav"), wav2 = new File(tmp.getRoot(), "d.wav"), none = new File(tmp.getRoot(), "none.wav");
        Mp3 c = new Mp3();
        // the tasks run one after another, the later ones once every call is made
        c.Convert(ba, "Conv", mp3.getPath(), wav.getPath());
        c.Convert(ba, "bad", none.getPath(), tmp.getRoot() + "/c.wav");
        c.Convert(ba, "conv", mp3.getPath(), wav2.getPath());
        c.Convert(ba, "bad", none.getPath(), tmp.getRoot() + "/c.wav");
        // Only the two good conversions finish. Both events arrive as lowercase conv_finished,
        // though one was named "Conv".
        assertEquals(Arrays.asList("conv_finished", "conv_finished"), Sine.await(2));
        assertEquals(440, Sine.hz(wav), 5);
        assertEquals(440, Sine.hz(wav2), 5);
        // The missing source leaves c.wav unwritten both times.
        assertFalse(new File(tmp.getRoot(), "c.wav").exists());
    }

    /** The stream's format, n frames of PCM carrying the sine, the position, the end. */
    @Test public void stream() throws Exception {
        StreamMP3 s = new StreamMP3();
        s.Initialize(new FileInputStream(mp3));
        assertEquals(1, s.GetNoChannels());
        assertEquals(44100, s.GetSampleFrequency());
        byte[] pcm = s.Stream(20);
        // 20 frames of 1152 mono samples at 2 bytes each make 46080 bytes.
        assertEquals(20 * 1152 * 2, pcm.length);
        assertEquals(440, Sine.hz(pcm, 1, 44100), 5);
        // One frame lasts 1152*1000/44100, about 26.12 ms, so 20 frames reach about 522.4 ms.
        float ms = 1152 * 1000f / 44100;
        assertEquals(20 * ms, s.currPos(), 0.01);
        // As asserted, SeekTo(0) leaves the position where it was.
        s.SeekTo(0);
        assertEquals(20 * ms, s.currPos(), 0.01);
        while (s.Stream(10).length > 0) ;
        assertEquals(0, s.Stream(10).length);
    }

    /** Initialize2 starts at the first frame reaching MinPos and ends after the frame passing MaxPos. */
    @Test public void window() throws Exception {
        StreamMP3 s = new StreamMP3();
        // For a window of 300 to 600 ms, the first frame at or after 300 ms is frame 12, at about
        // 313.5 ms. The frame passing 600 ends at about 600.8 ms.
        s.Initialize2(new FileInputStream(mp3), 300, 600);
        float ms = 1152 * 1000f / 44100;
        assertTrue(s.currPos() >= 300 && s.currPos() < 300 + ms);
        float start = s.currPos();
        byte[] pcm = s.Stream(1000);
        assertTrue(s.currPos() > 600 && s.currPos() <= 600 + ms);
        // From about 313.5 ms to 600.8 ms is 11 frames, or 11*1152*2 = 25344 bytes.
        assertEquals(Math.round((s.currPos() - start) / ms) * 1152 * 2, pcm.length);
        assertEquals(0, s.Stream(1000).length);
    }
}
