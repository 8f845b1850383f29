/*
 * Turns captured 8-bit sample buffers into a scrolling waveform drawn on a panel's canvas, with a
 * time grid and gain and time labels. _initialize must run first: it binds the canvas, reads the
 * panel size and picks how many samples make one pixel, which _setzoom and _setgain later change
 * along with the vertical scale. Each _wave_capture call reduces a buffer to one byte per pixel,
 * or to a low/high pair per pixel above five samples per pixel, appends the result to _wavebuffer
 * and raises the volatile _bufferready flag. _startdrawing runs _draw_wav on a Threading thread
 * that polls that flag, draws the buffer as line segments plus the grid from _drawgrid, and asks
 * the GUI thread to repaint; _stopdrawing ends the loop after its current pass. Time position,
 * time scale and pixel counts are shared with the main module through its static fields, which the
 * draw, grid and capture methods both read and write.
 */
package yyy.MMUSE;

import android.graphics.Paint;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.threading.Threading;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4j.object.JavaObject;

import com.cydatix.myByteArrayBuffer;

import derez.circleseek.size;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * As a SubDelegator it answers callSub for WAVE_CAPTURE; other subs are found through the htSubs
 * method table.
 */
public class wavdraw extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Shared by every instance: the first innerInitialize fills it from this class's methods and
     * later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;

    public Common __c = null;
    /**
     * Line segments for drawLines, four floats (x1, y1, x2, y2) per segment; rebuilt on every draw
     * pass.
     */
    public float[] _points = null;
    /**
     * Written by _stopdrawing on the caller's thread and read by the draw loop on its own thread,
     * hence volatile.
     */
    public volatile boolean _stopped = false;
    public CanvasWrapper _canvas = null;
    /**
     * After _initialize this wraps the native canvas behind _canvas, so drawLines can be called
     * with a float array and _paint in one call.
     */
    public JavaObject _canvasobject = null;
    /**
     * Native android.graphics.Paint used for the waveform lines; _setcolor changes its color.
     */
    public JavaObject _paint = null;
    /**
     * Panel bounds (0, 0, width, height); _width and _height are read from it, and each draw pass
     * fills and outlines it.
     */
    public CanvasWrapper.RectWrapper _canvasrect = null;
    public JavaObject _panel = null;
    /**
     * Set up and drawn only by _drawbitmapclipped, over _bitmaprect.
     */
    public BitmapDrawable _bitmap = null;
    public CanvasWrapper.RectWrapper _bitmaprect = null;
    /**
     * Canvas width in pixels; caps how many buffer bytes one draw pass turns into segments and
     * bounds the grid.
     */
    public int _width = 0;
    /**
     * Larger of the sample rate given to _initialize and _width; both capture methods trim
     * _wavebuffer against this capacity, and samples-per-pixel is derived from it.
     */
    public int _drawwidth = 0;
    public int _height = 0;
    /**
     * Holds the sample rate from _initialize, but _wave_capture overwrites it with the number of
     * samples it will read from the current buffer.
     */
    public int _samplecount = 0;
    /**
     * Last _ng passed to a capture call, or the gain from _initialize; only logged.
     */
    public int _gainsetting = 0;
    public float _zoom = 0f;
    /**
     * How many input samples one stored value or low/high pair sums up; below 1, one sample is
     * spread over several values by interpolation. Set by _initialize and _setzoom.
     */
    public double _samplesperpixel = 0;
    /**
     * Where in a pixel the previous buffer ended; the next capture takes it modulo
     * samples-per-pixel and first completes that pixel before starting new ones.
     */
    public int _bufferoffset = 0;
    public Threading _drawthread = null;
    /**
     * Gain setting from _setgain, default 32; the draw loop applies auto-gain when it is at or
     * below _gainmode.
     */
    public int _levelscale = 0;
    public int _gainmode = 0;
    public PanelWrapper _panel2 = null;
    /**
     * Values awaiting drawing: one byte per pixel, or a low/high byte pair per pixel when _mflag
     * is set, except that format 3 in that mode stores raw bytes.
     */
    public myByteArrayBuffer _wavebuffer = null;
    /**
     * Set by the capture methods and cleared by the draw loop after it copies _wavebuffer;
     * volatile so the draw thread sees the change.
     */
    public volatile boolean _bufferready = false;
    public long _starttime = 0L;
    public ButtonWrapper _buttonshow = null;
    public LabelWrapper _labelinfo = null;
    /**
     * Sample count to show at start: _initialize divides it by _drawwidth for the first
     * samples-per-pixel, and _setzoom falls back to it at the top of the zoom range.
     */
    public int _leftpad = 0;
    /**
     * Default 10; _setzoom divides the zoom value by it in its exponent and treats a zoom at or
     * above it as showing _leftpad samples.
     */
    public float _textsize = 0f;
    /**
     * Vertical divisor for the draw loop: a point sits at _height/2 plus
     * offset*(_height/2)/_gain2, so this is negative and its size sets the scale. Set by _setgain;
     * 0 until then.
     */
    public double _gain2 = 0;
    public double _previoustime = 0;
    /**
     * True when more than five samples fall in a pixel; capture then stores low/high pairs, and
     * for formats 1 to 3 the time scale treats each byte as half a pixel's samples.
     */
    public boolean _mflag = false;
    /**
     * Added to each raw byte before it is stored; for format 1 _wave_capture uses -128, so a raw
     * 0x80 (-128 as a Java byte) becomes (byte)-256 = 0. The +128 set in _initialize yields the
     * same bytes after the cast.
     */
    public int _sampleoffset = 0;
    /**
     * Counted up by _wave_capture as low/high pairs are appended; reset by _initialize and
     * _startdrawing.
     */
    public int _clipcount = 0;
    /**
     * Running extremes of the stored values, starting inverted (max -128, min 127) so the first
     * value replaces both; auto-gain stretches this range to the full height. Only class_globals
     * and _initialize set them back.
     */
    public byte _maxvalue = (byte) 0;
    public byte _minvalue = (byte) 0;
    /**
     * Low and high of the pixel left incomplete at the end of the last buffer, finished by the
     * next _wave_capture call; 127/-128 marks it empty.
     */
    public byte[] _bytescale = null;
    /**
     * Gain in decibels shown in the grid label; set by _setgain and recomputed on each draw pass.
     */
    public double _dbvalue = 0;
    public size _sizehelper = null;
    public main _mainmodule = null;
    public scale _scalehelper = null;
    public graph _graphref = null;
    public tone _tonehelper = null;
    public starter _starterhelper = null;
    public reaction _reactionhelper = null;

    /**
     * Creates the BA context once per instance and fills the shared htSubs table on first use,
     * then runs class_globals to set field defaults: by reflection in shell mode, otherwise
     * through the runtime event.
     */
    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "yyy.MMUSE.wavdraw");
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", wavdraw.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Ceiling by rounding: Round(2.3) is 2, below 2.3, so 3 is returned; Round(2.7) is 3 and is
     * kept; whole values come back unchanged. Used for the upper neighbour in interpolation.
     */
    public long _ceiltolong(double _xx) throws Exception {
        long _c = __c.Round(_xx);
        return _c < _xx ? _c + 1L : _c;
    }

    /**
     * Resets every field to its default; runs from innerInitialize before _initialize sets the
     * panel-dependent values.
     */
    public String _class_globals() throws Exception {
        _points = new float[0];
        _stopped = false;
        _canvas = new CanvasWrapper();
        _canvasobject = new JavaObject();
        // For now this wraps the CanvasWrapper itself; _initialize replaces it with the native
        // canvas once _canvas is initialised.
        _canvasobject = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _canvas);
        _paint = new JavaObject();
        _canvasrect = new CanvasWrapper.RectWrapper();
        _panel = new JavaObject();
        _bitmap = new BitmapDrawable();
        _bitmaprect = new CanvasWrapper.RectWrapper();
        _width = 0;
        _drawwidth = 0;
        _height = 0;
        _samplecount = 0;
        _gainsetting = 0;
        _zoom = 0f;
        _samplesperpixel = 0;
        _bufferoffset = 0;
        _drawthread = new Threading();
        _levelscale = 32;
        _gainmode = 1;
        _panel2 = new PanelWrapper();
        _wavebuffer = new myByteArrayBuffer();
        _bufferready = false;
        _starttime = 0L;
        _buttonshow = new ButtonWrapper();
        _labelinfo = new LabelWrapper();
        _leftpad = 0;
        _textsize = 10f;
        _gain2 = 0;
        _previoustime = 0;
        _mflag = false;
        _sampleoffset = 0;
        _clipcount = 0;
        _maxvalue = (byte) -128;
        _minvalue = (byte) 127;
        _bytescale = new byte[2];
        _dbvalue = 0;
        return "";
    }

    /**
     * Body of the drawing thread started by _startdrawing; each pass that finds _bufferready set
     * draws the whole buffer and the grid, then asks the GUI thread to repaint.
     */
    public String _draw_wav() throws Exception {
        int _ir = 0;
        int _s1 = 0;
        double _k2 = 0;
        // runs on the drawing thread until StopDrawing sets the stopped flag
        do {
            // Polls the flag; a pass that finds it false draws nothing and loops again straight
            // away.
            if (_bufferready) {
                // Works on a snapshot so the capture side can keep appending to _wavebuffer;
                // clearing the flag afterwards marks this snapshot as used.
                byte[] _ba = _wavebuffer.ToByteArray();
                _bufferready = false;
                float _ratio;
                float _a;
                byte _max = _maxvalue;
                byte _min = _minvalue;
                // Auto-gain maps the observed range onto the full height. With _gain2 -128, max 60
                // and min -40: ratio = 256/100 = 2.56 and centre 10, so 60 draws at y 0 and -40 at
                // y _height; dB = 10*log10(2.56) ≈ 4.08. A zero range skips this branch, so the
                // ratio never divides by zero.
                if (_levelscale <= _gainmode && _max - _min > 0) {
                    double _gain = _gain2;
                    _ratio = (float) (-2.0 * _gain / (double) (_max - _min));
                    _a = (float) ((double) (_max + _min) / 2.0);
                    _dbvalue = __c.Logarithm(__c.Abs((double) (128.0F * _ratio) / _gain), 10.0) * 10.0;
                    __c.LogImpl("411337742", "gain1: " + BA.NumberToString(_gain2) + "; dB: "
                            + BA.NumberToString(_dbvalue) + " ratio max: " + BA.NumberToString(_ratio), 0);
                } else {
                    // Fixed gain: values are drawn as they are, and the dB figure follows
                    // _levelscale; for 32, 2^((32-64)/16) = 0.25 and -10*log10(0.25) ≈ 6.02 dB.
                    _ratio = 1.0F;
                    _dbvalue = __c.Logarithm(__c.Power(2.0, (_levelscale - 64.0) * 4.0 / 64.0), 10.0) * -10.0;
                    __c.LogImpl("411337747", "gain2: " + BA.NumberToString(_gain2) + "; dB: "
                            + BA.NumberToString(_dbvalue) + " ratio max: " + BA.NumberToString(1.0F), 0);
                    _a = 0.0F;
                }
                // Fills the rect with transparent, then outlines it in blue with a 2 dip stroke.
                _canvas.DrawRect(_canvasrect.getObject(), __c.Colors.Transparent, true, __c.DipToCurrent(2));
                _canvas.DrawRect(_canvasrect.getObject(), __c.Colors.Blue, false, __c.DipToCurrent(2));
                // At most one value per canvas column: a buffer longer than _width is cut to its
                // first _width bytes.
                _s1 = _ba.length;
                if (_ba.length > _width) {
                    _s1 = _width;
                }
                _points = new float[_s1 * 4];
                double _gain = _gain2;
                _ir = 0;
                // Each segment joins value i at x = i to value i+1 at x = i+1, so s1 values give
                // s1-1 segments; in pair mode low and high land in adjacent columns.
                for (int _i = 0; _i <= _s1 - 2; _i++) {
                    int _p = _ir * 4;
                    double _x = _ir;
                    _points[_p] = __c.Round(_x);
                    float _y1 = _ratio * (_ba[_i] - _a);
                    // With _gain2 -128 and ratio 1, a value of 64 lands at _height/2 -
                    // 64*_height/256 = _height/4, so positive values draw above the centre line.
                    _points[_p + 1] = (float) (_height / 2.0 + _y1 * (_height / 2.0) / _gain);
                    _points[_p + 2] = __c.Round(_x) + 1L;
                    float _y2 = (_ba[_i + 1] - _a) * _ratio;
                    _points[_p + 3] = (float) (_height / 2.0 + _y2 * (_height / 2.0) / _gain);
                    _ir++;
                }
                // Number of segments just built, shared with the main module.
                main._pixelcount = _ir;
                // drawLines on the native canvas draws all segments in one call with _paint.
                _canvasobject.RunMethod("drawLines", new Object[]{_points, _paint.getObject()});
                // Maps format 0 to the first case and formats 1 to 3 to the second; any other
                // value takes default, which leaves _k2 and the time scale as they were.
                switch (BA.switchObjectToInt(main._waveformat, 0, 1, 2, 3)) {
                    case 0: {
                        _previoustime = main._currenttime;
                        // _k2 is the time span handed to _drawgrid; by default it keeps the span
                        // the last grid pass stored as totaltime minus currenttime.
                        _k2 = main._totaltime - _previoustime;
                        // Recomputed only at time 0 with a positive stored span; the third test is
                        // just _s1 > 0 because _drawwidth * 0 is 0. Example: spp 10 and s1 400
                        // give _k2 = 10/2 * pixelscale * 400 = 2000 * pixelscale.
                        if (main._currenttime == 0.0 && _k2 > 0.0 && _s1 > _drawwidth * 0 / 2.0) {
                            if (_mflag) {
                                main._timescale = _samplesperpixel;
                                _k2 = _samplesperpixel / 2.0 * main._pixelscale * _s1;
                            } else {
                                main._timescale = _samplesperpixel;
                                _k2 = _samplesperpixel / 2.0 * main._pixelscale * _s1;
                            }
                        } else {
                            if (_mflag) {
                                main._timescale = _samplesperpixel;
                            } else {
                                main._timescale = _samplesperpixel;
                            }
                        }
                        break;
                    }
                    case 1:
                    case 2:
                    case 3: {
                        _previoustime = main._currenttime;
                        _k2 = main._totaltime - _previoustime;
                        // In pair mode two bytes share one pixel's spp samples, so each drawn
                        // column covers spp/2 samples and the time scale is halved; otherwise a
                        // column covers spp samples.
                        if (main._currenttime == 0.0 && _k2 > 0.0 && _s1 > _drawwidth * 0 / 2.0) {
                            if (_mflag) {
                                main._timescale = _samplesperpixel / 2.0;
                                _k2 = _samplesperpixel / 2.0 * main._pixelscale * _s1;
                            } else {
                                main._timescale = _samplesperpixel;
                                _k2 = _samplesperpixel * main._pixelscale * _s1;
                            }
                        } else {
                            if (_mflag) {
                                main._timescale = _samplesperpixel / 2.0;
                            } else {
                                main._timescale = _samplesperpixel;
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // With fewer than two values no segment was built; fall back to the value count.
                if (main._pixelcount == 0) {
                    main._pixelcount = _s1;
                }
                _drawgrid(_s1, main._pixelcount, _k2);
                // Views may only be changed on the UI thread, so the repaint goes through
                // RunOnGuiThread to _update_draw.
                _drawthread.RunOnGuiThread("Update_Draw", (Object[]) __c.Null);
            }
        } while (!_stopped);
        // After _stopped the grid is redrawn with the last pass's values and one more repaint is
        // requested.
        main._pixelcount = _ir;
        if (main._pixelcount == 0) {
            main._pixelcount = _s1;
        }
        _drawgrid(_s1, main._pixelcount, _k2);
        _drawthread.RunOnGuiThread("Update_Draw", (Object[]) __c.Null);
        // Re-arms the flag so a later _startdrawing thread does not leave after its first pass.
        _stopped = false;
        return "";
    }

    /**
     * Keeps the current canvas bitmap, clips to the canvas area, paints all of _bitmaprect black,
     * draws the given rectangle with its color, fill flag and stroke width, then draws the kept
     * bitmap over _bitmaprect.
     */
    public String _drawbitmapclipped(CanvasWrapper.RectWrapper _rect, long _color, boolean _filled, int _width1)
            throws Exception {
        BitmapDrawable _bc = new BitmapDrawable();
        CanvasWrapper.PathWrapper _path = new CanvasWrapper.PathWrapper();
        _bitmap.Initialize(_canvas.getBitmap().getObject());
        // The path traces the rectangle from 0,0 to _width,_height, confining what follows to the
        // canvas area.
        _path.Initialize(0.0F, 0.0F);
        _path.LineTo(_width, 0.0F);
        _path.LineTo(_width, _height);
        _path.LineTo(0.0F, _height);
        _path.LineTo(0.0F, 0.0F);
        _canvas.ClipPath(_path.getObject());
        _canvas.DrawRect(_bitmaprect.getObject(), __c.Colors.Black, true, __c.DipToCurrent(2));
        _canvas.DrawRect(_rect.getObject(), (int) _color, _filled, _width1);
        _canvas.DrawDrawable(_bitmap.getObject(), _bitmaprect.getObject());
        return "";
    }

    /**
     * Draws tick marks along the bottom edge and two text lines: start time, span and major unit
     * at the top, time scale and gain at the bottom. _nshow is the span shown, in seconds as
     * labelled.
     */
    public String _drawgrid(int _s1, int _pixelcount, double _nshow) throws Exception {
        // Maps formats 1, 2 and 3 to cases 0 to 2; format 0 or any other value gets -1 and returns
        // without drawing.
        switch (BA.switchObjectToInt(main._waveformat, 1, 2, 3)) {
            case 0:
            case 1:
            case 2: {
                double _k;
                if (_mflag) {
                    // Time covered by one canvas column: pixel scale times time scale.
                    _k = main._pixelscale * main._timescale;
                } else {
                    _k = main._pixelscale * main._timescale;
                }
                _previoustime = main._currenttime;
                if (_previoustime < 0.0) {
                    _previoustime = 0.0;
                }
                // major grid unit: power of ten scaled to 5..50 pixels
                double _n = __c.Power(10.0, __c.Round(__c.Logarithm(_k, 10.0))) / 100.0;
                // Example with _k 0.001: _n = 10^-3/100 = 1e-5 and _k1 = 0.01; three steps up give
                // _k1 10 pixels and _n 0.01, so a minor tick every 10 pixels and a major one every
                // 100 pixels, labelled 100 ms.
                double _k1 = _n / _k;
                while (_k1 < 5.0) {
                    _k1 *= 10.0;
                    _n *= 10.0;
                }
                while (_k1 > 50.0) {
                    _k1 /= 10.0;
                    _n /= 10.0;
                }
                // Pixels per minor unit; after both loops it lies between 5 and 50.
                double _k1a = _n / _k;
                String _lunit;
                // Units below 0.1 s are shown in milliseconds, so _n is scaled by 1000 and the
                // unit text comes from the labels map.
                if (_n < 0.1) {
                    _n *= 1000.0;
                    _lunit = BA.ObjectToString(main._labels.Get("ms"));
                } else {
                    _lunit = "s";
                }
                double _l1 = _width / _k1a;
                // Each i is a major tick at 10*i minor units; the bound width/_k1a overshoots, so
                // the width check ends the loop. Every fifth major, from i 0, and the middle minor
                // of each group are green.
                for (double _i = 0.0; _i <= _l1; _i = _i + 1.0) {
                    double _major = _i * 10.0;
                    double _q2 = _major * _k1a;
                    if (_q2 > _width - 2) {
                        break;
                    }
                    int _color = _i % 5.0 == 0.0 ? __c.Colors.Green : __c.Colors.White;
                    float _x = (float) _q2;
                    // Majors reach 2.4 grid units up from the bottom edge with a 2-pixel stroke,
                    // minors 1.8 with a 1-pixel stroke.
                    _canvas.DrawLine(_x, _height, _x, (float) (_height - main._gridunit * 2.4), _color, 2.0F);
                    // minor grid
                    for (double _m = 1.0; _m <= 9.0; _m = _m + 1.0) {
                        double _q3 = (_m + _major) * _k1a;
                        if (_q3 > _width - 2) {
                            break;
                        }
                        int _mcolor = _m == 5.0 ? __c.Colors.Green : __c.Colors.White;
                        float _xm = (float) _q3;
                        _canvas.DrawLine(_xm, _height, _xm, (float) (_height - main._gridunit * 1.8), _mcolor, 1.0F);
                    }
                }
                // Stores the clamped start back and sets the end to start plus span, so the next
                // draw pass reads the same span as totaltime minus currenttime.
                main._currenttime = _previoustime;
                main._totaltime = main._currenttime + _nshow;
                int _numofdecimal;
                // Decimals for the millisecond span: 0.005 s gives -log10 = 2.3, truncated to 2;
                // spans above 1 s give negative counts, clamped to 0; spans below 1e-5 use 3.
                if (_nshow >= 1e-05) {
                    _numofdecimal = (int) -__c.Logarithm(_nshow, 10.0);
                } else {
                    _numofdecimal = 3;
                }
                if (_numofdecimal < 0) {
                    _numofdecimal = 0;
                }
                String _datastr;
                // Spans under 0.1 s are printed in ms, longer ones in seconds; the start time is
                // always in seconds.
                if (_nshow < 0.1) {
                    _datastr = BA.ObjectToString(main._labels.Get("Time")) + ": "
                            + __c.NumberFormat2(_previoustime, 1, 4, 3, false)
                            + BA.ObjectToString(main._labels.Get("s")) + " + "
                            + __c.NumberFormat2(_nshow * 1000.0, 1, _numofdecimal, 1, false)
                            + BA.ObjectToString(main._labels.Get("ms__")) + " ";
                } else {
                    _datastr = BA.ObjectToString(main._labels.Get("Time")) + ": "
                            + __c.NumberFormat2(_previoustime, 1, 4, 3, false)
                            + BA.ObjectToString(main._labels.Get("s")) + " + "
                            + __c.NumberFormat2(_nshow, 1, 3, 3, false)
                            + BA.ObjectToString(main._labels.Get("s")) + " ";
                }
                // The major unit is ten minor units: _n 10 in ms prints 100.
                _datastr = _datastr + BA.ObjectToString(main._labels.Get("Major_unit")) + ": "
                        + __c.NumberFormat2(_n * 10.0, 1, 2, 0, false) + _lunit;
                _canvas.DrawText(ba, _datastr, _panel2.getLeft() + main._gridunit, main._gridunit * 5.0F,
                        __c.Typeface.DEFAULT, main._labelsize, __c.Colors.White,
                        BA.getEnumFromString(Paint.Align.class, "LEFT"));
                // Time scales of 100 and above print without decimals, smaller ones with two.
                if (main._timescale >= 100.0) {
                    _datastr = BA.ObjectToString(main._labels.Get("Time_scale")) + ": "
                            + __c.NumberFormat2(main._timescale, 1, 0, 0, false) + "X   ";
                } else {
                    _datastr = BA.ObjectToString(main._labels.Get("Time_scale")) + ": "
                            + __c.NumberFormat2(main._timescale, 1, 2, 2, false) + "X   ";
                }
                // Floor(x*100 + 0.4)/100 cuts the dB figure to two decimals: 6.0206 becomes
                // Floor(602.46)/100 = 6.02.
                _datastr = _datastr + BA.ObjectToString(main._labels.Get("Amplitude_gain")) + ": "
                        + __c.NumberFormat2(__c.Floor(_dbvalue * 100.0 + 0.4) / 100.0, 1, 1, 2, false)
                        + BA.ObjectToString(main._labels.Get("dB"));
                _canvas.DrawText(ba, _datastr, _panel2.getLeft() + main._gridunit,
                        (float) (_panel2.getHeight() - main._gridunit * 3.5), __c.Typeface.DEFAULT,
                        main._labelsize, __c.Colors.White, BA.getEnumFromString(Paint.Align.class, "LEFT"));
                __c.LogImpl("411403337", _datastr, 0);
                return "";
            }
        }
        return "";
    }

    /**
     * Floor by rounding: Round(2.7) is 3, above 2.7, so 2 is returned; Round(2.3) is 2 and is
     * kept.
     */
    public long _floortolong(double _xx) throws Exception {
        long _c = __c.Round(_xx);
        return _c > _xx ? _c - 1L : _c;
    }

    /**
     * Returns _levelscale, the value last given to _setgain (default 32), not the _gainsetting
     * field.
     */
    public int _getgainsetting() throws Exception {
        return _levelscale;
    }

    public float _getzoom() throws Exception {
        return _zoom;
    }

    /**
     * Must run before _startdrawing: binds the canvas to _panel1, reads its size, builds the Paint
     * and buffer, derives samples-per-pixel from _leftpad1 and prepares the draw thread.
     */
    public String _initialize(BA _ba1, int _samplerate, int _gain, PanelWrapper _panel1, int _leftpad1)
            throws Exception {
        // innerInitialize runs class_globals, which resets every field, so it has to come before
        // any assignment below.
        innerInitialize(_ba1);
        _leftpad = _leftpad1;
        _panel2 = _panel1;
        _maxvalue = (byte) -128;
        _minvalue = (byte) 127;
        _bytescale[0] = (byte) 0;
        _bytescale[1] = (byte) 0;
        _gainsetting = _gain;
        _panel1.setVisible(true);
        _samplecount = _samplerate;
        _starttime = DateTime.getNow();
        _paint.InitializeNewInstance("android.graphics.Paint", (Object[]) __c.Null);
        _paint.RunMethod("setStrokeWidth", new Object[]{1.0f});
        _paint.RunMethod("setAntiAlias", new Object[]{true});
        _paint.RunMethod("setColor", new Object[]{__c.Colors.White});
        _wavebuffer.Initialize(0);
        _canvas.Initialize(_panel2.getObject());
        // The native Canvas is only reachable after _canvas.Initialize, so this rewrap must follow
        // it.
        _canvasobject = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _canvasobject.GetField("canvas"));
        _bitmaprect.Initialize(0, 0, _panel1.getWidth(), _panel1.getHeight());
        _canvasrect.Initialize(0, 0, _panel1.getWidth(), _panel1.getHeight());
        // Wraps the native Rect so width() and height() give the panel size in pixels.
        _panel = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _canvasrect.getObject());
        _width = (int) BA.ObjectToNumber(_panel.RunMethod("width", (Object[]) __c.Null));
        _height = (int) BA.ObjectToNumber(_panel.RunMethod("height", (Object[]) __c.Null));
        // Example: sample rate 8000 on a 1080-pixel panel gives a capacity of 8000.
        _drawwidth = (int) __c.Max(_samplecount, _width);
        // Toasts when the capacity differs from the panel width or the panel tag is not yet 1; the
        // tag is then set to 1, so the tag part only fires on the first call for a panel.
        if ((_drawwidth != _panel1.getWidth() || 1 != (int) BA.ObjectToNumber(_panel2.getTag())) && main._showtoast) {
            __c.ToastMessageShow(BA.ObjectToCharSequence(BA.ObjectToString(main._labels.Get("panel_width2"))
                    + BA.NumberToString(_panel1.getWidth())
                    + BA.ObjectToString(main._labels.Get("_and_draw_width2"))
                    + BA.NumberToString(_drawwidth)), true);
        }
        _panel2.setTag(1);
        _sampleoffset = 0;
        if (main._waveformat == 1) {
            _sampleoffset = 128;
        }
        _zoom = 1.0F;
        _bufferoffset = 0;
        _clipcount = 0;
        _wavebuffer.Clear();
        __c.LogImpl("410944550", "WVdatasize=" + BA.NumberToString(_leftpad), 0);
        double _nshow = _leftpad;
        // Right after _zoom is set to 1 this holds only when _textsize is at most 1; with the
        // default 10 it is false.
        if (_leftpad > 0 && _zoom >= _textsize) {
            main._resetpending = false;
        }
        // Example: _leftpad 44100 over _drawwidth 8000 gives 5.5125; the floor of 0.1 bounds it
        // from below, and _leftpad 0 means 1000.
        _samplesperpixel = __c.Max(0.1, _nshow / _drawwidth);
        if (_leftpad == 0) {
            _samplesperpixel = 1000.0;
        }
        __c.LogImpl("410944563", "RequiredSamples=" + BA.NumberToString(_nshow), 0);
        // Below 1 the value is rounded to two decimals: 1000 over 8000 is 0.125, rounded to 0.13.
        if (_samplesperpixel < 1.0) {
            _samplesperpixel = __c.Round(_samplesperpixel * 100.0) / 100.0;
        }
        _mflag = false;
        // Above five samples per pixel pair mode starts and the count doubles when _leftpad is
        // set, so 5.5125 becomes 11.025; from 20 up it is rounded to one decimal, so 1000 stays
        // 1000.0.
        if (_samplesperpixel > 5.0) {
            _mflag = true;
            if (_leftpad > 0) {
                _samplesperpixel = _samplesperpixel * 2.0;
            }
            if (_samplesperpixel >= 20.0) {
                _samplesperpixel = __c.Floor(_samplesperpixel * 10.0 + 0.5) / 10.0;
            }
        }
        main._timescale = _samplesperpixel;
        // "TH" is the event prefix, so the thread's end raises TH_Ended below.
        _drawthread.Initialise(this.ba, "TH");
        return "";
    }

    /**
     * Sets the waveform line color on the native Paint; grid colors are fixed in _drawgrid.
     */
    public String _setcolor(int _c) throws Exception {
        _paint.RunMethod("setColor", new Object[]{_c});
        return "";
    }

    // Gain settings at or below this mode turn auto-gain on (see _setgain and Draw_Wav).
    public String _setmode(int _m) throws Exception {
        _gainmode = _m;
        return "";
    }

    // The sample rate, as _initialize sets it; a capture then counts its own samples.
    public String _setdrawrate(int _rate) throws Exception {
        _samplecount = _rate;
        return "";
    }

    /**
     * Maps a setting g to the divisor _gain2 = -128 * 2^((g-64)/16): 32 gives -32, drawing values
     * four times taller than 64, which gives -128; 80 gives -256. For 16-bit audio outside format
     * 1, settings above _gainmode up to 64 use -128.
     */
    public String _setgain(int _gain) throws Exception {
        _levelscale = _gain;
        if (_gain > _gainmode && main._waveformat != 1 && main._bitspersample == 16 && _gain <= 64) {
            _gain2 = -128.0;
        } else {
            _gain2 = __c.Power(2.0, (_gain - 64.0) * 4.0 / 64.0) * -128.0;
        }
        // The dB figure follows g even when _gain2 was fixed at -128: 32 gives -10*log10(0.25) ≈
        // 6.02.
        _dbvalue = __c.Logarithm(__c.Power(2.0, (_gain - 64.0) * 4.0 / 64.0), 10.0) * -10.0;
        __c.LogImpl("411665417", BA.ObjectToString(main._labels.Get("gain_setting2")) + BA.NumberToString(_gain)
                + " mGain2=" + BA.NumberToString(_gain2), 0);
        return "";
    }

    /**
     * Maps a zoom value v to a sample count, 10^(4v/_textsize - 1) * _drawwidth, so with _textsize
     * 10 samples-per-pixel is 10^(0.4v - 1): v 0 gives 0.1, v 2.5 gives 1, v 5 gives 10.
     */
    public String _setzoom(float _value) throws Exception {
        _zoom = _value;
        double _ncurrent = __c.Power(10.0, (double) (_value * 4.0F) / _textsize - 1.0) * _drawwidth;
        // At a zoom of _textsize or more with _leftpad set, the count is _leftpad samples instead.
        if (_leftpad > 0 && _zoom >= _textsize) {
            _ncurrent = _leftpad;
            main._resetpending = false;
        }
        _samplesperpixel = __c.Max(0.1, _ncurrent / _drawwidth);
        if (_samplesperpixel < 1.0) {
            _samplesperpixel = __c.Round(_samplesperpixel * 100.0) / 100.0;
        }
        _mflag = false;
        // Same pair-mode rule as _initialize with other rounding: v 5 gives 10, doubled to 20 and
        // kept at two decimals; v 7.5 gives 100, doubled to 200, and from 100 up Floor(x + 0.999)
        // raises any fraction to the next whole number.
        if (_samplesperpixel > 5.0) {
            _mflag = true;
            if (_leftpad > 0) {
                _samplesperpixel = _samplesperpixel * 2.0;
            }
            if (_samplesperpixel >= 100.0) {
                _samplesperpixel = __c.Floor(_samplesperpixel + 0.999);
            } else if (_samplesperpixel >= 20.0) {
                _samplesperpixel = __c.Floor(_samplesperpixel * 100.0) / 100.0;
            }
        }
        // Shared with the main module and _drawgrid, which use it for the time axis.
        main._timescale = _samplesperpixel;
        __c.LogImpl("411534360", "Zoom: " + BA.NumberToString(_zoom) + " samples:" + BA.NumberToString(_ncurrent)
                + BA.ObjectToString(main._labels.Get("_Show_interval4")) + BA.NumberToString(_samplesperpixel)
                + BA.ObjectToString(main._labels.Get("_Sampling_Rate4")) + BA.NumberToString(_gainsetting), 0);
        return "";
    }

    /**
     * Needs _initialize first; re-creates the thread, empties the buffer and starts _draw_wav on
     * that thread.
     */
    public String _startdrawing() throws Exception {
        _drawthread.Initialise(ba, "TH");
        _wavebuffer.Initialize(0);
        _clipcount = 0;
        _wavebuffer.Clear();
        _drawthread.Start(this, "Draw_Wav", (Object[]) __c.Null);
        return "";
    }

    /**
     * Only raises the flag; the loop finishes its current pass, draws once more and resets the
     * flag itself. Clearing the buffer drops values not yet drawn.
     */
    public String _stopdrawing() throws Exception {
        _stopped = true;
        _wavebuffer.Clear();
        return "";
    }

    /**
     * Raised through the "TH" prefix when the draw thread ends; it logs the same line whatever
     * _success and _errormessage hold, including after a normal stop.
     */
    public String _th_ended(boolean _success, String _errormessage) throws Exception {
        __c.LogImpl("411010049", "error: TH Ended for Draw_Wav!", 0);
        return "";
    }

    /**
     * Runs on the GUI thread through RunOnGuiThread; Invalidate makes the panel repaint with what
     * the canvas now holds.
     */
    public String _update_draw() throws Exception {
        _panel2.setVisible(true);
        _panel2.Invalidate();
        return "";
    }

    /**
     * Reduces one raw buffer into _wavebuffer and sets _bufferready. Format 3 in pair mode appends
     * raw bytes; other formats in pair mode store a low/high pair per pixel, mean ± deviation from
     * 70 samples per pixel and min-max below; otherwise one value per pixel. Partial pixels carry
     * over through _bytescale and _bufferoffset.
     */
    public String _wave_capture(byte[] _ba, int _ng) throws Exception {
        byte[] _bm2 = new byte[2];
        _gainsetting = _ng;
        _sampleoffset = 0;
        if (main._waveformat == 1) {
            _sampleoffset = -128;
        }
        _samplecount = _ba.length;
        if (_mflag) {
            // Format 3 in pair mode: near capacity the whole current content is copied into a new
            // buffer of capacity _drawwidth, nothing is dropped, and the raw bytes are appended
            // one by one.
            if (main._waveformat == 3) {
                _gainsetting = _ng;
                __c.LogImpl("411206676", "new wave_capture, length=" + BA.NumberToString(_ba.length), 0);
                if (_wavebuffer.length() + _ba.length / 2.0 >= _drawwidth) {
                    myByteArrayBuffer _tmp = new myByteArrayBuffer();
                    __c.LogImpl("411206679", "MinDrawWidth=" + BA.NumberToString(_drawwidth), 0);
                    _tmp.Initialize(_drawwidth);
                    int _k = _wavebuffer.length();
                    if (main._waveformat == 3) {
                        _tmp.AppendByte(_wavebuffer.ToByteArray(), 0, _k);
                        _wavebuffer.Clear();
                    } else {
                        int _j = (int) __c.Round(__c.Min(_k,
                                __c.Max(0.0, _k - (_drawwidth - _ba.length * 2 / _samplesperpixel))));
                        _tmp.AppendByte(_wavebuffer.ToByteArray(), _j, _k - _j);
                    }
                    _wavebuffer.Initialize(_drawwidth);
                    _wavebuffer = _tmp;
                }
                if (main._waveformat != 3) {
                    _bm2[0] = (byte) 0;
                    _bm2[1] = (byte) 0;
                    _wavebuffer.AppendByte(_bm2, 0, 1);
                    _wavebuffer.AppendByte(_bm2, 1, 1);
                } else {
                    long _last = _ba.length - 1;
                    for (long _i = 0L; _i <= _last; _i++) {
                        _wavebuffer.AppendByte(_ba, (int) _i, 1);
                    }
                }
                _bufferready = true;
            } else {
                // Each pixel adds two bytes, so spp 20 and a 1000-byte buffer add 100 bytes; when
                // that passes _drawwidth the oldest bytes are dropped.
                if (_wavebuffer.length() + _ba.length / _samplesperpixel * 2.0 > _drawwidth) {
                    if (main._waveformat == 3) {
                        double _free = _drawwidth - _wavebuffer.length();
                        _samplecount = (int) __c.Round(_free / 2.0 * _samplesperpixel);
                        if (_samplecount < 0) {
                            _samplecount = 0;
                        }
                        if (_samplecount > _ba.length) {
                            _samplecount = _ba.length;
                        }
                        myByteArrayBuffer _tmp = new myByteArrayBuffer();
                        _tmp.Initialize(_drawwidth);
                        int _k = _wavebuffer.length();
                        _tmp.AppendByte(_wavebuffer.ToByteArray(), 0, _k);
                        _wavebuffer = new myByteArrayBuffer();
                        _wavebuffer.Initialize(_drawwidth);
                        _wavebuffer = _tmp;
                        main._timescale = _samplesperpixel / 2.0;
                        __c.LogImpl("411206723", "previous time=" + BA.NumberToString(main._currenttime), 0);
                    } else {
                        myByteArrayBuffer _tmp = new myByteArrayBuffer();
                        _tmp.Initialize(_drawwidth);
                        int _k = _wavebuffer.length();
                        // Keeps the newest bytes so the new pixels fit: capacity 8000, 7950 stored
                        // and 100 incoming give offset 50. Each stored byte stands for spp/2
                        // samples, so the start time moves on by 50 * spp/2 samples times
                        // _pixelscale.
                        int _offset = (int) __c.Round(__c.Min(_k,
                                __c.Max(0.0, _k - (_drawwidth - _ba.length * 2 / _samplesperpixel))));
                        _tmp.AppendByte(_wavebuffer.ToByteArray(), _offset, _k - _offset);
                        _wavebuffer = new myByteArrayBuffer();
                        _wavebuffer.Initialize(_drawwidth);
                        _wavebuffer = _tmp;
                        main._currenttime = main._currenttime + _offset * main._pixelscale * _samplesperpixel / 2.0;
                        __c.LogImpl("411206742", "Offset=" + BA.NumberToString(_offset) + " and previous time="
                                + BA.NumberToString(main._currenttime), 0);
                        _samplecount = _ba.length;
                    }
                } else {
                    _samplecount = _ba.length;
                }
                double _spp = _samplesperpixel;
                // From 70 samples per pixel the pair is mean minus and plus the standard
                // deviation; below that it is the true min and max.
                if (_spp >= 70.0) {
                    // mean +/- deviation per pixel, sampling every dshow samples
                    double _dshow;
                    // Above 800 samples per pixel only every spp/20th sample is read, about 20 per
                    // pixel; otherwise every sample.
                    if (_spp > 800.0) {
                        _dshow = _spp / 20.0;
                    } else {
                        _dshow = 1.0;
                    }
                    // _ij is how many samples the pixel left open by the previous buffer still
                    // needs: spp 100 and _bufferoffset 30 give _kp 30 and _ij 70, so samples 0 to
                    // 69 finish it and the next pixel starts at 70.
                    double _kp = _bufferoffset % _spp;
                    double _ij = (_spp - _kp) % _spp;
                    if (_ij >= 1.0 && _ij < _spp && _wavebuffer.length() > 1) {
                        // finish the pixel left open by the previous buffer
                        byte _b0 = _bytescale[0];
                        _bm2[0] = _b0;
                        byte _b1 = _bytescale[1];
                        _bm2[1] = _b1;
                        // The carried pair is turned back into mean and variance: low 6 and high
                        // 14 give mean 10 and variance 16, a mean square of 116 over the earlier
                        // samples.
                        float _k1 = (float) ((double) (_b0 + _b1) / 2.0);
                        float _k2 = (float) __c.Power(__c.Abs(_b1 - _b0) / 2.0, 2.0);
                        float _frac = (float) (_bufferoffset % _samplesperpixel);
                        long _step = (long) _dshow;
                        long _last = (long) (_ij - 1.0);
                        long _j = 0L;
                        float _count = 0.0F;
                        float _sum = 0.0F;
                        float _sumsq = 0.0F;
                        while ((_step > 0L && _j <= _last || _step < 0L && _j >= _last) && _j < _samplecount) {
                            _count += 1.0F;
                            double _v = (byte) (_ba[(int) _j] + _sampleoffset);
                            _sum = (float) (_sum + _v);
                            _sumsq = (float) (_sumsq + _v * _v);
                            _j = _j + _step;
                            _kp += _dshow;
                        }
                        // Pools both parts weighted by sample counts, _frac earlier and _ij new;
                        // the deviation is the square root of pooled mean square minus squared
                        // mean.
                        double _denom = _frac + _ij;
                        float _mean = (float) (((double) _sum / _count * _ij + (double) (_k1 * _frac)) / _denom);
                        double _q = (_k2 + _k1 * _k1) * _frac;
                        float _sd = (float) __c.Power((float) ((_q + (double) _sumsq / _count * _ij) / _denom
                                - (double) (_mean * _mean)), 0.5);
                        // Low and high are clamped to -128..127 before storing.
                        _bm2[0] = (byte) (int) __c.Min(127.0, __c.Max(-128.0, _mean - _sd));
                        byte _hi = (byte) (int) __c.Min(127.0, __c.Max(-128.0, _mean + _sd));
                        _bm2[1] = _hi;
                        byte _lo = _bm2[0];
                        if (_lo < _minvalue) {
                            _minvalue = _lo;
                        }
                        if (_hi > _maxvalue) {
                            _maxvalue = _hi;
                        }
                        // Still short of samples at the end of this buffer, and not within one
                        // stride of the pixel's end: keep it in _bytescale for the next call
                        // instead of appending.
                        if (_j >= _samplecount && !((double) _j % _samplesperpixel > _samplesperpixel - _dshow)) {
                            _bytescale[0] = _lo;
                            _bytescale[1] = _hi;
                        } else {
                            _wavebuffer.AppendByte(_bm2, 0, 1);
                            _wavebuffer.AppendByte(_bm2, 1, 1);
                            _clipcount++;
                            // Reset to the empty sentinel, low 127 and high -128, so any sample
                            // replaces both.
                            _bm2[0] = (byte) 127;
                            _bm2[1] = (byte) -128;
                        }
                    }
                    // Full pixels from the first boundary onward, each over spp samples starting
                    // at _ij; each reads at least one sample since _ij never passes the last
                    // index.
                    if (_ij < _samplecount) {
                        double _step = _samplesperpixel;
                        double _limit = _samplecount - 1;
                        for (; _step > 0.0 && _ij <= _limit || _step < 0.0 && _ij >= _limit; _ij = _ij + _step) {
                            double _end = _ij + _samplesperpixel - 1.0;
                            double _jj = _ij;
                            float _count = 0.0F;
                            float _sum = 0.0F;
                            float _sumsq = 0.0F;
                            for (; (_dshow > 0.0 && _jj <= _end || _dshow < 0.0 && _jj >= _end)
                                    && !(_jj >= _samplecount); _jj = _jj + _dshow) {
                                // _kp counts sample positions consumed, so it ends as the phase
                                // for the next buffer.
                                _kp += _dshow;
                                double _v = (byte) (_ba[(int) _jj] + _sampleoffset);
                                _count += 1.0F;
                                _sum = (float) (_sum + _v);
                                _sumsq = (float) (_sumsq + _v * _v);
                            }
                            float _mean = (float) ((double) _sum / _count);
                            float _sd = (float) __c.Power((float) ((double) _sumsq / _count
                                    - (double) (_mean * _mean)), 0.5);
                            _bm2[0] = (byte) (int) __c.Min(127.0, __c.Max(-128.0, _mean - _sd));
                            byte _hi = (byte) (int) __c.Min(127.0, __c.Max(-128.0, _mean + _sd));
                            _bm2[1] = _hi;
                            byte _lo = _bm2[0];
                            if (_lo < _minvalue) {
                                _minvalue = _lo;
                            }
                            if (_hi > _maxvalue) {
                                _maxvalue = _hi;
                            }
                            // The pixel ran past the buffer end; unless its last read sample is
                            // within one stride of the pixel's end or this is the final buffer, it
                            // is carried over.
                            if (!(_jj < _samplecount)) {
                                double _sp = _samplesperpixel;
                                if (!(_jj % _sp > _sp - _dshow) && !main._islast) {
                                    // pixel incomplete: keep it for the next buffer
                                    _bytescale[0] = _bm2[0];
                                    _bytescale[1] = _bm2[1];
                                    continue;
                                }
                            }
                            _wavebuffer.AppendByte(_bm2, 0, 1);
                            _wavebuffer.AppendByte(_bm2, 1, 1);
                            _clipcount++;
                        }
                    } else if (main._islast) {
                        // Buffer too short to reach a pixel boundary: on the final buffer the
                        // current pair is appended anyway.
                        _wavebuffer.AppendByte(_bm2, 0, 1);
                        _wavebuffer.AppendByte(_bm2, 1, 1);
                        _clipcount++;
                    }
                    // Example: spp 100, phase 30, 1000 samples: 70 finish the carried pixel, nine
                    // full pixels take 900 and 30 remain, so _kp ends at 1030 and the next call's
                    // phase is 1030 % 100 = 30.
                    _bufferoffset = (int) _kp;
                } else {
                    // min-max envelope per pixel
                    double _lastij = _bufferoffset % _spp;
                    __c.LogImpl("411206829", "show min-max envelope: " + BA.NumberToString(_bufferoffset) + "  "
                            + BA.NumberToString(_samplesperpixel), 0);
                    double _sp = _samplesperpixel;
                    double _nshow = (_sp - _lastij) % _sp;
                    double _frac = _lastij - __c.Floor(_lastij);
                    // Finishes the carried pixel by taking min and max over its remaining samples,
                    // starting from the carried pair.
                    if (_nshow > 0.0 && _nshow < _samplesperpixel) {
                        _bm2[0] = _bytescale[0];
                        _bm2[1] = _bytescale[1];
                        long _step = (long) 1.0;
                        long _last = (long) (_nshow - 1.0 + _frac);
                        long _j;
                        for (_j = (long) _frac; (_step > 0L && _j <= _last || _step < 0L && _j >= _last)
                                && _j <= _samplecount - 1; _j = _j + _step) {
                            _lastij += 1.0;
                            byte _v = (byte) (_ba[(int) _j] + _sampleoffset);
                            if (_v > _bm2[1]) {
                                _bm2[1] = _v;
                            }
                            if (_v < _bm2[0]) {
                                _bm2[0] = _v;
                            }
                        }
                        byte _lo = _bm2[0];
                        if (_lo < _minvalue) {
                            _minvalue = _lo;
                        }
                        byte _hi = _bm2[1];
                        if (_hi > _maxvalue) {
                            _maxvalue = _hi;
                        }
                        int _count = _samplecount;
                        // If the buffer ran out before the pixel's last sample, and this is not
                        // the final buffer, the pair is carried on; otherwise it is appended.
                        if (_j > _count - 1 && !((double) _j % _samplesperpixel >= _samplesperpixel - 1.0)
                                && (_j < _count || !main._islast)) {
                            _bytescale[0] = _bm2[0];
                            _bytescale[1] = _bm2[1];
                        } else {
                            _wavebuffer.AppendByte(_bm2, 0, 1);
                            _wavebuffer.AppendByte(_bm2, 1, 1);
                            __c.LogImpl("411206852", "previous bm: " + BA.NumberToString(_bytescale[0]) + "  "
                                    + BA.NumberToString(_bytescale[1]), 0);
                            // After appending, positions length-4 and length-3 hold the previous
                            // pixel's low and high; a low more than 20 above that low, or a high
                            // more than 20 below that high, is logged.
                            if (_wavebuffer.length() >= 4
                                    && (_bm2[0] > _wavebuffer.ByteAt(_wavebuffer.length() - 4) + 20
                                    || _bm2[1] < _wavebuffer.ByteAt(_wavebuffer.length() - 3) - 20)) {
                                __c.LogImpl("411206855", "***exceptional value: " + BA.NumberToString(_bm2[0]) + "  "
                                        + BA.NumberToString(_bm2[1]) + " at j=" + BA.NumberToString(_j) + " "
                                        + BA.NumberToString(_nshow) + " Lastij=" + BA.NumberToString(_lastij), 0);
                            }
                            _clipcount++;
                            _bm2[0] = (byte) 127;
                            _bm2[1] = (byte) -128;
                            _bytescale[0] = (byte) 127;
                            _bytescale[1] = (byte) -128;
                        }
                    } else if (_nshow >= _samplesperpixel - 1.0) {
                        _bm2[0] = _bytescale[0];
                        _bm2[1] = _bytescale[1];
                    } else {
                        // Phase 0: the first pixel starts at sample 0 from the empty sentinel.
                        _bm2[0] = (byte) 127;
                        _bm2[1] = (byte) -128;
                        _bytescale[0] = (byte) 127;
                        _bytescale[1] = (byte) -128;
                    }
                    int _total = _samplecount;
                    if (_nshow <= _total - 1) {
                        double _step = _samplesperpixel;
                        double _limit = _total - 1;
                        // Full pixels start at _nshow and every spp samples after: spp 10, _nshow
                        // 6 and 100 samples give starts 6, 16, ..., 96, and the last holds only
                        // samples 96 to 99.
                        for (double _i1 = _nshow; _step > 0.0 && _i1 <= _limit || _step < 0.0 && _i1 >= _limit;
                                _i1 = _i1 + _step) {
                            double _end = _samplesperpixel + _i1 - 1.0;
                            double _j1;
                            for (_j1 = _i1; _j1 <= _end && !(_j1 > _samplecount - 1); _j1 = _j1 + 1.0) {
                                _lastij += 1.0;
                                byte _v = (byte) (_ba[(int) _j1] + _sampleoffset);
                                if (_v > _bm2[1]) {
                                    _bm2[1] = _v;
                                }
                                if (_v < _bm2[0]) {
                                    _bm2[0] = _v;
                                }
                            }
                            byte _lo = _bm2[0];
                            if (_lo < _minvalue) {
                                _minvalue = _lo;
                            }
                            byte _hi = _bm2[1];
                            if (_hi > _maxvalue) {
                                _maxvalue = _hi;
                            }
                            double _lastindex = _samplecount - 1;
                            // In that example the last pixel ends with _lastij = 90 + 4 = 94, so
                            // the stored phase is 94 % 10 = 4 and the next call needs 6 more
                            // samples.
                            if (!(_j1 <= _lastindex)) {
                                double _sp2 = _samplesperpixel;
                                if (!(_j1 % _sp2 >= _sp2 - 1.0) && !main._islast) {
                                    // pixel incomplete: keep it for the next buffer
                                    byte _b0 = _bm2[0];
                                    byte _b1 = _bm2[1];
                                    if (_b0 == _b1 && _b0 + _b1 != 0) {
                                        _bytescale[0] = _b0;
                                        _bytescale[1] = _b1;
                                        __c.LogImpl("411206916", "***Same bm: " + BA.NumberToString(_bm2[0]) + " j1="
                                                + BA.NumberToString(_j1) + " i1=" + BA.NumberToString(_i1), 0);
                                        __c.LogImpl("411206917", "*** Nshow=" + BA.NumberToString(_nshow)
                                                + " lastij=" + BA.NumberToString(_lastij), 0);
                                    } else {
                                        _bytescale[0] = _b0;
                                        _bytescale[1] = _b1;
                                    }
                                    _bm2[0] = (byte) 127;
                                    _bm2[1] = (byte) -128;
                                    continue;
                                }
                            }
                            byte _b0 = _bm2[0];
                            byte _b1 = _bm2[1];
                            // A pixel whose low equals its high is logged and not appended unless
                            // both are 0; only appended pixels update _bytescale.
                            if (_b0 == _b1 && _b0 + _b1 != 0) {
                                __c.LogImpl("411206906", "***Same bm: " + BA.NumberToString(_bm2[0]) + " j1="
                                        + BA.NumberToString(_j1) + " i1=" + BA.NumberToString(_i1), 0);
                            } else {
                                _wavebuffer.AppendByte(_bm2, 0, 1);
                                _wavebuffer.AppendByte(_bm2, 1, 1);
                                _clipcount++;
                                _bytescale[0] = _bm2[0];
                                _bytescale[1] = _bm2[1];
                            }
                            _bm2[0] = (byte) 127;
                            _bm2[1] = (byte) -128;
                            // _lastij becomes the index just after this pixel, counted from the
                            // first pixel boundary in this buffer, so that, like the carried
                            // pixel's count, its remainder modulo spp is the phase saved below.
                            _lastij = _j1 - _nshow;
                        }
                    } else if (main._islast) {
                        // Nothing left to start a new pixel: on the final buffer the pending pair
                        // is appended and the last-buffer flag, true on this branch, is cleared.
                        _wavebuffer.AppendByte(_bm2, 0, 1);
                        _wavebuffer.AppendByte(_bm2, 1, 1);
                        _bm2[0] = (byte) 127;
                        _bm2[1] = (byte) -128;
                        _lastij %= _samplesperpixel;
                        _clipcount++;
                        main._islast = __c.Not(main._islast);
                    }
                    // Phase saved for the next call: samples already in the pixel left open.
                    _bufferoffset = (int) (_lastij % _samplesperpixel);
                    if (main._islast) {
                        __c.LogImpl("411206937", "Last data", 0);
                    }
                }
            }
        } else {
            // Single-value mode, at most 5 samples per pixel: one byte per pixel.
            _samplecount = _ba.length;
            // Each pixel adds one byte, so _samplecount/_samplesperpixel bytes are about to be
            // added.
            if (_wavebuffer.length() + _samplecount / _samplesperpixel >= _drawwidth) {
                if (main._waveformat == 3) {
                    // Format 3 stops at capacity instead of scrolling: only samples that fill the
                    // free space are read, e.g. 100 free bytes at spp 2 read 200 samples; once
                    // full, _samplecount is 0 and nothing is appended.
                    double _free = _drawwidth - _wavebuffer.length();
                    _samplecount = (int) __c.Round(_free * _samplesperpixel);
                    if (_samplecount < 0) {
                        _samplecount = 0;
                    }
                    if (_samplecount > _ba.length) {
                        _samplecount = _ba.length;
                    }
                    myByteArrayBuffer _tmp = new myByteArrayBuffer();
                    _tmp.Initialize(_drawwidth);
                    int _k = _wavebuffer.length();
                    _tmp.AppendByte(_wavebuffer.ToByteArray(), 0, _k);
                    _wavebuffer = new myByteArrayBuffer();
                    _wavebuffer.Initialize(_drawwidth);
                    _wavebuffer = _tmp;
                    __c.LogImpl("411206956", "previous time=" + BA.NumberToString(main._currenttime), 0);
                    main._timescale = _samplesperpixel;
                } else {
                    myByteArrayBuffer _tmp = new myByteArrayBuffer();
                    _tmp.Initialize(_drawwidth);
                    int _k = _wavebuffer.length();
                    // Drops the oldest bytes so the new ones fit; each dropped byte stands for spp
                    // samples, so the start time moves on by offset * spp * _pixelscale.
                    int _offset = (int) __c.Min(_k, __c.Max(0.0, _k - (_drawwidth - _samplecount / _samplesperpixel)));
                    _tmp.AppendByte(_wavebuffer.ToByteArray(), _offset, _k - _offset);
                    _wavebuffer.Initialize(_drawwidth);
                    _wavebuffer = _tmp;
                    main._currenttime = main._currenttime + _offset * main._pixelscale * _samplesperpixel;
                }
            }
            double _spp = _samplesperpixel;
            if (!(_spp >= 1.0)) {
                // fewer samples than pixels: interpolate linearly
                double _limit = _samplecount - 1;
                // Example, spp 0.25 with samples 10 and 30: values 10, 15, 20, 25, then 30 at i =
                // 1; the loop ends once the upper neighbour passes the last sample.
                for (double _i = 0.0; _spp > 0.0 && _i <= _limit || _spp < 0.0 && _i >= _limit; _i = _i + _spp) {
                    long _i1 = (long) __c.Floor(_i);
                    long _i2 = _ceiltolong(_i);
                    if (_i2 > _samplecount - 1) {
                        break;
                    }
                    byte _b = _ba[(int) _i1];
                    double _base = _sampleoffset + _b;
                    double _delta = _ba[(int) _i2] - _b;
                    byte _v = (byte) (int) (float) (_base + _delta * (_i - _i1));
                    _bm2[0] = _v;
                    if (_v < _minvalue) {
                        _minvalue = _v;
                    }
                    if (_v > _maxvalue) {
                        _maxvalue = _v;
                    }
                    _wavebuffer.AppendByte(_bm2, 0, 1);
                }
            } else {
                // average the samples of each pixel
                double _limit = _samplecount - 1;
                // Each pixel averages samples i to i+spp-1: with spp 2.5 the pixel at 0 reads
                // indices 0 and 1, the one at 2.5 reads 2 and 3 as j is truncated, and each sum is
                // divided by the count j - i, here 2.
                for (double _i = 0.0; _spp > 0.0 && _i <= _limit || _spp < 0.0 && _i >= _limit; _i = _i + _spp) {
                    double _end = _samplesperpixel + _i - 1.0;
                    double _j = _i;
                    float _sum = 0.0F;
                    for (; _j <= _end && __c.Round(_j) < _samplecount; _j = _j + 1.0) {
                        _sum += (float) (byte) (_ba[(int) _j] + _sampleoffset);
                    }
                    byte _v = (byte) (int) ((double) _sum / (_j - _i));
                    _bm2[0] = _v;
                    if (_v < _minvalue) {
                        _minvalue = _v;
                    }
                    if (_v > _maxvalue) {
                        _maxvalue = _v;
                    }
                    _wavebuffer.AppendByte(_bm2, 0, 1);
                }
            }
        }
        // Tells the draw loop that new values are ready.
        _bufferready = true;
        return "";
    }

    /**
     * Appends raw bytes without reduction, one byte per sample, keeping _wavebuffer within
     * _drawwidth; it is not among the names callSub matches.
     */
    public String _wave2_capture(byte[] _ba, int _ng) throws Exception {
        _gainsetting = _ng;
        __c.LogImpl("411272197", "wave2_capture, length=" + BA.NumberToString(_ba.length), 0);
        // Example: capacity 8000, 7500 stored, 1000 incoming: _ig = min(7000, 1000) = 1000, and
        // min(6500, 7000) = 6500 bytes from index 1000 are kept, leaving room for the new 1000.
        if (_wavebuffer.length() + _ba.length / 1.0 >= _drawwidth) {
            myByteArrayBuffer _tmp = new myByteArrayBuffer();
            __c.LogImpl("411272200", "MinDrawWidth=" + BA.NumberToString(_drawwidth), 0);
            _tmp.Initialize(_drawwidth);
            int _i = _wavebuffer.length();
            int _ig = (int) __c.Min(_drawwidth - _ba.length / 1.0, _ba.length / 1.0);
            byte[] _old = _wavebuffer.ToByteArray();
            _tmp.AppendByte(_old, _ig, (int) __c.Min(_i - _ig, _drawwidth - _ba.length / 1.0));
            _wavebuffer.Clear();
            _wavebuffer.Initialize(_drawwidth);
            _wavebuffer = _tmp;
        }
        long _last = _ba.length - 1;
        for (long _i2 = 0L; _i2 <= _last; _i2++) {
            // Bytes that would pass capacity are skipped.
            if (_wavebuffer.length() <= _drawwidth - 1) {
                _wavebuffer.AppendByte(_ba, (int) _i2, 1);
            }
        }
        _bufferready = true;
        return "";
    }

    /**
     * Fast dispatch for the B4A runtime: records the sender, then calls _wave_capture for
     * WAVE_CAPTURE with a byte array and a number; any other name returns SubNotFound.
     */
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "WAVE_CAPTURE")) {
            return _wave_capture((byte[]) args[0], ((Number) args[1]).intValue());
        }
        return BA.SubDelegator.SubNotFound;
    }
}
