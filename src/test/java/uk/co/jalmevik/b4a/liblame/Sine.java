/*
 * Supplies fixtures for the encoder tests: a module that records the events raised on it, a BA
 * bound to that module, a generated sine WAV, a loop that pumps Robolectric's main looper until
 * events arrive, and a frequency estimate for PCM. Each test calls ba() first, because it clears
 * the static event list that await and the assertions read. The frequency helper counts rises
 * through a band around zero, so it is suited to the clean sine that wav() writes.
 */
package uk.co.jalmevik.b4a.liblame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.robolectric.RuntimeEnvironment;

import anywheresoftware.b4a.BA;

/** Test helpers: a module that records its events, a 440 Hz sine WAV, and the frequency of PCM. */
public class Sine {
    /** A B4A module, as generated, whose subs record the events that reach them. */
    public static class evmod {
        /**
         * Static and shared by every BA that ba() makes; ba() clears it, so its contents cover one
         * test.
         */
        public static List<String> _events = new ArrayList<String>();
        public static String _conv_finished() throws Exception {
            _events.add("conv_finished");
            return "";
        }
        public static String _bad_finished() throws Exception {
            _events.add("bad_finished");
            return "";
        }
        public static String _enc_encodecomplete(boolean _success) throws Exception {
            _events.add("enc_encodecomplete " + _success);
            return "";
        }
        public static String _dec_decodecomplete(boolean _success) throws Exception {
            _events.add("dec_decodecomplete " + _success);
            return "";
        }
    }

    public static BA ba() {
        evmod._events.clear();
        // The BA names evmod as its module, and loadHtSubs takes the event subs from evmod's
        // class.
        BA ba = new BA(RuntimeEnvironment.getApplication(), null, null, "yyy.MMUSE", "evmod");
        ba.loadHtSubs(evmod.class);
        ba.setActivityPaused(false);
        return ba;
    }

    /** Runs the main looper until the module has seen n events (the work runs on other threads). */
    public static List<String> await(int n) throws InterruptedException {
        // At most 3000 rounds of about 10 ms, some 30 seconds; the list is returned even when
        // fewer than n events came, so the caller's assertion reports the shortfall.
        for (int i = 0; i < 3000 && evmod._events.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return evmod._events;
    }

    /** One second of a 440 Hz sine, 16-bit mono 44100 Hz. */
    public static File wav(File f) throws Exception {
        // 44100 samples of 2 bytes each; an amplitude of 16000 stays inside the short range.
        byte[] b = new byte[88200];
        for (int i = 0; i < 44100; i++) {
            short s = (short) (16000 * Math.sin(2 * Math.PI * 440 * i / 44100));
            // Low byte first, to match the little-endian format declared below.
            b[2 * i] = (byte) s;
            b[2 * i + 1] = (byte) (s >> 8);
        }
        AudioFormat fmt = new AudioFormat(44100, 16, 1, true, false);
        // The stream's length is given in frames, one 2-byte frame per sample.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), fmt, 44100), AudioFileFormat.Type.WAVE, f);
        return f;
    }

    /** The frequency of the first channel of 16-bit little-endian PCM, by its rises from -1000 to 1000. */
    public static double hz(byte[] pcm, int channels, float rate) {
        int first = -1, last = -1, n = 0;
        boolean low = false;
        // Steps one frame (2 × channels bytes) at a time and reads only that frame's first two
        // bytes, the first channel.
        for (int i = 0; i + 1 < pcm.length; i += 2 * channels) {
            // Masking keeps the low byte unsigned, and the sign-extended high byte gives the
            // sample its sign.
            short s = (short) ((pcm[i] & 0xff) | pcm[i + 1] << 8);
            // A rise counts only after a fall below -1000, so small wobbles near zero cannot count
            // twice.
            if (s < -1000) {
                low = true;
            } else if (low && s > 1000) {
                if (first < 0) first = i;
                last = i;
                n++;
                low = false;
            }
        }
        // n rises span n - 1 periods over (last - first) / (2 × channels) frames. For example, two
        // rises 200 bytes apart in mono at 44100 Hz give 1 × 44100 × 2 / 200 = 441 Hz.
        return (n - 1) * rate * 2 * channels / (last - first);
    }

    public static double hz(File wav) throws Exception {
        AudioInputStream in = AudioSystem.getAudioInputStream(wav);
        // The stream starts after the header, so readAllBytes returns only the PCM data.
        return hz(in.readAllBytes(), in.getFormat().getChannels(), in.getFormat().getSampleRate());
    }
}
