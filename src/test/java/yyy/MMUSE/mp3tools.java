/*
 * Chains an MP3 round trip through B4A event subs. _start sets the LAME encoder going, and its
 * completion reaches _enc_encodecomplete under the prefix "enc". That sub reports the MP3's first
 * frames and starts the decoder, whose completion reaches _dec_decodecomplete, which starts the
 * Mp3 conversion that ends in _conv_finished. _out keeps the path prefix between these calls, and
 * _done turns true when the input is refused, the encode fails or the conversion finishes.
 * processBA must be set before _start, since Encode, Decode and Convert are all given it.
 */
package yyy.MMUSE;

import anywheresoftware.b4a.BA;

import com.cydatix.mp3.Mp3;
import com.cydatix.mp3.StreamMP3;

import uk.co.jalmevik.b4a.liblame.DecoderWrapper;
import uk.co.jalmevik.b4a.liblame.EncoderWrapper;

/** The README's example: a module, as B4A generates it, that calls the MP3 and LAME libraries. */
public class mp3tools {
    public static BA processBA;
    public static EncoderWrapper _enc = new EncoderWrapper();
    public static DecoderWrapper _dec = new DecoderWrapper();
    public static Mp3 _conv = new Mp3();
    public static String _out = "";
    public static boolean _done = false;

    /** WAV _in to _out.mp3 (liblameEncoder), then back to _out-lame.wav (liblameDecoder) and _out-conv.wav (SLConvertMP3). */
    public static String _start(String _in, String _outprefix) throws Exception {
        _out = _outprefix;
        _enc.Initialize("enc");
        // When SetFiles refuses the paths, Encode is never started, and only the log line and
        // _done report it.
        if (_enc.SetFiles(_in, _out + ".mp3")) {
            _enc.SetQuality(EncoderWrapper.LAME_PRESET_STANDARD);
            _enc.Encode(processBA);
        } else {
            BA.LogInfo("Not a WAV file: " + _in);
            _done = true;
        }
        return "";
    }

    public static String _enc_encodecomplete(boolean _success) throws Exception {
        BA.LogInfo("Encoded: " + _success);
        if (!_success) {
            _done = true;
            return "";
        }
        StreamMP3 _s = new StreamMP3();
        // Reads the first 10 frames of the new MP3 to log its channel count, rate, PCM byte count
        // and position.
        _s.Initialize(new java.io.FileInputStream(_out + ".mp3"));
        BA.LogInfo(_s.GetNoChannels() + " channel(s), " + _s.GetSampleFrequency() + " Hz, first 10 frames: "
                + _s.Stream(10).length + " bytes of PCM, " + _s.currPos() + " ms");
        _dec.Initialize("dec");
        if (_dec.SetFiles(_out + ".mp3", _out + "-lame.wav"))
            _dec.Decode(processBA);
        return "";
    }

    public static String _dec_decodecomplete(boolean _success) throws Exception {
        BA.LogInfo("Decoded: " + _success);
        // Runs whatever _success says, so _out-conv.wav is attempted even after a failed LAME
        // decode.
        _conv.Convert(processBA, "conv", _out + ".mp3", _out + "-conv.wav");
        return "";
    }

    public static String _conv_finished() throws Exception {
        BA.LogInfo("Converted: " + _out + "-conv.wav");
        _done = true;
        return "";
    }
}
