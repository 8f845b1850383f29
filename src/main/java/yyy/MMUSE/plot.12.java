package yyy.MMUSE;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

/**
 * Handles touch on the graph panel and reads the header of the open WAV file.
 */
public class plot extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public PanelWrapper _graphpanel = null;
    public PanelWrapper _overlaypanel = null;
    public double _hertzperpixel = 0.0;
    public double _minx = 0.0;
    public int _xoffset = 0;
    public int _graphwidth = 0;
    public int _samplerate = 0;
    public RandomAccessFile _audiofile = null;
    public int _bitspersample = 0;
    public int _channels = 0;
    public double _touchstartx = 0.0;
    public double _touchstarty = 0.0;
    public int _lastaction = 0;
    public int _dragcount = 0;
    public double _touchendx = 0.0;
    public double _touchendy = 0.0;
    public int _gesturecode = 0;
    public double _dragoriginx = 0.0;
    public double _dragoriginy = 0.0;
    public long _lastmovetime = 0L;
    public long _now = 0L;
    public double _scrollamount = 0.0;
    public double _frequencyscale = 0.0;
    public boolean _dragging = false;

    /**
     * Action codes are 0 down, 1 up and 2 move. Always returns an empty string.
     */
    public String _pnlgraph_touch(int action, float x, float y) throws Exception {
        double touchX = x;
        // For example, x = 200, _hertzperpixel = 0.5 and _minx = 100 give 500.
        double frequency = touchX / _hertzperpixel + _minx;
        Integer moveAction = 2;
        // Uses three decimals when _frequencyscale is 1000 (kHz) and two otherwise.
        String frequencyText = Common.NumberFormat(frequency, 1,
                (int) BA.ObjectToNumber(_frequencyscale == 1000.0 ? Integer.valueOf(3) : moveAction));
        Common.LogImpl("419136517",
                new StringBuilder().append("f=").append(frequencyText)
                .append(BA.ObjectToString(_frequencyscale == 1000.0 ? " kHz" : " Hz")).toString(), 0);
        int gesture = _gesturecode;
        // A code from 1 to 9999 is a finished swipe. A touch inside that swipe's span moves the
        // start to the far end, so the next drag measures from there. A touch outside the span
        // clears the code.
        if (gesture > 0 && gesture < 10000) {
            double originX = _dragoriginx;
            if (touchX >= originX && touchX <= _touchendx
                    || touchX <= originX && touchX >= _touchendx) {
                double endX = _touchendx;
                // For example, origin 100, end 300 and touch 250 (past the midpoint 200) set the
                // start to 100.
                if (touchX > (originX + endX) / 2.0) {
                    _touchstartx = Common.Min(originX, endX);
                } else {
                    _touchstartx = Common.Max(originX, endX);
                }
                _dragcount = 0;
                _lastaction = 0;
            } else {
                _gesturecode = 0;
            }
        }
        // index 0: move (2), index 1: down (0), index 2: up (1)
        int actionIndex = BA.switchObjectToInt(action, moveAction, 0, 1);
        if (actionIndex != 0) {
            if (actionIndex != 1) {
                if (actionIndex == 2) {
                    int previousAction = _lastaction;
                    PanelWrapper panel = _graphpanel;
                    if (previousAction == 2) {
                        double startX = _dragoriginx = _touchstartx;
                        _dragoriginy = _touchstarty;
                        _touchendx = touchX;
                        double touchY = y;
                        _touchendy = touchY;
                        // Digits of the code: units for right, tens for left, hundreds for down,
                        // thousands for up. Thresholds are 1% of the width and 20% of the height,
                        // so a right-and-down swipe gives 101. The code is set only when the up
                        // follows a move.
                        _gesturecode = 0;
                        double width = panel.getWidth();
                        if (touchX - startX < width * -0.01) {
                            _gesturecode += 10;
                        }
                        double startY = _touchstarty;
                        double height = _graphpanel.getHeight();
                        if (touchY - startY > height * 0.2) {
                            _gesturecode += 100;
                        }
                        double startY2 = _touchstarty;
                        double height2 = _graphpanel.getHeight();
                        if (touchY - startY2 < height2 * -0.2) {
                            _gesturecode += 1000;
                        }
                        double startX2 = _touchstartx;
                        double width2 = _graphpanel.getWidth();
                        if (touchX - startX2 > width2 * 0.01) {
                            _gesturecode++;
                        }
                        _dragcount = 0;
                    }
                    _lastaction = action;
                }
            } else {
                _lastaction = action;
                // While a swipe code is pending, the start keeps the value set above.
                if (_gesturecode <= 0) {
                    _touchstartx = touchX;
                    _touchstarty = y;
                }
            }
        } else {
            _lastaction = action;
            if (_dragcount == 0) {
                // The scroll distance is computed at most once every 100 ms.
                if ((_now = DateTime.getNow()) - _lastmovetime > 100L) {
                    double startX = _touchstartx;
                    int offset = _xoffset;
                    double offsetValue = offset;
                    double halfWidth = _graphwidth;
                    // Positions are shifted by _xoffset, and the third argument is half of
                    // _graphwidth.
                    if ((_scrollamount = _scrolldistance((float) (startX - offsetValue), x - offset,
                            (float) (halfWidth / 2.0), _overlaypanel.getHeight()))
                            * _frequencyscale > 5.0) {
                        graph._dragging = true;
                        _dragging = true;
                    } else {
                        graph._dragging = false;
                        _dragging = false;
                    }
                    _lastmovetime = _now;
                }
                _dragoriginx = _touchstartx;
                _dragoriginy = _touchstarty;
                _touchendx = touchX;
                _touchendy = y;
            }
        }
        return "";
    }

    /**
     * Reads a 44-byte header at fixed offsets: RIFF 0, WAVE 8, "fmt " 12, channels 22, rate 24,
     * block align 32, bits 34, "data" 36, size 40. This assumes the data chunk directly follows a
     * 16-byte fmt chunk. Returns the data size.
     */
    public int _readfileheader() throws Exception {
        byte[] tag = new byte[4];
        byte[] header = new byte[44];
        // each failed check adds its own decimal digit to the error code
        _audiofile.ReadBytes(tag, 0, 4, 0L);
        long errorCode;
        // For example, a bad WAVE tag plus zero channels gives 4020.
        if (!Common.BytesToString(tag, 0, 4, "UTF-8").toUpperCase().equals("RIFF")) {
            errorCode = 1L;
        } else {
            errorCode = 0L;
        }
        long intSize = 4;
        long position = 0L + intSize;
        _audiofile.ReadInt(position);
        long wavePosition = position + intSize;
        _audiofile.ReadBytes(tag, 0, 4, wavePosition);
        if (!Common.BytesToString(tag, 0, 4, "UTF-8").toUpperCase().equals("WAVE")) {
            errorCode += 20L;
        }
        long fmtPosition = wavePosition + intSize;
        _audiofile.ReadBytes(tag, 0, 4, fmtPosition);
        if (!Common.BytesToString(tag, 0, 4, "UTF-8").toLowerCase().equals("fmt ")) {
            errorCode += 300L;
        }
        long formatPosition = fmtPosition + intSize + intSize;
        _audiofile.ReadShort(formatPosition);
        long shortSize = 2;
        long channelsPosition = formatPosition + shortSize;
        short channels = _audiofile.ReadShort(channelsPosition);
        // Fields change only while every earlier check has passed. Otherwise the check below tests
        // the value kept from before.
        if (errorCode == 0L) {
            _channels = channels;
        }
        if (_channels <= 0) {
            errorCode += 4000L;
        }
        long sampleRatePosition = channelsPosition + shortSize;
        if (errorCode == 0L) {
            _samplerate = _audiofile.ReadInt(sampleRatePosition);
        }
        if (_samplerate <= 0) {
            errorCode += 50000L;
        }
        long blockAlignPosition = sampleRatePosition + intSize + intSize;
        if (_audiofile.ReadShort(blockAlignPosition) <= 0) {
            errorCode += 600000L;
        }
        long bitsPosition = blockAlignPosition + shortSize;
        short bitsPerSample = _audiofile.ReadShort(bitsPosition);
        if (bitsPerSample <= 0) {
            errorCode += 7000000L;
        }
        if (errorCode == 0L) {
            _bitspersample = bitsPerSample;
        }
        long dataPosition = bitsPosition + shortSize;
        _audiofile.ReadBytes(tag, 0, 4, dataPosition);
        if (!Common.BytesToString(tag, 0, 4, "UTF-8").toLowerCase().equals("data")) {
            errorCode += 80000000L;
        }
        long sizePosition = dataPosition + intSize;
        int dataSize = _audiofile.ReadInt(sizePosition);
        if (dataSize <= 0) {
            errorCode += 900000000L;
        }
        Common.LogImpl("419333172", "Datasize: " + BA.NumberToString(dataSize) + " at position: " + BA.NumberToString(sizePosition), 0);
        if (main._debugenabled) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Datasize: " + BA.NumberToString(dataSize) + " "
                    + BA.ObjectToString(main._messages.Get("_at_position")) + ": " + BA.NumberToString(sizePosition)),
                    false);
        }
        // The toast appears only below 80000000, that is, only when both data checks passed.
        if (errorCode > 0L && errorCode < 80000000L) {
            _audiofile.ReadBytes(header, 0, 44, 0L);
            Common.BytesToString(header, 0, 44, "UTF-8");
            Common.ToastMessageShow(BA.ObjectToCharSequence(BA.ObjectToString(main._messages.Get("Read_wave_file_error"))
                    + ": " + BA.NumberToString(errorCode)), true);
            if (dataSize <= 0) {
                dataSize = 1;
            }
        }
        return dataSize;
    }

    public String _removeallviews() throws Exception {
        // RemoveAllViews is called only on an initialized panel.
        if (_graphpanel.IsInitialized()) {
            _graphpanel.RemoveAllViews();
        }
        return "";
    }
}
