/*
 * Stand-in for com.intervigil.lame.Encoder, the outside LAME binding (native code that no registry
 * serves). Written from this project's caller (liblame's EncoderWrapper): it reads the WAV with
 * javax.sound and hands the encoding to de.sciss:jump3r's LameEncoder.
 */
package com.intervigil.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class Encoder {
    private final File input, output;
    private AudioInputStream wav;
    private int preset;

    public Encoder(File input, File output) {
        this.input = input;
        this.output = output;
    }

    /** Opens the input: FileNotFoundException when it is missing, IOException when it is no WAV. */
    public void initialize() throws IOException {
        try {
            if (AudioSystem.getAudioFileFormat(input).getType() != AudioFileFormat.Type.WAVE)
                throw new UnsupportedAudioFileException("not a WAV file");
            wav = AudioSystem.getAudioInputStream(input);
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(input + ": " + e.getMessage(), e);
        }
    }

    /** 0 default (CBR 128 kbps), 1 medium, 2 standard, 3 extreme (VBR, as LAME's -V 4, 2, 0). */
    public void setPreset(int preset) {
        this.preset = preset;
    }

    public void encode() throws IOException {
        boolean vbr = preset > 0;
        int quality = vbr ? 6 - 2 * preset : LameEncoder.QUALITY_MIDDLE;
        // Encoding runs in Java through jump3r rather than native LAME, and the bitrate passed is
        // always 128 kbps, whatever the preset.
        LameEncoder lame = new LameEncoder(wav.getFormat(), 128, LameEncoder.CHANNEL_MODE_AUTO, quality, vbr);
        byte[] pcm = new byte[lame.getPCMBufferSize()];
        byte[] mp3 = new byte[lame.getMP3BufferSize()];
        try (OutputStream out = new FileOutputStream(output)) {
            int n;
            while ((n = wav.readNBytes(pcm, 0, pcm.length)) > 0)
                out.write(mp3, 0, lame.encodeBuffer(pcm, 0, n, mp3));
            out.write(mp3, 0, lame.encodeFinish(mp3));
        } finally {
            lame.close();
        }
    }

    public void cleanup() {
        try {
            wav.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
