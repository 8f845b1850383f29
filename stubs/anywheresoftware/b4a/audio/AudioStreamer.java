/*
 * Stand-in for the B4A Audio library's AudioStreamer (outside code that no registry serves). Written
 * from this project's callers (tone's playing, the live waveform's recording): PCM played through an
 * android.media.AudioTrack in stream mode and recorded through an android.media.AudioRecord read on
 * a thread of its own, each buffer raised as <event>_recordbuffer(byte[]).
 */
package anywheresoftware.b4a.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import anywheresoftware.b4a.BA;

import java.util.Arrays;

public class AudioStreamer {
    private BA ba;
    private String eventName;
    private int sampleRate;
    private boolean mono;
    private int encoding;
    private int volumeChannel;
    private AudioTrack track;
    private volatile AudioRecord record;

    /** volumeChannel is the AudioManager stream type the player uses (3 = music). */
    public void Initialize(BA ba, String eventName, int sampleRate, boolean mono, int bitsPerSample, int volumeChannel) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        this.sampleRate = sampleRate;
        this.mono = mono;
        this.encoding = bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        this.volumeChannel = volumeChannel;
    }

    public int getPlayerBufferSize() {
        return AudioTrack.getMinBufferSize(sampleRate, outChannels(), encoding);
    }

    /** Starts (or resumes) the player; the track is made on the first call after Initialize or StopPlaying. */
    public void StartPlaying() {
        if (track == null)
            track = new AudioTrack(volumeChannel, sampleRate, outChannels(), encoding, getPlayerBufferSize(), AudioTrack.MODE_STREAM);
        track.play();
    }

    /**
     * Writes the PCM bytes to the player; null drops what is queued and pauses it until StartPlaying.
     * False when nothing was taken: not playing (before StartPlaying or after StopPlaying), or an error.
     */
    public boolean Write(byte[] data) {
        if (track == null)
            return false;
        if (data == null) {
            track.pause();
            track.flush();
            return true;
        }
        return track.write(data, 0, data.length) >= 0;
    }

    public void StopPlaying() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }

    public void StartRecording() {
        final int channels = mono ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        final int size = AudioRecord.getMinBufferSize(sampleRate, channels, encoding);
        final AudioRecord r = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channels, encoding, size);
        record = r;
        r.startRecording();
        new Thread(new Runnable() {
            public void run() {
                while (record == r) {
                    byte[] buffer = new byte[size];
                    int n = r.read(buffer, 0, size);
                    if (n > 0 && record == r)
                        ba.raiseEventFromDifferentThread(AudioStreamer.this, null, 0, eventName + "_recordbuffer", false,
                                new Object[] {n == size ? buffer : Arrays.copyOf(buffer, n)});
                }
                r.stop();
                r.release();
            }
        }).start();
    }

    /** Ends the recording thread, which then stops and releases its AudioRecord. */
    public void StopRecording() {
        record = null;
    }

    private int outChannels() {
        return mono ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
    }
}
