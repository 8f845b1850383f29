package yyy.MMUSE;
import android.graphics.Paint;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class plot extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public PanelWrapper _graphpanel = null;
    public PanelWrapper _axispanel = null;
    public CanvasWrapper _canvas = null;
    public CanvasWrapper _canvasfront = null;
    public int _left = 0;
    public int _recttop = 0;
    public int _panel = 0;
    public int _height = 0;
    public double _hertzperpixel = 0.0;
    public double _minx = 0.0;
    public double _maxhz = 0.0;
    public int _textx = 0;
    public int _texty = 0;
    public double _graphlow = 0.0;
    public double _graphhigh = 0.0;
    public double _graphstep = 0.0;
    public double _graphoffset = 0.0;
    public boolean _autoscale = false;
    public int _chartlayer = 0;
    public int _dragging = 0;
    public int _dragcount = 0;
    public CanvasWrapper _buffercanvas = null;
    public CanvasWrapper.RectWrapper _cursorrect = null;
    public double _scalefactor = 0.0;

    // Draws the selected range and returns its width converted with hertzPerPixel.
    public double _selection_frequency(float x1, float x2, float y1, float y2) throws Exception {
        CanvasWrapper.RectWrapper r = new CanvasWrapper.RectWrapper();
        // Coordinates are clamped to the axis panel, since a drag may end outside it.
        int rectL = (int) Common.Min(Common.Max(0.0, x1), _axispanel.getWidth());
        int rectR = (int) Common.Min(Common.Max(0.0, x2), _axispanel.getWidth());
        int rectT = (int) Common.Min(Common.Max(0.0, y1), _axispanel.getHeight());
        int rectB = (int) Common.Min(Common.Max(0.0, y2), _axispanel.getHeight());
        // Normalised so a right-to-left drag also gives a positive size: x1=120, x2=40 gives left
        // 40, width 80.
        int width = (int) Common.Max(rectR - rectL, rectL - rectR);
        int left = (int) Common.Min(rectL, rectR);
        int height = (int) Common.Max(rectB - rectT, rectT - rectB);
        int top = (int) Common.Min(rectT, rectB);
        r.Initialize(left, top, width + left, height + top);
        _buffercanvas.DrawRect(_cursorrect.getObject(), Colors.Transparent, true, Common.DipToCurrent(2));
        _buffercanvas.DrawRect(r.getObject(), Colors.Yellow, true, Common.DipToCurrent(2));
        _graphpanel.setTag(1);
        // The pixel-to-frequency mapping is x / hertzperpixel + minx. For example, with
        // hertzperpixel 0.5 and minx 100, x2 = 40 gives 180.
        double freqTo = x2 / _hertzperpixel + _minx;
        // Results are the lower end raised to at least minx and the upper end capped at maxhz,
        // whichever way the drag went.
        graph._freqtxt1 = Common.Max(Common.Min(x1 / _hertzperpixel + _minx, x2 / _hertzperpixel + _minx),
                _minx);
        graph._freqtxt2 = Common.Min(Common.Max(x1 / _hertzperpixel + _minx, x2 / _hertzperpixel + _minx),
                _maxhz);
        if (freqTo < _minx) {
            freqTo = _minx;
        }
        if (freqTo > _maxhz) {
            freqTo = _maxhz;
        }
        // kHz scale shows three decimals, Hz two
        String freqText = Common.NumberFormat(freqTo, 1,
                (int) BA.ObjectToNumber(_scalefactor == 1000.0 ? Integer.valueOf(3) : Integer.valueOf(2)))
                + BA.ObjectToString(_scalefactor == 1000.0 ? "kHz" : "Hz");
        _buffercanvas.DrawText(ba, freqText, (float) (_textx * 3 / 4.0), _texty + main._lineheight * 5.0F,
                TypefaceWrapper.DEFAULT, main._textsize, Colors.Black,
                BA.getEnumFromString(Paint.Align.class, "LEFT"));
        Common.LogImpl("419464222", "Panel show select " + freqText, 0);
        _dragging = 0;
        _dragcount = 0;
        // Uses the raw x1 and x2, not the clamped edges, so the span can reach past the panel and
        // is never negative.
        double span = Common.Abs(x1 - x2) / _hertzperpixel;
        _axispanel.Invalidate();
        return span;
    }

    public String _pnlgraph_longclick() throws Exception {
        try {
            _autoscale = true;
            boolean selected = _selection_tf();
            // _selection_tf runs even when chartlayer is 1 or less, but the redraw happens only
            // above that.
            if (_chartlayer > 1 && selected) {
                _selection_time();
                CanvasWrapper.RectWrapper r = new CanvasWrapper.RectWrapper();
                r.Initialize(_left, _recttop, _panel, _height);
                // Both canvases are whitened before the scale is redrawn on top.
                _canvas.DrawRect(r.getObject(), Colors.White, true, Common.DipToCurrent(1));
                _canvasfront.DrawRect(r.getObject(), Colors.White, true, Common.DipToCurrent(1));
                _scaledrawing(_graphlow, _graphhigh, _graphstep, _graphoffset);
                _resetlabels();
                _movegraph();
            }
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("419202067", Common.LastException(ba).getMessage(), 0);
        }
        return "";
    }
}
