/*
 * Stand-in for com.intervigil.lame.Decoder, the outside LAME binding (native code that no registry
 * serves). Written from this project's caller (liblame's DecoderWrapper): it hands the decoding of
 * the MP3 to a WAV file to JLayer's Converter.
 */
package com.intervigil.lame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.converter.Converter;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.JavaLayerException;

/**
 * Decoding runs in Java through JLayer's Converter rather than native LAME, so nothing needs
 * releasing and cleanup is empty here.
 */
public class Decoder {
    private final File input, output;

    public Decoder(File input, File output) {
        this.input = input;
        this.output = output;
    }

    /** Checks the input: FileNotFoundException when it is missing, IOException when it has no MP3 frame. */
    public void initialize() throws IOException {
        try (InputStream in = new FileInputStream(input)) {
            if (new Bitstream(in).readFrame() == null)
                throw new IOException(input + ": not an MP3 file");
        } catch (BitstreamException e) {
            throw new IOException(input + ": " + e.getMessage(), e);
        }
    }

    public void decode() throws IOException {
        try {
            new Converter().convert(input.getPath(), output.getPath());
        } catch (JavaLayerException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** Nothing is held open between the calls. */
    public void cleanup() {
    }
}
