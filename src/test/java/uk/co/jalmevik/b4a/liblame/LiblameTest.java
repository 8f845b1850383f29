/*
 * Checks the MP3 encoder and decoder wrappers on a one-second 440 Hz sine WAV written into a
 * per-test temporary folder. Each test first builds a BA through Sine.ba, which clears the shared
 * event list, so the expected events are counted from index 0. The finished jobs raise their
 * completion events through the main looper, which Sine.await pumps until enough have arrived.
 */
package uk.co.jalmevik.b4a.liblame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.BA;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiblameTest {
    /**
     * TemporaryFolder gives each test its own directory and deletes it afterwards, so the files of
     * one test never reach another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The sine goes to MP3 and back to a WAV, each raising its completion event; a second call while busy reports false. */
    @Test public void encodeThenDecode() throws Exception {
        BA ba = Sine.ba();
        File wav = Sine.wav(tmp.newFile("a.wav")), mp3 = new File(tmp.getRoot(), "a.mp3"), back = new File(tmp.getRoot(), "b.wav");
        EncoderWrapper enc = new EncoderWrapper();
        enc.Initialize("Enc");
        assertTrue(enc.SetFiles(wav.getPath(), mp3.getPath()));
        enc.SetQuality(EncoderWrapper.LAME_PRESET_STANDARD);
        // The expected order below follows from the busy check: the second call's false is
        // recorded before the first job's true.
        enc.Encode(ba);
        // a second call before the first job runs finds the encoder busy
        enc.Encode(ba);
        assertEquals(Arrays.asList("enc_encodecomplete false", "enc_encodecomplete true"), Sine.await(2));
        // Once its job has completed, the encoder reports that it is no longer initialized.
        assertFalse(enc.IsInitialized());

        DecoderWrapper dec = new DecoderWrapper();
        dec.Initialize("Dec");
        assertTrue(dec.SetFiles(mp3.getPath(), back.getPath()));
        dec.Decode(ba);
        dec.Decode(ba);
        // The list still holds the encoder's two events from this BA, so the test waits for four
        // and compares the last two.
        assertEquals(Arrays.asList("dec_decodecomplete false", "dec_decodecomplete true"), Sine.await(4).subList(2, 4));
        // Sine.hz takes the channel count and rate from the decoded WAV's header, so the round
        // trip must keep 440 Hz to within 5 Hz.
        assertEquals(440, Sine.hz(back), 5);
    }

    /** Unset, missing or wrong-kind files: SetFiles says false, Encode/Decode report false at once. */
    @Test public void badFiles() throws Exception {
        BA ba = Sine.ba();
        File wav = Sine.wav(tmp.newFile("a.wav")), text = tmp.newFile("t.txt"), none = new File(tmp.getRoot(), "none");
        EncoderWrapper enc = new EncoderWrapper();
        enc.Initialize("enc");
        assertFalse(enc.SetFiles(none.getPath(), tmp.getRoot() + "/o.mp3"));
        assertFalse(enc.SetFiles(text.getPath(), tmp.getRoot() + "/o.mp3"));
        // Both SetFiles calls failed, so this Encode has no files to work on.
        enc.Encode(ba);
        DecoderWrapper dec = new DecoderWrapper();
        dec.Initialize("dec");
        assertFalse(dec.SetFiles(none.getPath(), tmp.getRoot() + "/o.wav"));
        // A WAV given as the decoder's input counts as the wrong kind of file.
        assertFalse(dec.SetFiles(wav.getPath(), tmp.getRoot() + "/o.wav"));
        dec.Decode(ba);
        // The list is read without await, so both failures must reach the module during their
        // calls.
        assertEquals(Arrays.asList("enc_encodecomplete false", "dec_decodecomplete false"), Sine.evmod._events);
    }
}
