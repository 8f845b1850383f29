/*
 * Decodes an MP3 input stream frame by frame into PCM bytes, using a JLayer Bitstream and Decoder.
 * Initialize or Initialize2 must run first. Each of them decodes the first frame to record the
 * sample rate and channel count, then pushes that frame back. Initialize2 also skips frames up to
 * MinPos and makes Stream stop once MaxPos is passed. totalMs is the shared position: seek and
 * Stream both add to it for every frame they read, so the position can only move forward.
 */
package com.cydatix.mp3;

import android.util.Log;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.InputStreamSource;
import javazoom.jl.decoder.SampleBuffer;

@BA.ShortName("SLStreamMP3")
public class StreamMP3 {
   private final static String TAG = "B4A";

   private int frameCount = 0;
   private Bitstream bitstream = null;
   private Decoder decoder;
   /**
    * Set only by Initialize2. It turns on the MaxPos check in Stream.
    */
   private Boolean timed = false;
   /**
    * Sum of ms_per_frame over every frame read so far. It is a float so that fractional frame
    * durations add up without loss.
    */
   private float totalMs = 0;
   private long minMs = 0, maxMs = 0;
   /**
    * Once this is set, every later Stream call returns an empty array without reading any frames.
    */
   private boolean maxMsPassed = false;
   private InputStream inputStream;
   private InputStreamSource inputStreamSource;
   private int sampleFrequency;
   private int noChannels;

   public void Initialize(InputStream InputStream) throws IOException {
      inputStream = InputStream;
      inputStreamSource = new InputStreamSource(inputStream);
      bitstream = new Bitstream(inputStream);
      timed = false;
      decoder = new Decoder();
      maxMsPassed = false;
      totalMs = 0f;

      getInfo();
   }

   public void Initialize2(InputStream InputStream,long MinPos,long MaxPos) throws IOException{
      inputStream = InputStream;
      inputStreamSource = new InputStreamSource(inputStream);
      bitstream = new Bitstream(inputStream);
      decoder = new Decoder();
      timed = true;
      totalMs = 0f;

      minMs = MinPos;
      maxMs = MaxPos;
      maxMsPassed = false;

      getInfo();

      seek(minMs);
   }

   public void SeekTo(long pos) throws IOException{
		// Frames already read cannot be reached again, so a target behind the current position is
		// only logged.
		if (pos < totalMs){
         Log.v("B4A","Cannot seek Backwards...");
		} else {
			try {
            seek(pos);
			} catch (IOException e){
            throw new IOException("Seek: Bitstream error: "+e);
			}
		}
   }//SeekTo

	/**
	 * Reads and discards frames without decoding them until totalMs reaches pos or the stream
	 * ends. For example, with 26 ms frames and pos 100 starting from 0, it stops after the fourth
	 * frame at 104, so it can overshoot by up to one frame.
	 */
	private void seek(long pos) throws IOException {
      boolean stop = false;
      Header h;

      while (! stop) {
         try {
            h = bitstream.readFrame();
            if (h == null) {
               stop = true;
            } else {
               totalMs += h.ms_per_frame();
               if (totalMs >= pos) stop = true;
            }
            // Closing the frame lets the next readFrame move on to the following frame.
            bitstream.closeFrame();
         } catch (BitstreamException e){
            throw new IOException("Bitstream error: "+e);
         }
      }
   }

   /**
    * Decodes up to count frames, or fewer if the stream ends or MaxPos is passed. Because the
    * count is checked after decoding, a count of 0 or less still yields one frame.
    */
   public byte[] Stream(int count) throws IOException{
      ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
      boolean blnEnd = false;
      frameCount = 0;

      try {
         while ((! blnEnd ) && (!maxMsPassed) ) {
            Header header = bitstream.readFrame();

            if (header == null) {
               blnEnd = true;
            } else {
               totalMs += header.ms_per_frame();
               SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);

               short[] pcm = output.getBuffer();

               // Each sample is written low byte first, giving two bytes per sample. Channels stay
               // interleaved as the decoder's buffer holds them.
               for (int i = 0; i < output.getBufferLength(); i++) {
                  short s = pcm[i];
                  baos.write(s & 0xff);
                  baos.write((s >> 8 & 0xff));
               }
               frameCount++;

               if (timed) {
                  // The frame that crosses maxMs has already been written, so it is still included
                  // in the returned bytes.
                  if (totalMs > maxMs) {
                     maxMsPassed = true;
                     blnEnd = true;
                  }
               }
               if (frameCount >= count) blnEnd = true;
            }
            bitstream.closeFrame();
         }
         return baos.toByteArray();

      } catch (BitstreamException e) {
         throw new IOException("Bitstream error: " + e);
      } catch (DecoderException e) {
         throw new IOException("Decoder error: " + e);
      }
   }

   public float currPos(){
      return totalMs;
   }

   private void getInfo() throws IOException{
      if (bitstream==null)
         throw new IOException("SLStreamMp3.SampleFrequency: "+
           "Stream not initialized ");
      Header header;
      SampleBuffer output;

      try {
         header = bitstream.readFrame();
         // On an empty stream this returns early, so sampleFrequency and noChannels stay at 0.
         if (header == null) return;
         //read first frame to get info
         output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
         sampleFrequency = decoder.getOutputFrequency();
         noChannels = decoder.getOutputChannels();
         try{
            // Unreading keeps the first frame for the next readFrame, so that frame's audio is not
            // skipped.
            bitstream.unreadFrame();
         } catch (BitstreamException e) {
            throw new IOException("Bitstream error: "+e);
         }
         bitstream.closeFrame();
      } catch (BitstreamException e) {
         throw new IOException("Bitstream error: "+e);
      } catch (DecoderException e) {
         throw new IOException("Decoder error: "+e);
      }
   }

   public int GetNoChannels(){
      return noChannels;
   }

   public int GetSampleFrequency(){
      return sampleFrequency;
   }

}
