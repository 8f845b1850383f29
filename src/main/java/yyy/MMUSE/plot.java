/*
 * Reads the sample frames of a WAV file, runs an in-place radix-2 FFT on them and draws the
 * magnitude spectrum as a line chart with a grid, tick marks, axis labels, titles and a
 * touch-driven frequency selection. draw calls _plotgraph, which uses _readfileheader and fft to
 * fill _xseries, _yseries, the peak frequency and the range fields _xstart, _xend, _ystart and
 * _yend. attachGraphPanel and _buildpanels then build a stack of transparent panels inside
 * plotPanel, and updateLayout hands the series to setData. setData measures the layout,
 * computeScales turns the ranges into per-division steps and pixel factors, and the _draw methods
 * paint onto canvas (grid and text) and overlayCanvas (curves). The range fields and pixel factors
 * are shared by drawing and by the touch handlers, which map a touch x back to a frequency, so
 * _initialize must run first and the layout and scales must exist before drawing or touch handling
 * gives meaningful results.
 */
package yyy.MMUSE;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.LayoutValues;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

import derez.circleseek.size;

import java.lang.reflect.Method;

/**
 * Acts as its own sub delegator: callSub below answers SubNotFound for every name, and the public
 * fields carry all state between calls, so most methods read values that earlier calls left
 * behind.
 */
public class plot extends B4AClass.ImplB4AClass implements BA.SubDelegator {

    /**
     * Shared by every instance: the first innerInitialize fills it through loadHtSubs, and later
     * instances hand the filled map to their new BA.
     */
    private static java.util.HashMap<String, Method> htSubs;

    public Common __c = null;

    public Object parentView = null;
    // Fields
    public PanelWrapper plotPanel = null;
/**
 * _pnlgrid carries canvas and covers the whole plotPanel, so grid lines, tick labels and titles
 * use plotPanel coordinates.
 */
public PanelWrapper _pnlgrid = null;
/**
 * _pnlcvps sits over the plot area and carries bufferCanvas, where _selection_frequency paints the
 * highlighted range.
 */
public PanelWrapper _pnlcvps = null;
/**
 * _pnlcurves also covers only the plot area; overlayCanvas draws the curves on it with the plot's
 * top-left corner as origin.
 */
public PanelWrapper _pnlcurves = null;
    public CanvasWrapper canvas = null;
    public CanvasWrapper overlayCanvas = null;
    // Geometry
    public int panelLeft = 0;
    public int panelTop = 0;
    public int panelWidth = 0;
    public int panelHeight = 0;
    /**
     * Number of whole grid columns; the layout methods recompute it from panelWidth and _grid_dx.
     */
    public int xDivisions = 0;
    public int offsetY = 0;
    public double xMin2 = 0;
    public double xMax2 = 0;
    /**
     * _ystart and _yend are the y axis bounds in data units after any gain; _xstart and _xend are
     * the x bounds, in Hz or kHz depending on _stepsize.
     */
    public double _ystart = 0.0;
    public double _yend = 0.0;
    /**
     * _scale_dx and _scale_dy are data units per grid division, set by computeScales and read when
     * the axis label values are formatted.
     */
    public double _scale_dx = 0;
    public double _xstart = 0.0;
    public double _xend = 0.0;
    public double _scale_dy = 0;
    public double offsetX = 0;
    public double chartScale = 0;
    public double graphLow = 0;
    public double graphHigh = 0;
    public double[] xValues = null;
    public double[] yValues = null;
    // Text
    public String titleText = "";
    public float strokeWidth = 0;
    public float lineWidth = 0;
    public float pointSize = 0;
    public float plotWidthRatio = 0;
    public float labelSize = 0;
    public float baseFontSize = 0;
    public int rightMargin = 0;
    public boolean plotReady = false;
    public float marginRatio = 0;
    public float heightRatio = 0;
    // Plot area
    public int plotTop = 0;
    public int plotBottom = 0;
    /**
     * _grid_dx and _grid_dy are cell sizes in pixels; the layout methods divide by them, so they
     * must stay above zero.
     */
    public int _grid_dx = 0;
    public int titleHeight = 0;
    /**
     * gridBottom is the pixel y of the bottom grid line in plotPanel coordinates, plotTop plus
     * plotHeight.
     */
    public int gridBottom = 0;
    public int _grid_dy = 0;
    public int plotLeft = 0;
    public int leftMargin = 0;
    /**
     * screenRatio scales text sizes and margins; the layout methods set it from the device screen
     * size.
     */
    public float screenRatio = 0;
    public int titleColor = 0;
    public int xMin3 = 0;
    public float scaleMin = 0;
    // Axis titles
    public String yTitle = "";
    public String xTitle = "";
    public anywheresoftware.b4a.keywords.LayoutValues layoutValues = null;
    public double[] xDataCopy = null;
    public double[] yDataCopy = null;
    public double[] peakValues = null;
    public double[] freqValues = null;
    public double[] magValues = null;
    public double[] phaseValues = null;
    public double[] binValues = null;
    public double[] windowValues = null;
    public double[] spectrumValues = null;
    public double cursorX = 0;
    public double cursorY = 0;
    public double touchX = 0;
    public double touchY = 0;
    public double zoomX = 0;
    public double zoomY = 0;
    public double panX = 0;
    public double panY = 0;
    public double gridX = 0;
    /**
     * _peaklabel, _unitlabel and _freqlabel are built by _plotgraph and become xTitle, yTitle and
     * titleText in updateLayout.
     */
    public String _peaklabel = "";
    public String _unitlabel = "";
    public String _freqlabel = "";
    public int graphTop = 0;
    public int graphBottom = 0;
    public int sampleCount2 = 0;
    public boolean isSpectrum = false;
    /**
     * A plotMode above 1 enables the redraw in updateLayout and in the long click handler;
     * _class_globals starts it at 1.
     */
    public int plotMode = 0;
    public String savedFileName = "";
    public String audioPath = "";
    public String waveFileName = "";
    public String tempPath = "";
    public String sourcePath = "";
    public int _datalen = 0;
    public boolean plotVisible = false;
    public int sampleRate = 0;
    public double statusDelta = 0;
    public double statusScale = 0;
    public int channelCount = 0;
    public int bitsPerSample = 0;
    public int bufferSize = 0;
    public int sampleStep = 0;
    public double statusA = 0;
    public long statusTime = 0;
    public anywheresoftware.b4a.randomaccessfile.RandomAccessFile wavReader = null;
    public anywheresoftware.b4a.randomaccessfile.RandomAccessFile wavWriter = null;
    public String statusLabel = "";
    public int fileLength = 0;
    public int byteRate = 0;
    public double statusB = 0;
    public double lastReadTime = 0;
    public double currentTime = 0;
    public int statusCount = 0;
    public int statusIndex = 0;
    public double scaleLow = 0;
    public double scaleHigh = 0;
    public int statusFlags = 0;
    public int statusMode = 0;
    public double levelMin = 0;
    public double levelMax = 0;
    public int dataPosition = 0;
    public int dataBytes = 0;
    public anywheresoftware.b4a.objects.drawable.CanvasWrapper bufferCanvas = null;
/**
 * _crect spans the plot area in _pnlcvps coordinates and is painted before each new selection
 * rectangle.
 */
public CanvasWrapper.RectWrapper _crect = null;
    public long lastTouchTime = 0;
    public long lastDragTime = 0;
    public double dragDistance = 0;
    public double dragStartX = 0;
    public double dragStartY = 0;
    public double dragOriginX = 0;
    public double dragOriginY = 0;
    public boolean signalDetected = false;
    public int xLabelCount = 0;
    public int yLabelCount = 0;
    public int gridRows = 0;
    public int tickStep = 0;
    public float gridStrokeWidth = 0.0F;
    public int curveColor = 0;
    public float curveWidth = 0.0F;
    public double[] seriesX = null;
    public double[] seriesY = null;
    public double[] scaledX = null;
    public double[] scaledY = null;
    public double[] pixelX = null;
    public double[] pixelY = null;
    public double[] averageValues = null;
    public double[] sampleValues = null;
    public double dataMinX = 0.0;
    public double dataMaxX = 0.0;
    public double dataMinY = 0.0;
    public double dataMaxY = 0.0;
    public double rangeX = 0.0;
    public double rangeY = 0.0;
    public double stepX = 0.0;
    public double stepY = 0.0;
    public double cursorValue = 0.0;
    public String xUnit = "";
    public String yUnit = "";
    public String exportName = "";
    public String exportDir = "";
    public int displayMode = 0;
    public int labelDecimals = 0;
    public String exportTag = "";
    public String graphFileName = "";
    public double command = 0.0;
    public boolean reachedEnd = false;
    public double sampleCounter = 0.0;
    public double readCount = 0.0;
    public double frameCount = 0.0;
    public double bytesRead = 0.0;
    public double elapsedTime = 0.0;
    public RandomAccessFile outputFile = null;
    public double leftLevel = 0.0;
    public double rightLevel = 0.0;
    public double sampleIndex = 0.0;
    public double sampleTotal = 0.0;
    public double leftData = 0.0;
    public double rightData = 0.0;
    public double leftSample = 0.0;
    public double rightSample = 0.0;
    public double peakLeft = 0.0;
    public double peakRight = 0.0;
    public double peakIndex = 0.0;
    public double peakCount = 0.0;
    public double startTime = 0.0;
    public double endTime = 0.0;
    public double frameTime = 0.0;
    public boolean layoutDone = false;
    public size sizeHelper = null;
    public main mainModule = null;
    public scale scaleHelper = null;
    public graph graphHelper = null;
    public tone toneHelper = null;
public Object _mainform = null;
public String _library = "";
	public int yDivisions = 0;
    public int plotWidth = 0;
    public int plotHeight = 0;
public int _dragcount = 0;
    public Object tagLock = null;
    public String statusText = "";
    // Font sizes and scale factors
    public float baseTitleSize = 0.0f;
    public float baseAxisTitleSize = 0.0F;
    public float baseNumberSize = 0.0F;
    public float gridPixelWidth = 0.0F;
    public float titleSize = 0.0f;
    public float axisTitleSize = 0.0F;
	public float labelTextSize = 0.0F;
    public boolean hasLayoutValues = false;
    public float screenScaleFactor = 0.0F;
	public int gridRight = 0;
    public String unit = "";
    /**
     * Pixels per x axis unit, plotWidth divided by the x range: drawing multiplies data offsets by
     * it, and the touch code divides pixel offsets by it to get a frequency.
     */
    public double _hertzperpixel = 0.0;
	/**
	 * Pixels per y unit, plotHeight over the y range; the extremes on the next lines are found by
	 * computeScales, but the scales use the range fields instead.
	 */
	public double yPixelsPerUnit=0
	 	 ,maxXValue=0, minXValue=0    // extremes of the data
	 	 ,maxYValue=0,minYValue=0
	 	 ;
	public int xLabelColor = 0;
	public int yLabelColor = 0;
public float _barwidthm = 0f;
	public int gridWidth = 0;
	public int axisColor = 0;
	public int columnCount = 0;
	public int pageIndex = 0;
	public float yValues2 = 0.0f;
	public int rowCount = 0;
    public double[] _xseries = null;
    public double[] _yseries = null;
    public double[] _xseriestmp = null;
    public double[] _yseriestmp = null;
    public double[] _zseriestmp = null;
    public double _peakfreq = 0.0;
    public double _offsetx = 0.0;
    public double _offsety = 0.0;
    public int _fft_flag = 0;
    /**
     * _plot selects what updateLayout plots (1 the single spectrum, 3 three series over _xseries),
     * and _dataplot 2 adds the right-axis series from minValues and meanValues.
     */
    public int _plot = 0;
    public int _dataplot = 0;
    public boolean _autoscale = false;
    public int _samplecount = 0;
    public String _wavfile = "";
    /**
     * _ibuf is the number of bytes requested by each file read in _plotgraph.
     */
    public int _ibuf = 0;
    public boolean _bufreach_eof = false;
    /**
     * _datapos is the time in seconds at the start of the chunk most recently decoded by
     * _plotgraph.
     */
    public double _datapos = 0.0;
    public int _samplingrate = 0;
    public long _filelen = 0L;
    public RandomAccessFile _audiofile = null;
    public int _wav_bitpsample = 0;
    public int _wav_chans = 0;
    /**
     * Seconds per frame, the inverse of _samplingrate.
     */
    public double _sampling_scale = 0.0;
    public double _windowpeakfreq = 0.0;
    public double _rawpeakfreq = 0.0;
    /**
     * _stepsize is 1 for Hz and 1000 for kHz; x values and bounds are divided by it, and the label
     * formats choose their decimals by it.
     */
    public double _stepsize = 0.0;
    /**
     * Keeps the previous _stepsize so graph._lowerlimit and graph._upperlimit are scaled by the
     * unit of the last run.
     */
    public double _laststepsize = 1.0;
    public int _texty = 0;
    public double _graphstep = 0.0;
    public double _graphoffset = 0.0;
    public int _chartlayer = 0;
    public int _graphwidth = 0;
    public double _touchstartx = 0.0;
    public double _touchstarty = 0.0;
    /**
     * Previous touch action code (0 down, 1 up, 2 move); the up branch checks it to see whether a
     * move came before.
     */
    public int _lastaction = 0;
    public double _touchendx = 0.0;
    public double _touchendy = 0.0;
    /**
     * Sum of decimal digits set when a drag ends: 1 right, 10 left, 100 down, 1000 up, so a drag
     * right and down gives 101.
     */
    public int _gesturecode = 0;
    public double _dragoriginx = 0.0;
    public double _dragoriginy = 0.0;
    /**
     * _lastmovetime and _now throttle move handling to one selection redraw per 100 ms.
     */
    public long _lastmovetime = 0L;
    public long _now = 0L;
    public double _scrollamount = 0.0;
    /**
     * Becomes true when the selected span exceeds 5 Hz and is mirrored in graph._dragging.
     */
    public boolean _dragging = false;
    public float tickSpacing = 0f;
    public double[] minValues = null;
    public double[] meanValues = null;
    public int gridStep = 0;
    public CanvasWrapper.RectWrapper clipRect = null;

    /**
     * Creates the BA on first use and runs class_globals, by reflection in shell mode and through
     * raiseEvent2 otherwise, so the fields listed in _class_globals hold their starting values
     * before _initialize stores its arguments.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "yyy.MMUSE.plot");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", yyy.MMUSE.plot.class).invoke(this, new Object[]{null});
        }
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    // Creates the graph panel, adds it to the parent at the given bounds and lays it out.
    public String  attachGraphPanel(anywheresoftware.b4a.objects.PanelWrapper _parent,int _left,int _top,int _width,int _height) throws Exception{
// The event name pnlGraph matches the _pnlgraph_touch, _pnlgraph_longclick and _pnlgraph_click
// subs of this class; the bounds stored next are read later by the layout methods.
plotPanel.Initialize(ba,"pnlGraph");
    panelLeft=_left;
    panelTop=_top;
    panelWidth=_width;
    panelHeight=_height;

_parent.AddView(plotPanel.getObject(),panelLeft,panelTop,panelWidth,panelHeight);
    Common.LogImpl("415466505", "Designer View (L R W H): " + BA.NumberToString(panelLeft) + " " + BA.NumberToString(panelTop) + " " + BA.NumberToString(panelWidth) + " " + BA.NumberToString(panelHeight), 0);
    // Runs after AddView because _buildpanels sizes the child panels from plotPanel.getWidth and
    // getHeight.
    _buildpanels();
    return "";
}

/**
 * Must run before any drawing or panel call, because innerInitialize creates ba, which every
 * Initialize and log call here uses.
 */
public String  _initialize(anywheresoftware.b4a.BA _vba,Object _mainform,String _library) throws Exception{
innerInitialize(_vba);
this._mainform = _mainform;
this._library = _library;
return "";
}

// Resets every class-level variable to its initial value.
public String _class_globals() throws Exception{
// screenScaleFactor is not reset here; while it stays 0, the screen-size formula in the layout
// methods yields 1 for any screen size.
tagLock = new Object();
statusText = "";
plotPanel = new PanelWrapper();
_pnlgrid = new PanelWrapper();
_pnlcvps = new PanelWrapper();
_pnlcurves = new PanelWrapper();
canvas = new CanvasWrapper();
overlayCanvas = new CanvasWrapper();
panelLeft = (int) (0);
panelTop = (int) (0);
panelWidth = (int) (0);
panelHeight = (int) (0);
xDivisions = (int) (10);
offsetY = (int) (10);
_xstart = 0;
_xend = 0;
// _xstart and _xend end at -1 and 1, so a plot drawn before _plotgraph spans two units on the x
// axis.
_xstart = -1;
_xend = 1;
_scale_dx = 0;
_ystart = -1;
_yend = 1;
_scale_dy = 0;
offsetX = 0;
strokeWidth = 0;
lineWidth = 0;
pointSize = 0;
xValues = new double[(int) (0)];
yValues = new double[(int) (0)];
titleText = "";
baseTitleSize = (float) (12);
labelSize = (float) (12);
baseAxisTitleSize = (float) (10);
baseNumberSize = (float) (10);
gridPixelWidth = (float) (10);
titleHeight = (int) (10);
xLabelColor = Colors.Black;
// True lets the layout methods use the device's approximate screen size when choosing text sizes.
hasLayoutValues = anywheresoftware.b4a.keywords.Common.True;
baseFontSize = (float) (0.3);
screenRatio = (float) (0);
gridBottom = (int) (0);
plotLeft = (int) (0);
// Cells start 10 dip wide and high, e.g. 20 px on a screen of density 2.
_grid_dx = Common.DipToCurrent((int) (10));
xLabelCount = (int) (0);
yLabelCount = (int) (0);
gridRows = (int) (0);
_grid_dy = Common.DipToCurrent((int) (10));
tickStep = (int) (0);
axisColor = Colors.Gray;
gridStrokeWidth = (float) (1);
yLabelColor = Colors.Black;
curveColor = Colors.Blue;
curveWidth = (float) (2);
xTitle = "";
yTitle = "";
layoutValues = new LayoutValues();
seriesX = new double[(int) (0)];
seriesY = new double[(int) (0)];
scaledX = new double[(int) (0)];
scaledY = new double[(int) (0)];
pixelX = new double[(int) (0)];
pixelY = new double[(int) (0)];
peakValues = new double[(int) (0)];
averageValues = new double[(int) (0)];
sampleValues = new double[(int) (0)];
dataMinX = 0;
dataMaxX = 0;
dataMinY = 0;
dataMaxY = 0;
rangeX = 0;
rangeY = 0;
stepX = 0;
stepY = 0;
cursorValue = 0;
xUnit = "";
yUnit = "";
exportName = "";
exportDir = "";
// With plotMode 1, updateLayout and the long click handler leave the graph untouched until the
// caller raises it.
plotMode = (int) (1);
displayMode = (int) (1);
labelDecimals = (int) (2);
plotVisible = anywheresoftware.b4a.keywords.Common.False;
titleColor = 0;
exportTag = "";
sourcePath = "";
audioPath = "";
tempPath = "";
graphFileName = "graphdata.txt";
command = 0;
reachedEnd = false;
_datalen = 0;
dataPosition = 0;
sampleCounter = 0;
sampleRate = 0;
readCount = 0;
frameCount = 0;
bytesRead = 0;
elapsedTime = 0;
fileLength = 0;
outputFile = new RandomAccessFile();
// The file wrappers are created but not opened here; _plotgraph opens _audiofile and closes it
// after reading.
_audiofile = new RandomAccessFile();
savedFileName = "";
bitsPerSample = 0;
channelCount = 0;
sampleStep = 0;
leftLevel = 0;
rightLevel = 0;
sampleIndex = 0;
sampleTotal = 0;
leftData = 0;
rightData = 0;
leftSample = 0;
rightSample = 0;
peakLeft = 0;
peakRight = 0;
peakIndex = 0;
peakCount = 0;
bufferCanvas = new CanvasWrapper();
clipRect = new CanvasWrapper.RectWrapper();
_crect = new CanvasWrapper.RectWrapper();
startTime = 0;
endTime = 0;
frameTime = 0;
panX = 0;
panY = 0;
zoomX = 1.0;
zoomY = 1.0;
layoutDone = false;
return "";
}

    /**
     * Layout pass used by updateLayout for the right-axis series: besides measuring margins and
     * grid size, it moves _pnlcurves to the new plot area and binds overlayCanvas to it again.
     */
    public String initLayout() throws Exception
    {
        // canvas, _pnlcurves, overlayCanvas, the base sizes and the scale settings must be set before
        // this runs.
        layoutValues = Common.GetDeviceLayoutValues(ba);

        // Larger screens (4" and up) get proportionally larger text
        if (hasLayoutValues && layoutValues.getApproximateScreenSize() >= 4.0) {
            // Scale grows linearly past 3.5 inches. For example, a 5.0" screen with screenScaleFactor
            // 0.5 gives (5.0-3.5)/3.5*0.5+1 ≈ 1.214. Below 4" it is fixed at 1.0, so there is a
            // step at 4".
            screenRatio = (float)((layoutValues.getApproximateScreenSize() - 3.5) / 3.5 * screenScaleFactor + 1);
            Common.LogImpl("415990788", BA.NumberToString(layoutValues.getApproximateScreenSize()), 0);
        } else {
            screenRatio = 1.0f;
        }
        titleSize = (float)Common.Round2(baseTitleSize * screenRatio, 1);
        axisTitleSize = (float)Common.Round2(baseAxisTitleSize * screenRatio, 1);
        labelTextSize = (float)Common.Round2(baseNumberSize * screenRatio, 1);
        // 30 dip of left margin scaled by screenRatio; e.g. 30 dip at density 2 with a ratio of
        // 1.2 gives 72 px.
        plotLeft = (int)(Common.DipToCurrent((int)30) * screenRatio);

        if (yTitle.equals("") == false) {
            plotLeft = (int)(plotLeft + canvas.MeasureStringHeight("Aj", TypefaceWrapper.DEFAULT, axisTitleSize));
        }
        // Counts whole cells that fit with plotLeft reserved on both sides, so plotWidth is a
        // multiple of _grid_dx and can be narrower than the space left. _grid_dx must be above
        // zero.
        xDivisions = (int)Common.Floor((panelWidth - plotLeft * 2 - Common.DipToCurrent((int)20) * 0 * screenRatio) / (double)_grid_dx);
        plotWidth = xDivisions * _grid_dx;
        // Right grid edge, e.g. a plotLeft of 60 plus 20 cells of 15 px gives 360.
        gridRight = plotLeft + plotWidth;
        plotTop = (int)(Common.DipToCurrent((int)10) * screenRatio);

        if (titleText.equals("") == false) {
            plotTop = (int)(plotTop + canvas.MeasureStringHeight("Aj", TypefaceWrapper.DEFAULT, titleSize));
        }
        // Space below the plot for tick labels and the x axis title
        int bottomMargin = (int)(Common.DipToCurrent((int)10) * screenRatio + canvas.MeasureStringHeight("0", TypefaceWrapper.DEFAULT, labelTextSize));

        if (xTitle.equals("") == false) {
            bottomMargin = (int)(bottomMargin + canvas.MeasureStringHeight("Aj", TypefaceWrapper.DEFAULT, axisTitleSize));
        }
        // yDivisions counts whole rows, but plotHeight below takes all remaining height and is not
        // snapped to _grid_dy.
        yDivisions = (int)Common.Floor((panelHeight - plotTop - bottomMargin) / (double)_grid_dy);
        plotHeight = panelHeight - plotTop - bottomMargin;
        gridBottom = plotTop + plotHeight;

        // The curve panel and its canvas follow the new plot area so curve pixels line up with the
        // grid drawn by canvas.
        _pnlcurves.SetLayout(plotLeft, plotTop, plotWidth, plotHeight);
        overlayCanvas.Initialize(_pnlcurves.getObject());
        return "";
    }

// Measures the plot layout from the device screen size and the text metrics.
    /**
     * Needs canvas set and _grid_dx and _grid_dy nonzero before the call, because text heights
     * are always measured and both steps are divisors.
     */
    public String _measurelayout() throws Exception {
        LayoutValues values = layoutValues = Common.GetDeviceLayoutValues(ba);
        // larger screens get proportionally larger text
        if (hasLayoutValues && values.getApproximateScreenSize() >= 4.0) {
            screenRatio = (float) ((layoutValues.getApproximateScreenSize() - 3.5) / 3.5 * screenScaleFactor + 1.0);
            Common.LogImpl("415925252",
                    BA.NumberToString(layoutValues.getApproximateScreenSize()),
                    0);
        } else {
            screenRatio = 1.0F;
        }
        titleSize = (float) Common.Round2(baseTitleSize * screenRatio, 1);
        axisTitleSize = (float) Common.Round2(baseAxisTitleSize * screenRatio, 1);
        labelTextSize = (float) Common.Round2(baseNumberSize * screenRatio, 1);
        unit = yTitle;
        plotLeft = (int) (Common.DipToCurrent(30) * screenRatio);
        // "Aj" has an ascender and a descender, so its height is one full text line kept free for
        // the y title.
        if (!unit.equals("")) {
            plotLeft = (int) (plotLeft + canvas.MeasureStringHeight("Aj",
                    TypefaceWrapper.DEFAULT, axisTitleSize));
        }
        double availableWidth = panelWidth
                - plotLeft * 2
                - Common.DipToCurrent(20) * 0 * screenRatio;
        // Flooring keeps the grid inside the available width. With 305 px and a step of 50 this
        // gives 6, so plotWidth is 300.
        xDivisions = (int) Common.Floor(availableWidth / _grid_dx);
        plotWidth = xDivisions * _grid_dx;
        gridRight = plotLeft + plotWidth;
        plotTop = (int) (Common.DipToCurrent(10) * screenRatio);
        if (!titleText.equals("")) {
            plotTop = (int) (plotTop + canvas.MeasureStringHeight("Aj",
                    TypefaceWrapper.DEFAULT, titleSize));
        }
        // room below the grid for the axis numbers and the x title
        int bottomSpace = (int) (Common.DipToCurrent(10) * screenRatio + canvas.MeasureStringHeight("0",
                TypefaceWrapper.DEFAULT, labelTextSize));
        // The compact layout never sets xTitle, so it uses whatever xTitle already holds.
        xTitle = _peaklabel;
        if (!xTitle.equals("")) {
            bottomSpace = (int) (bottomSpace + canvas.MeasureStringHeight("Aj", TypefaceWrapper.DEFAULT,
                    axisTitleSize));
        }
        double availableHeight = panelHeight - plotTop - bottomSpace;
        yDivisions = (int) Common.Floor(availableHeight / _grid_dy);
        // Unlike initLayout and the compact variant, plotHeight snaps to whole rows: 437 px of
        // space with a 20 px step gives 21 rows and 420 px.
        plotHeight = yDivisions * _grid_dy;
        gridBottom = plotTop + plotHeight;
        return "";
    }

    /**
     * Recomputes only the vertical layout: plotLeft, plotWidth, gridRight and xDivisions keep the
     * values of an earlier measurement, so _measurelayout or initLayout has to run first.
     */
    public String _measurelayoutcompact() throws Exception {
        LayoutValues values = layoutValues = Common.GetDeviceLayoutValues(ba);
        // larger screens get proportionally larger text
        if (hasLayoutValues && values.getApproximateScreenSize() >= 4.0) {
            screenRatio = (float) ((layoutValues.getApproximateScreenSize() - 3.5) / 3.5 * screenScaleFactor + 1.0);
            Common.LogImpl("416056324",
                    BA.NumberToString(layoutValues.getApproximateScreenSize()),
                    0);
        } else {
            screenRatio = 1.0F;
        }
        titleSize = (float) Common.Round2(baseTitleSize * screenRatio, 1);
        axisTitleSize = (float) Common.Round2(baseAxisTitleSize * screenRatio, 1);
        labelTextSize = (float) Common.Round2(baseNumberSize * screenRatio, 1);
        plotTop = (int) (Common.DipToCurrent(10) * screenRatio);
        if (!titleText.equals("")) {
            plotTop = (int) (plotTop + canvas.MeasureStringHeight("Aj",
                    TypefaceWrapper.DEFAULT, titleSize));
        }
        // room below the grid for the axis numbers and the x title
        int bottomSpace = (int) (Common.DipToCurrent(10) * screenRatio + canvas.MeasureStringHeight("0",
                TypefaceWrapper.DEFAULT, labelTextSize));
        if (!xTitle.equals("")) {
            bottomSpace = (int) (bottomSpace + canvas.MeasureStringHeight("Aj", TypefaceWrapper.DEFAULT,
                    axisTitleSize));
        }
        double availableHeight = panelHeight - plotTop - bottomSpace;
        yDivisions = (int) Common.Floor(availableHeight / _grid_dy);
        // the compact layout fills the whole remaining height
        int height = panelHeight;
        int top = plotTop;
        // plotHeight takes the whole remaining height rather than yDivisions * _grid_dy, so it need
        // not be a multiple of _grid_dy.
        gridBottom = top
                + (plotHeight = height - top - bottomSpace);
        return "";
    }

/**
 * Rebuilds the panel stack inside plotPanel: every child is removed, then the grid, selection and
 * curve panels are created, measured and added, and each canvas is bound to its panel.
 */
public String  _buildpanels() throws Exception{
// These preset counts are replaced by _measurelayout a few lines below.
xDivisions = (int) (10);
yDivisions = (int) (10);
_removeallviews();
plotPanel.setColor(Colors.White);
if (_pnlcvps.IsInitialized()) { 
_pnlcvps.RemoveAllViews();};
_pnlcvps.Initialize(ba,"pnlcvps");
if (_pnlgrid.IsInitialized()) { 
_pnlgrid.RemoveAllViews();};
_pnlgrid.Initialize(ba,"pnlGrid");
plotPanel.AddView((android.view.View)(_pnlgrid.getObject()),(int) (0),(int) (0),plotPanel.getWidth(),plotPanel.getHeight());
_pnlgrid.setColor(Colors.Transparent);
// This first canvas binding lets _measurelayout measure text heights before the plot area is
// known.
canvas.Initialize((android.view.View)(_pnlgrid.getObject()));
_measurelayout();
// AddView already places _pnlcvps; SetLayout repeats the same bounds.
plotPanel.AddView((android.view.View)(_pnlcvps.getObject()),plotLeft,plotTop,plotWidth,plotHeight);
_pnlcvps.SetLayout(plotLeft,plotTop,plotWidth,plotHeight);
_pnlcvps.setColor(Colors.Transparent);
_crect.Initialize((int) (0),(int) (0),plotWidth,gridBottom);
// The grid panel is created again after _pnlcvps is added, so the new grid panel draws above the
// selection panel; the first grid panel stays in plotPanel beneath both.
if (_pnlgrid.IsInitialized()) { 
_pnlgrid.RemoveAllViews();};
_pnlgrid.Initialize(ba,"pnlGrid");
plotPanel.AddView((android.view.View)(_pnlgrid.getObject()),(int) (0),(int) (0),plotPanel.getWidth(),plotPanel.getHeight());
_pnlgrid.setColor(Colors.Transparent);
canvas.Initialize((android.view.View)(_pnlgrid.getObject()));
if (_pnlcurves.IsInitialized()) { 
_pnlcurves.RemoveAllViews();};
_pnlcurves.Initialize(ba,"pnlCurves");
// _pnlcurves is added last, so curves are drawn over the grid lines and the selection.
plotPanel.AddView((android.view.View)(_pnlcurves.getObject()),plotLeft,plotTop,plotWidth,plotHeight);
_pnlcurves.setColor(Colors.Transparent);
overlayCanvas.Initialize((android.view.View)(_pnlcurves.getObject()));
bufferCanvas.Initialize((android.view.View)(_pnlcvps.getObject()));
// A zero _dragcount lets the next move event draw a selection.
_dragcount = (int) (0);
return "";
}

// Chooses the number of grid divisions for the Y range and sizes the grid to fit.
public String  _computeaxisscale() throws Exception{
float _irange = 0f;
double _iupbound = 0;
int _magnitude = 0;
yDivisions = (int) (10);
_irange = (float) (_yend-_ystart);
// Ranges of 20 or less start with one division per unit and small ones round the bounds to fifths;
// 0 to 1.6 ends with 16 divisions of 0.1. Larger ranges divide by a power of ten: 0 to 150 gives
// magnitude 2, lowered to 1 because log10(150)-2 is under 0.3, so 15 divisions, while 0 to 300
// gives 3, raised to 5.
if (_irange>0) { 
if (_irange<=20) { 
yDivisions = (int) (Common.Floor(_irange+0.999));
if (_irange<=5) { 
_iupbound = Common.Floor(_irange*5+0.999);
_ystart = Common.Floor(_ystart*5.0)/5.0;
_yend = Common.Floor(_yend*5.0+0.9999)/5.0;
_irange = (float) (_yend-_ystart);
yDivisions = (int) (Common.Floor(_irange*10+0.999)/(double)10);
if (_irange<=2) { 
yDivisions = (int) (Common.Floor((_yend-_ystart)*10.0+0.999));
 };
 };
 }else {
_magnitude = (int) (Common.Floor(Common.Logarithm(_irange,10.0)));
if ((_ystart>=0)) { 
if ((Common.Logarithm(_irange,10.0)-_magnitude)<0.3) { 
_magnitude = (int) (_magnitude-1);
 };
 };
yDivisions = (int) (Common.Floor(_irange/(double)Common.Power(10.0,_magnitude)));
if (yDivisions<=6) { 
yDivisions = (int) (5);
 };
 };
// Counts of five or fewer round the bounds to fifths again; the steps after that change the count
// only when it is two or less, e.g. 2 becomes 20.
if (yDivisions<=5) { 
_yend = Common.Floor(_yend*5.0+0.999)/5.0;
_ystart = Common.Floor(_ystart*5.0)/5.0;
yDivisions = (int) (Common.Floor(yDivisions*10+0.999)/(double)10);
if (yDivisions<=2) { 
yDivisions = (int) (Common.Floor(yDivisions*10+0.999));
 };
 };
 };
// Top and bottom margins are fixed at 25 dip here, independent of the title and text heights the
// layout methods measure.
plotTop = Common.DipToCurrent(25);
int _gridheight = panelHeight-plotTop-Common.DipToCurrent(25);
// Cell height is the grid height split into yDivisions rows and floored: 400 px over 15 rows gives
// 26 px and a 390 px grid.
_grid_dy = (int) (Common.Floor(_gridheight/(double)yDivisions));
// round the grid height down to a whole number of divisions
plotHeight = (int) (_grid_dy*yDivisions);
gridBottom = (int) (plotTop+plotHeight);
return "";
}

	// Finds the data extremes and derives both axis scales.
	public java.lang.String  computeScales() throws Exception{
int _i = 0;

// The ±1e15 sentinels are replaced by the first real sample; with fewer than two points the loop
// does not run and they remain.
minXValue = 1.0E+15;
maxXValue = -1.0E+15;
minYValue = 1.0E+15;
maxYValue = -1.0E+15;
// index 0 is skipped
{
final int step5 = 1;
// The bound comes from xValues, so yValues must be at least as long.
final int limit5 = (int) (xValues.length-1);
_i = (int) (1) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ;_i = ((int)(0 + _i + step5))  ) {
minXValue = Common.Min(minXValue,xValues[_i]);
maxXValue = Common.Max(maxXValue,xValues[_i]);
minYValue = Common.Min(minYValue,yValues[_i]);
maxYValue = Common.Max(maxYValue,yValues[_i]);
 }
};
// Uses the range bounds, not the data extremes; e.g. _xstart=0, _xend=10, xDivisions=5, plotWidth=400
// gives _scale_dx=2 and _hertzperpixel=40. Equal bounds or zero steps give Infinity or NaN, not an
// exception.
_scale_dx = (_xend-_xstart)/(double)(xDivisions);
_hertzperpixel = plotWidth/(double)(_xend-_xstart);
_scale_dy = (_yend-_ystart)/(double)(yDivisions);
yPixelsPerUnit = plotHeight/(double)(_yend-_ystart);
return "";
}
	// Finds the Y extremes of the data and derives the Y scale.
public java.lang.String  computeYScale() throws Exception{
int _i = 0;

minYValue = 1.0E+15;
maxYValue = -1.0E+15;
{
final int step4 = 1;
final int limit4 = (int) (xValues.length-1);
_i = (int) (1) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4) ;_i = ((int)(0 + _i + step4))  ) {
minYValue = Common.Min(minYValue,yValues[_i]);
maxYValue = Common.Max(maxYValue,yValues[_i]);
 }
};
// Only the y scale is refreshed; _scale_dx and _hertzperpixel keep their values from
// computeScales.
_scale_dy = (_yend-_ystart)/(double)(yDivisions);
yPixelsPerUnit = plotHeight/(double)(_yend-_ystart);
return "";
}

/**
 * Adopts a designer-made base panel as plotPanel and records its bounds; drawTitle draws nothing
 * while titleText is empty, which is its starting value.
 */
public String  _designercreateview(PanelWrapper _basepanel,LabelWrapper _lbl,Map _props) throws Exception{
plotPanel = _basepanel;
panelLeft = _basepanel.getLeft();
panelTop = plotPanel.getTop();
panelWidth = plotPanel.getWidth();
panelHeight = plotPanel.getHeight();
Common.LogImpl("415269894","Designer View (L R W H): "+BA.NumberToString(panelLeft)+" "+BA.NumberToString(panelTop)+" "+BA.NumberToString(panelWidth)+" "+BA.NumberToString(panelHeight),0);
drawTitle();
return "";
}
/**
 * Draws the current xValues and yValues as connected line segments on overlayCanvas in the given
 * colour, using the range fields and the pixel factors from computeScales.
 */
public String  _drawseries(long _col) throws Exception{
int _n_pts = 0;
float _last_y = 0f;
float _last_x = 0f;
float _jump_thr = 0f;
int _i = 0;
float _x_px = 0f;
float _y_px = 0f;
// line width follows the current text height
_barwidthm = (float) (canvas.MeasureStringHeight("A",TypefaceWrapper.DEFAULT,labelTextSize)/(double)main._lineheight*2);
// Reads xValues[0] and yValues[0], so both arrays must hold at least one point and yValues must be at least as
// long as xValues.
if (_xstart<=_xend) { 
_n_pts = xValues.length;
// Y is flipped because canvas y grows downwards, so _yend maps to 0 and smaller values sit lower.
_last_y = (float) ((_yend-yValues[(int) (0)])*yPixelsPerUnit);
_last_x = (float) ((xValues[(int) (0)]-_xstart)*_hertzperpixel);
// segments going backwards or jumping more than a tenth of the x range are not drawn
_jump_thr = (float) ((_xend-_xstart)*_hertzperpixel*0.1);
{
final int step19 = 1;
final int limit19 = (int) (_n_pts-1);
for (_i = (int) (1); (step19 > 0 && _i <= limit19) || (step19 < 0 && _i >= limit19) ;_i = ((int)(0 + _i + step19))  ) {
_x_px = (float) ((xValues[_i]-_xstart)*_hertzperpixel);
_y_px = (float) ((_yend-yValues[_i])*yPixelsPerUnit);
// The threshold is a tenth of the plot width, e.g. 40 px on a 400 px plot; a skipped point still
// becomes the start of the next segment, so no line crosses the gap.
if (_x_px>=_last_x) { 
if (Common.Abs(_x_px-_last_x)<=_jump_thr) { 
// Casting the long colour to int keeps its low 32 bits, the ARGB value.
overlayCanvas.DrawLine(_last_x,_last_y,_x_px,_y_px,(int) _col,_barwidthm);
 };
 };
_last_x = _x_px;
_last_y = _y_px;
 }
};
 };
return "";
}
/**
 * Draws the x title centred under the plot with its baseline 5 dip above the panel bottom, and the
 * y title turned a quarter turn anticlockwise, centred on the plot height about one text line in
 * from the left edge.
 */
public String  _drawlabels() throws Exception{
if ((xTitle).equals("") == false) { 
float _y = plotPanel.getHeight()-Common.DipToCurrent((int) (5))*screenRatio;
canvas.DrawText(ba,xTitle,(float) (plotLeft+plotWidth/(double)2),_y,TypefaceWrapper.DEFAULT,axisTitleSize,xLabelColor,BA.getEnumFromString(Paint.Align.class,"CENTER"));
 };
if ((yTitle).equals("") == false) { 
float _x = canvas.MeasureStringHeight("A",TypefaceWrapper.DEFAULT,labelTextSize)+Common.DipToCurrent((int) (3))*screenRatio;
canvas.DrawTextRotated(ba,yTitle,_x,(float) (plotTop+plotHeight/(double)2),TypefaceWrapper.DEFAULT,axisTitleSize,yLabelColor,BA.getEnumFromString(Paint.Align.class,"CENTER"),-((float) (90)));
 };
return "";
}
/**
 * Places the y title of a second series right of the grid: x is gridRight plus plotLeft plus 6
 * dip, minus one text height.
 */
public String  _drawytitle(long _col) throws Exception{
if ((yTitle).equals("") == false) { 
// caption on the right side of the plot area
float _x = -canvas.MeasureStringHeight("A",TypefaceWrapper.DEFAULT,labelTextSize)+Common.DipToCurrent((int) (6))*screenRatio+plotLeft*2+plotWidth;
canvas.DrawTextRotated(ba,yTitle,_x,(float) (plotTop+plotHeight/(double)2),TypefaceWrapper.DEFAULT,axisTitleSize,(int) _col,BA.getEnumFromString(Paint.Align.class,"CENTER"),-((float) (90)));
 };
return "";
}

/**
 * Draws grid, ticks and labels onto canvas. In pixels, y grows downward: gridBottom is the
 * bottom axis and plotTop the top edge.
 */
    public String  _drawgridticks() throws Exception{
        int _n =0;
        int _n2 =0;
        float _pos =0f;
        int _lw =0;
        float _p2 =0f;
        float _pos2 =0f;
        float _p3 =0f;

        // full grid line every _n divisions, short tick otherwise
        if (xDivisions>=15) {
            _n = 5;
        }
        else if (xDivisions>=8) {
            _n = 2;
        }
        else {
            _n = 1;
        }
        for (int _x = 0; _x <= xDivisions; _x++) {
            _pos = (float) (plotLeft+_grid_dx*_x);
            // The width is truncated to int: a strokeWidth of 1.5 gives 1 for inner lines and 3
            // for the outer edges, while short ticks keep the float width.
            _lw = (int) (strokeWidth);
            if (_x % _n != 0 && _x != xDivisions) {
                canvas.DrawLine(_pos,gridBottom-Common.DipToCurrent(8),_pos,gridBottom,axisColor,strokeWidth*2.0F);
            }
            else {
                if (_x == 0 || _x == xDivisions) {
                    _lw = (int) (strokeWidth*2.0F);
                }
                canvas.DrawLine(_pos,plotTop,_pos,gridBottom,axisColor,_lw);
            }
            // Four minor ticks split each cell into fifths; none follow the last column, and none
            // are drawn when major lines are every 5th.
            if (_n<5 && _x<xDivisions) {
                // minor ticks between two divisions
                for (int _k = 1; _k <= 4; _k++) {
                    _p2 = (float) (_pos+_grid_dx*_k/(double)5);
                    canvas.DrawLine(_p2,gridBottom-Common.DipToCurrent(6),_p2,gridBottom,axisColor,strokeWidth);
                }
            }
        }

        if (yDivisions>=15) {
            _n2 = 5;
        }
        else if (yDivisions>=8) {
            _n2 = 2;
        }
        else {
            _n2 = 1;
        }
        for (int _y = 0; _y <= yDivisions; _y++) {
            _pos2 = (float) (gridBottom-_grid_dy*_y);
            // The top line is pinned to plotTop because plotHeight need not be a whole number of
            // rows.
            if (_y == yDivisions) {
                _pos2 = (float) (plotTop);
            }
            _lw = (int) (strokeWidth);
            if (_y % _n2 != 0 && _y != yDivisions) {
                canvas.DrawLine(plotLeft,_pos2,plotLeft+Common.DipToCurrent(8),_pos2,axisColor,strokeWidth*2.0F);
            }
            else {
                if (_y == 0 || _y == yDivisions) {
                    _lw = (int) (strokeWidth*2.0F);
                }
                // gridRight is set by the layout and again by _drawytics.
                canvas.DrawLine(plotLeft,_pos2,gridRight,_pos2,axisColor,_lw);
            }
            if (_n2<5 && _y>0) {
                for (int _k2 = 1; _k2 <= 4; _k2++) {
                    // Adding moves downward, so the minor ticks fill the cell between this line
                    // and the one below; _y>0 skips the bottom line, which has no cell under it.
                    _p3 = (float) (_pos2+_grid_dy*_k2/(double)5);
                    canvas.DrawLine(plotLeft,_p3,plotLeft+Common.DipToCurrent(6),_p3,axisColor,strokeWidth);
                }
            }
        }
        _pnlgrid.Invalidate();
        return "";
    }
    /**
     * Sets gridRight, the grid's right edge: e.g. plotLeft 40, _grid_dx 30 and xDivisions 10 give 340,
     * then draws ticks pointing inward from it.
     */
    public String  _drawytics() throws Exception{
        int _n =0;
        float _pos =0f;
        float _p3 =0f;

        // gridWidth is also read by _selection_frequency to place its text.
        gridWidth = _grid_dx*xDivisions;
        gridRight = plotLeft+gridWidth;
        if (yDivisions>=15) {
            _n = 5;
        }
        else if (yDivisions>=8) {
            _n = 2;
        }
        else {
            _n = 1;
        }
        for (int _y = 0; _y <= yDivisions; _y++) {
            _pos = (float) (gridBottom-_grid_dy*_y);
            if (_y == yDivisions) {
                _pos = (float) (plotTop);
            }
            // Major ticks run 12 dip inward from the right edge at double width; the minor ticks
            // below them are 6 dip long.
            canvas.DrawLine(gridRight,_pos,gridRight-Common.DipToCurrent(12),_pos,axisColor,strokeWidth*2.0F);
            if (_n<5 && _y>0) {
                for (int _k2 = 1; _k2 <= 4; _k2++) {
                    _p3 = (float) (_pos+_grid_dy*_k2/(double)5);
                    canvas.DrawLine(gridRight,_p3,gridRight-Common.DipToCurrent(6),_p3,axisColor,strokeWidth);
                }
            }
        }
        _pnlgrid.Invalidate();
        return "";
    }
    /**
     * Writes the x values under the grid and the y values left of it at the major division steps,
     * from _xstart, _ystart and the per-division scales set by computeScales.
     */
    public String  _drawaxislabels() throws Exception{
        float _posy =0f;
        int _n =0;
        float _pos =0f;
        String _value = "";
        float _posx =0f;
        float _oft =0f;
        float _posy2 =0f;

        // The baseline sits one text height plus 3 dip below gridBottom, so the labels hang under
        // the axis.
        _posy = gridBottom+canvas.MeasureStringHeight("A",Common.Typeface.DEFAULT,labelTextSize)+Common.DipToCurrent(3)*screenRatio;
        if (xDivisions>=15) {
            _n = 5;
        }
        else if (xDivisions>=8) {
            _n = 2;
        }
        else {
            _n = 1;
        }
        // one label every _n divisions
        for (int _x = 0; _x <= xDivisions; _x += _n) {
            _pos = (float) (plotLeft+_grid_dx*_x);
            // With _xstart 0 and _scale_dx 0.25, x=5 gives "1.25": at least one integer digit, at
            // most three decimals, no grouping.
            _value = Common.NumberFormat2(_xstart+_x*_scale_dx,1,3,0,false);
            canvas.DrawText(ba,_value,_pos,_posy,Common.Typeface.DEFAULT,labelTextSize,xLabelColor,BA.getEnumFromString(Paint.Align.class, "CENTER"));
        }

        // Y labels are right-aligned 2 dip left of plotLeft; _oft lowers each baseline by half a
        // text height so the text centres on its grid line.
        _posx = plotLeft-Common.DipToCurrent(2)*screenRatio;
        _oft = (float) (canvas.MeasureStringHeight("A",Common.Typeface.DEFAULT,labelTextSize)/(double)2);
        if (yDivisions>=15) {
            _n = 5;
        }
        else if (yDivisions>=8) {
            _n = 2;
        }
        else {
            _n = 1;
        }
        for (int _y = 0; _y <= yDivisions; _y += _n) {
            _posy2 = (gridBottom-_grid_dy*_y)+_oft;
            _value = Common.NumberFormat2(_ystart+_y*_scale_dy,1,3,0,false);
            // inner labels keep only their last three characters
            if (_value.length()>3 && _ystart>0 && _y>0 && _y<=yDivisions-_n) {
                // E.g. "1000.25" becomes ".25"; the bottom label and the topmost labelled row keep
                // the full value.
                _value = _value.substring(_value.length()-3);
            }
            canvas.DrawText(ba,_value,_posx,_posy2,Common.Typeface.DEFAULT,labelTextSize,yLabelColor,BA.getEnumFromString(Paint.Align.class, "RIGHT"));
        }

        // Labels appear once _pnlgrid is next invalidated.
        return "";
    }
    /**
     * Writes the y values of a second series at the right edge in the given colour, with the same
     * major steps as the left labels.
     */
    public String  _drawrightlabels(long _drawcolor) throws Exception{
        float _posx =0f;
        float _posy =0f;
        int _n =0;
        float _pos =0f;
        String _value = "";

        // This equals gridRight + plotLeft - 18dip*screenRatio.
        _posx = plotLeft*2+_grid_dx*xDivisions-Common.DipToCurrent(18)*screenRatio;
        // Half a text height, added to each baseline so the numbers centre on their rows.
        _posy = (float) (canvas.MeasureStringHeight("A",Common.Typeface.DEFAULT,labelTextSize)/(double)2);
        if (yDivisions>=15) {
            _n = 5;
        }
        else if (yDivisions>=8) {
            _n = 2;
        }
        else {
            _n = 1;
        }
        for (int _y = 0; _y <= yDivisions; _y += _n) {
            _pos = (gridBottom-_grid_dy*_y)+_posy;
            _value = Common.NumberFormat2(_ystart+_y*_scale_dy,1,3,0,false);
            canvas.DrawText(ba,_value,_posx,_pos,Common.Typeface.DEFAULT,labelTextSize,(int) (_drawcolor),BA.getEnumFromString(Paint.Align.class, "RIGHT"));
        }

        return "";
    }

	/**
	 * Centres titleText over the full panel width with its baseline one text height plus 6 dip
	 * from the top; it uses labelSize rather than the screen-scaled titleSize.
	 */
	public String drawTitle() throws Exception{
		if ((titleText).equals("")) {
			return "";
		}
		double plotCenterX = 0;
		plotCenterX = plotPanel.getWidth()/(double)2;
		float titleTop = 0f;
		titleTop = canvas.MeasureStringHeight("A",Common.Typeface.DEFAULT,labelSize)+Common.DipToCurrent((int) (6))*screenRatio;
		canvas.DrawText(ba,titleText,(float) (plotCenterX),titleTop,Common.Typeface.DEFAULT,labelSize,titleColor,BA.getEnumFromString(android.graphics.Paint.Align.class,"CENTER"));
		return "";
}
// In-place radix-2 FFT over the largest power of two not above nin; returns that size.
public long fft(double[] rin,double[] iin,long nin) throws Exception{
		long i = 0L;
		long j = 0L;
		long n = 0L;
		long lell = 0L;
		long k = 0L;
		double theta = 0;
		double pi = 0;
		double wr = 0;
		double t = 0;
		double cms = 0;
		double sms = 0;
		double tr = 0;
		double ti = 0;
		double wi = 0;
		long n2 = 0L;
		long m = 0L;
		long mm1 = 0L;
		long l = 0L;
		long l2 = 0L;
		long ji = 0L;
		pi = 4*Common.ATan(1);
		m = (long) (Common.Floor(nin/(double)2));
		// lell is floor(log2(nin)), so nin 1000 gives 9 and n 512; samples past n are ignored, and
		// both arrays need at least n entries.
		lell = (long) (Common.Floor(Common.Logarithm(nin,2)));
		n = (long) (Common.Power(2,lell));
		Common.LogImpl("419267604","fft: Nin"+BA.NumberToString(nin)+" Nfft= "+BA.NumberToString(n),0);
		mm1 = n-1;
		// j walks the bit-reversed index of i; for n 8 the pairs (1,4) and (3,6) are swapped and
		// the other indices stay.
		m = (long) (Common.Floor(n/(double)2));
		j = m;
		i = 1;
		while (i<=n-2) {
			if (i<j) {
				tr = rin[(int) (j)];
				ti = iin[(int) (j)];
				rin[(int) (j)] = rin[(int) (i)];
				iin[(int) (j)] = iin[(int) (i)];
				rin[(int) (i)] = tr;
				iin[(int) (i)] = ti;
			}
			k = m;
			while (k<=j) {
				j = (long) (j-k);
				k = (long) (k/(double)2);
			}
			j = (long) (j+k);
			i = i+1;
		}
		l2 = 1;
		l = 1;
		// Each of the lell stages doubles the butterfly span l2; n2 is half that span and theta
		// the twiddle angle step pi/n2.
		while (l<=lell) {
			l2 = (long) (2*l2);
			n2 = (long) (l2/(double)2);
			wr = 1;
			wi = 0;
			theta = pi/(double)n2;
			cms = Common.Cos(theta);
			// The negative sine makes the twiddle e^(-i·theta), the forward transform; no 1/n
			// scaling is applied, so _plotgraph divides the magnitudes by the size itself.
			sms = -Common.Sin(theta);
			k = 1;
			while (k<=n2) {
				i = k-1;
				// i visits the k-th element of each block of l2 and combines it with the element
				// n2 further on.
				while (i<=mm1) {
					ti = iin[(int) (i+n2)];
					tr = rin[(int) (i+n2)];
					ji = i+n2;
					rin[(int) ji] = rin[(int) (i)]-(wr*tr-wi*ti);
					iin[(int) ji] = iin[(int) (i)]-(wr*ti+wi*tr);
					rin[(int) (i)] = rin[(int) (i)]+(wr*tr-wi*ti);
					iin[(int) (i)] = iin[(int) (i)]+(wr*ti+wi*tr);
					i = i+l2;
				}
				// Rotates (wr, wi) by one angle step with the cos/sin pair instead of calling the
				// trig functions for every k.
				t = wr*cms-wi*sms;
				wi = wr*sms+wi*cms;
				wr = t;
				k = k+1;
			}
			l = l+1;
		}
		// Returning n tells the caller how many bins hold results.
		return n;
}

public float getYValues2() throws Exception {
		return yValues2;
	}
	
public int getColumnCount() throws Exception {
		return columnCount;
	}
	
public String getYTitle() throws Exception {
		return yTitle;
	}
	
public int getPageIndex() throws Exception {
		return pageIndex;
	}
	
public String getXTitle() throws Exception {
		return xTitle;
	}
	
public int getRowCount() throws Exception {
		return rowCount;
	}
	
public boolean getHasLayoutValues() throws Exception {
		return hasLayoutValues;
	}
	
public float getBaseFontSize() throws Exception {
		return baseFontSize;
	}
	
public String getTitleText() throws Exception {
		return titleText;
	}
	
public int getTitleColor() throws Exception {
		return titleColor;
	}
	
public String getLabelSizeText() throws Exception {
		return BA.NumberToString(labelSize);
	}
	
/**
 * YMax is _yend, YMin _ystart, XMax _xend and XMin _xstart.
 */
public double getYMax() throws Exception {
		return _yend;
	}
	
public double getYMin() throws Exception {
		return _ystart;
	}
	
public double getXMax() throws Exception {
		return _xend;
	}
	
public double getXMin() throws Exception {
		return _xstart;
	}
	
public boolean getPlotVisible() throws Exception {
		return plotVisible;
	}
	
/**
 * Runs the whole pipeline into the given parent: _plotgraph reads and transforms the file, then
 * the panel is attached, laid out and drawn; any exception is logged and reported as false.
 */
public boolean draw(anywheresoftware.b4a.objects.PanelWrapper parent,int left,int top,int width,int height) throws Exception{
try {
		boolean success1 = false;
		success1 = true;
		success1 = _plotgraph();
		// At least two data points and a passing _plotgraph are needed before anything is drawn.
		if (_datalen<=1 || success1==false) {
			success1 = false;
			return success1;
		};
		// Passes the range fields back into setBounds with their own values, in its y-first
		// argument order.
		setBounds(_ystart,_yend,_xstart,_xend);
		attachGraphPanel(parent,left,top,width,height);
		// updateLayout draws only when plotMode is above 1.
		updateLayout();
		success1 = true;
		return success1;
	} catch (Exception e) {
			ba.setLastException(e);Common.LogImpl("415335436",Common.LastException(ba).getMessage(),0);return false;}
}

    /**
     * Reads the WAV samples between main._windowstart and main._windowend, transforms them with
     * fft and fills _xseries, _yseries, the axis bounds, the peak frequency and the labels;
     * returns false on too little data or an exception.
     */
    public boolean _plotgraph() throws Exception {
        try {
            _stepsize = 1.0;
            // Buffers hold 2^18 + 2 = 262146 entries; inRDigit takes the first channel as the real
            // input, and inLDigit, the imaginary input, gets a second sample only when there are
            // more than two channels.
            long nfft = (long) (Common.Power(2.0, 18.0) + 2.0);
            int nfftLen = (int) nfft;
            float[] isamp = new float[nfftLen];
            double[] inRDigit = new double[nfftLen];
            double[] inLDigit = new double[nfftLen];
            _filelen = 0L;
            ByteConverter c = new ByteConverter();
            c.setLittleEndian(true);
            _plot = 1;
            // Extremes start at sentinels and are set from the spectrum after the transform.
            _xstart = 1E15;
            _xend = 0.0;
            _ystart = 1E15;
            _offsetx = 1E15;
            _yend = 0.0;
            _offsety = 0.0;
            _fft_flag = 1;
            if (_dataplot != 1) {
                _unitlabel = BA.ObjectToString(main._s.Get("Amplitude"));
                _freqlabel = BA.ObjectToString(main._s.Get("Audio_Spectrum"));
                _fft_flag = 1;
            } else {
                _unitlabel = BA.ObjectToString(main._s.Get("Amplitude"));
                _freqlabel = BA.ObjectToString(main._s.Get("Audio_Spectrum"));
                _fft_flag = 1;
            }
            _wavfile = main._wavfilepath;
            // Opened with read-only false and little-endian true, so ReadInt and ReadShort in
            // _readfileheader decode the WAV header fields in the format's byte order.
            _audiofile.Initialize2(_wavfile, main._wavfilename, false, true);
            _ibuf = 1024;
            int ilenInput = _readfileheader();
            // A non-positive length from _readfileheader skips the read loop entirely, so nothing
            // is read.
            boolean eod = Common.Not(ilenInput > 0);
            // bytes per frame (all channels)
            int offset = (int) ((_wav_chans * _wav_bitpsample) / 8.0);
            // E.g. 44100 Hz gives about 22.7 microseconds per frame.
            _sampling_scale = 1.0 / _samplingrate;
            for (long idat = 0L; idat <= nfft - 1L; idat++) {
                inRDigit[(int) idat] = 0.0;
                inLDigit[(int) idat] = 0.0;
            }
            double frameBytes = offset;
            // 8-bit WAV samples are unsigned, so 128 is subtracted and a byte of 200 becomes 72;
            // any depth other than 16 bits is read one byte per sample.
            int bias = _wav_bitpsample == 8 ? 128 : 0;
            int bytesPerSample = _wav_bitpsample == 16 ? 2 : 1;
            double windowStart = main._windowstart;
            double windowEnd = main._windowend;
            // Window bounds in seconds are swapped if given in reverse order.
            if (windowStart > windowEnd) {
                double tmp = windowStart;
                windowStart = windowEnd;
                windowEnd = tmp;
            }
            // Seconds become byte offsets as time / seconds-per-frame * bytes-per-frame, clamped
            // to the data size: 0.5 s at 44100 Hz with 4-byte frames gives 88200.
            long istart = (long) Common.Min(Common.Max(0.0, windowStart / _sampling_scale * frameBytes), ilenInput);
            long iend = (long) Common.Min(Common.Max(0.0, windowEnd / _sampling_scale * frameBytes), ilenInput);
            // An empty or inverted window after clamping reads the whole data chunk.
            if (iend <= istart) {
                iend = ilenInput;
                istart = 0L;
            }
            // The start is floored to a frame boundary, e.g. 88203 with 4-byte frames gives 88200,
            // so each frame starts on its first channel.
            long istartData = (long) (Common.Floor(istart / frameBytes) * frameBytes);
            if (istartData < 0L) {
                istartData = 0L;
            }
            // The end is rounded to the nearest frame instead.
            long iendData = Common.Round(iend / frameBytes) * offset;
            // 44 bytes of WAV header precede the samples
            long idat = 44L + istartData;
            // _datalen counts data bytes from the chunk start, so it begins at the window start,
            // while idat is the absolute file offset.
            _datalen = (int) istartData;
            _datapos = 0.0;
            _bufreach_eof = false;
            long index = 0L;
            while (Common.Not(eod)) {
                int bufLen = _ibuf;
                int readLen;
                int datalen = _datalen;
                // The last read is shortened so it ends exactly at iendData, and _bufreach_eof is
                // set.
                if (datalen + bufLen > iendData) {
                    _bufreach_eof = true;
                    readLen = (int) (iendData - datalen);
                } else {
                    readLen = bufLen;
                }
                int frames = (int) (readLen / frameBytes);
                byte[] samples = new byte[frames];
                byte[] playBytes = new byte[bufLen];
                if (readLen <= 0) {
                    eod = true;
                }
                _audiofile.ReadBytes(playBytes, 0, readLen, idat);
                // A read of zero bytes or full buffers end the loop before decoding, so the bytes
                // of that pass are not used.
                if (index + 1L >= nfft) {
                    eod = true;
                }
                if (eod) {
                    break;
                }
                // 8-bit path: one byte per sample, stepping a whole frame at a time; index is
                // raised before each store, so the first sample lands in slot 1 and slot 0 stays
                // 0.
                if (bytesPerSample != 2) {
                    int chanStep = _wav_chans;
                    int limit = bufLen - chanStep;
                    int i = 0;
                    int step;
                    for (int count = 0; ((chanStep > 0 && i <= limit) || (chanStep < 0 && i >= limit))
                            && count < frames && index + 2L <= nfft; count += 1, i += chanStep) {
                        index += 1L;
                        int ind = (int) index;
                        inRDigit[ind] = (playBytes[i] & 0xFF) - bias;
                        step = _wav_chans;
                        if (step > 2) {
                            inLDigit[ind] = (playBytes[i + 1] & 0xFF) - bias;
                        }
                    }
                } else {
                    // 16-bit path: the buffer becomes little-endian shorts and i steps through
                    // byte offsets one frame at a time, so i/2 is the first channel's short; with
                    // 4-byte stereo frames, i 0, 4, 8 read shorts 0, 2, 4.
                    short[] value = c.ShortsFromBytes(playBytes);
                    int limit = bufLen - offset;
                    int i = 0;
                    int count = 0;
                    while (((offset > 0 && i <= limit) || (offset < 0 && i >= limit)) && count < frames
                            && index + 2L <= nfft) {
                        index += 1L;
                        int ind = (int) index;
                        double pos = i / 2.0;
                        inRDigit[ind] = value[(int) pos];
                        int chanStep = _wav_chans;
                        if (chanStep > 2) {
                            inLDigit[ind] = value[(int) (pos + 1.0)];
                        }
                        count += 1;
                        i += offset;
                    }
                }
                // _datapos takes the time of this chunk's start, e.g. 88200 bytes at 44100 Hz with
                // 4-byte frames gives 0.5 s.
                int currentLen = _datalen;
                _datapos = currentLen * _sampling_scale / frameBytes;
                _datalen = currentLen + readLen;
                if (_datalen >= iendData) {
                    eod = true;
                }
                idat += (long) readLen;
            }
            _audiofile.Close();
            // index counts stored samples; it is cut to a multiple of 4, e.g. 1001 becomes 1000,
            // and fft then works on the largest power of two not above that, 512.
            long icount = index > nfft ? nfft : index;
            long lenData = (long) (Common.Floor(icount / 4.0) * 4.0);
            Common.LogImpl("419005589", "LenData=" + BA.NumberToString(lenData), 0);
            long lenfft = fft(inRDigit, inLDigit, lenData);
            Common.LogImpl("419005605",
                    "Lenfft=" + BA.NumberToString(lenfft) + "Sampling Rate=" + BA.NumberToString(_samplingrate), 0);
            // Bin spacing in Hz: 44100 Hz over 65536 points gives about 0.673 Hz per bin.
            double fftScaleFactor = (double) _samplingrate / lenfft;
            // At most 2^15 bins are kept, so a 65536-point transform keeps the half up to 22050 Hz
            // at 44100 Hz, while a 512-point one keeps all 512 bins.
            int sampleCount = (int) Common.Max(1.0, Common.Min(lenfft, Common.Power(2.0, 15.0)));
            _samplecount = sampleCount;
            float[] freq = new float[sampleCount];
            float[] spec = new float[sampleCount];
            _yend = 0.0;
            // Bin 0, the constant offset, is skipped; each magnitude is divided by the transform
            // size, and the largest one sets _yend and _peakfreq.
            for (long k = 1L; k <= sampleCount - 1; k++) {
                int i = (int) k;
                freq[i] = (float) (k * fftScaleFactor);
                double re = inRDigit[i];
                double im = inLDigit[i];
                double magnitude = Common.Sqrt(re * re + im * im);
                float f = (float) (magnitude / lenfft);
                spec[i] = f;
                if (f > _yend) {
                    _yend = f;
                    _peakfreq = freq[i];
                }
            }
            float xmin = 0.0F;
            spec[0] = 0.0F;
            freq[0] = 0.0F;
            // The x end is the lower of 3000 Hz and the last bin frequency, raised to 1.5 times
            // the peak if that is higher: a 2500 Hz peak with bins up to 22050 Hz gives 3750.
            float xfinal = (float) Common.Max(Common.Min(3000.0, freq[(int) Common.Floor(_samplecount - 1)]),
                    _peakfreq * 1.5);
            _xend = xfinal;
            _xstart = 0.0;
            _ystart = 0.0;
            Common.LogImpl("419005628", "Xfinal= " + BA.NumberToString(xfinal) + " yend=" + BA.NumberToString(_yend), 0);
            // With fewer than two bins no series is built, and the method returns false.
            if (sampleCount <= 1) {
                Common.ToastMessageShow(BA.ObjectToCharSequence("Not enough data to plot graph!"), true);
                return false;
            } else {
                _xseries = new double[sampleCount];
                _yseries = new double[sampleCount];
                _rawpeakfreq = _peakfreq;
                if (_plot == 3) {
                    _xseriestmp = new double[1];
                    _yseriestmp = new double[1];
                    _zseriestmp = new double[1];
                }
                double xs = _xstart;
                double xe = _xend;
                if (xs > xe - xs && _autoscale) {
                    xmin = (float) xs;
                }
                _xstart = 0.0;
                _xend = xe - xmin;
                if (_autoscale) {
                    // User limits clamp the range, then the loop finds the strongest bin inside
                    // it; the >= test lets a later bin of equal height win.
                    if (graph._usefreqlimits) {
                        if (_xstart < graph._lowerlimit * _laststepsize) {
                            _xstart = graph._lowerlimit * _laststepsize;
                        }
                        if (_xend > graph._upperlimit * _laststepsize) {
                            _xend = graph._upperlimit * _laststepsize;
                        }
                        // strongest peak inside the visible frequency range
                        _windowpeakfreq = 0.0;
                        int last = _samplecount - 1;
                        double best = 0.0;
                        for (int j = 0; j <= last; j++) {
                            float amplitude = spec[j];
                            if (amplitude >= best) {
                                float fr = freq[j];
                                if (fr >= _xstart && fr <= _xend) {
                                    _windowpeakfreq = fr;
                                    best = amplitude;
                                }
                            }
                        }
                        _peakfreq = _windowpeakfreq;
                        if (best > 0.0) {
                            _yend = best;
                        }
                    } else {
                        _peakfreq = _rawpeakfreq;
                        // Without limits the range is a 100 Hz window starting 50 Hz below the
                        // peak rounded down to tens: a 437.8 Hz peak gives 380 to 480.
                        _xstart = Common.Max(0.0, Common.Floor(Common.Floor(_peakfreq) / 10.0) * 10.0 - 50.0);
                        _xend = _xstart + 100.0;
                    }
                }
                double xrange0 = _xend - _xstart;
                // A range of 7000 or more switches to kHz by setting _stepsize to 1000; any
                // smaller range stays in Hz with step 1.
                if (xrange0 >= 7000.0) {
                    _peaklabel = BA.ObjectToString(main._s.Get("Frequency_in_kHz"));
                    _stepsize = 1000.0;
                } else if (xrange0 > 3.0) {
                    _peaklabel = BA.ObjectToString(main._s.Get("Frequency_in_Hz"));
                    _stepsize = 1.0;
                } else {
                    _peaklabel = BA.ObjectToString(main._s.Get("Frequency_in_Hz"));
                    _stepsize = 1.0;
                }
                _laststepsize = _stepsize;
                float gain = 1.0F;
                double ye0 = _yend;
                double ys0 = _ystart;
                // Large amplitudes are divided by 1000 and small ones by 0.1, i.e. multiplied by
                // ten, with the factor noted in the unit label: a peak of 0.05 plots as 0.5.
                if (ye0 - ys0 > 3000.0 && ye0 > 3000.0) {
                    _unitlabel = _unitlabel + " (X1000)";
                    gain = 1000.0F;
                } else if (ye0 - ys0 <= 1.0 && Common.Abs(ye0) <= 1.0) {
                    _unitlabel = _unitlabel + " (X0.10)";
                    gain = 0.1F;
                }
                for (int i = 0; i <= sampleCount - 1; i++) {
                    // x values are shifted by xmin and converted to the chosen unit, e.g. 8000 Hz
                    // becomes 8.0 on the kHz scale.
                    _xseries[i] = (freq[i] - xmin) / _stepsize;
                    _yseries[i] = (double) spec[i] / gain;
                }
                double step = _stepsize;
                _peakfreq = _peakfreq / step;
                double xend = _xend / step;
                _xend = xend;
                double xstart = (_xstart /= step);
                _yend = _yend / gain;
                _ystart = _ystart / gain;

                // x axis extremes
                double xrange = xend - xstart;
                // The x end is raised to the next multiple of the range's power of ten and the
                // start floored to one: a range of 3750 gives step 1000 and an end of 4000, and an
                // end already on a multiple still moves up, 4000 to 5000.
                if (xrange > 0.0) {
                    double m = Common.Power(10.0, (int) Common.Floor(Common.Logarithm(xrange, 10.0)));
                    _xend = (Common.Floor(_xend / m) + 1.0) * m;
                    _xstart = Common.Floor(_xstart / m) * m;
                } else {
                    _xend = Common.Floor(xend * 10.0 + 0.999) / 10.0;
                }

                // y axis extremes
                double ye = _yend;
                double yrange = ye - _ystart;
                // The y end goes to the next multiple of a power of ten, one power lower when the
                // range's log10 fraction is under 0.3: a range of 0 to 0.37 gives step 0.1 and an
                // end of 0.4.
                if (yrange > 0.0 && _autoscale) {
                    if (ye > 0.0) {
                        int n = (int) Common.Floor(Common.Logarithm(yrange, 10.0));
                        if (_ystart >= 0.0 && Common.Logarithm(yrange, 10.0) - n < 0.3) {
                            n--;
                        }
                        double m = Common.Power(10.0, n);
                        _yend = (Common.Floor(_yend / m) + 1.0) * m;
                    } else {
                        _yend = Common.Floor(ye * 10.0 + 0.9999) / 10.0;
                    }
                    double ys = _ystart;
                    if (ys >= 0.0 && Common.Not(_autoscale)) {
                        _ystart = 0.0;
                    } else if (ys >= 0.0 && ys <= (_yend - ys) / 2.0) {
                        _ystart = 0.0;
                    } else if (!(ys > 0.0)) {
                        if (ys == 0.0) {
                            _ystart = Common.Floor(ys);
                        } else if (ys < 0.0) {
                            int n = (int) Common.Floor(Common.Logarithm(Common.Abs(ys), 10.0));
                            double m = Common.Power(10.0,
                                    n < Common.Floor(Common.Logarithm(Common.Abs(_yend), 10.0))
                                    ? (int) Common.Floor(Common.Logarithm(Common.Abs(_yend), 10.0)) : n);
                            _ystart = Common.Floor(_ystart / m) * m;
                        }
                    } else {
                        // A start above half the span is floored to a power of ten of the range,
                        // one lower when the log10 fraction is under 0.3.
                        int n = (int) Common.Floor(Common.Logarithm(yrange, 10.0));
                        double lg = Common.Logarithm(yrange, 10.0);
                        double m = Common.Power(10.0, lg - n < 0.3 ? n - 1 : n);
                        _ystart = Common.Floor(_ystart / m) * m;
                    }
                } else {
                    // Without autoscale, or with an empty range, the power of ten comes from the y
                    // end itself rather than the range, and a non-negative start is set to 0.
                    if (ye > 0.0) {
                        int n = (int) Common.Floor(Common.Logarithm(ye, 10.0));
                        if (_ystart >= 0.0 && Common.Logarithm(_yend, 10.0) - n < 0.3) {
                            n--;
                        }
                        double m = Common.Power(10.0, n);
                        _yend = (Common.Floor(_yend / m) + 1.0) * m;
                    } else {
                        _yend = Common.Floor(ye * 10.0 + 0.9999) / 10.0;
                    }
                    double ys = _ystart;
                    if (ys >= 0.0 && Common.Not(_autoscale)) {
                        _ystart = 0.0;
                    } else if (ys >= 0.0 && ys <= (_yend - ys) / 2.0) {
                        _ystart = 0.0;
                    } else if (!(ys > 0.0)) {
                        if (ys == 0.0) {
                            _ystart = Common.Floor(ys);
                        } else if (ys < 0.0) {
                            int n = (int) Common.Floor(Common.Logarithm(Common.Abs(ys), 10.0));
                            double yeNow = _yend;
                            double m = Common.Power(10.0,
                                    yeNow != 0.0 && n < Common.Floor(Common.Logarithm(Common.Abs(yeNow), 10.0))
                                    ? (int) Common.Floor(Common.Logarithm(Common.Abs(_yend), 10.0)) : n);
                            _ystart = Common.Floor(_ystart / m) * m;
                        }
                    } else {
                        int n = (int) Common.Floor(Common.Logarithm(ys, 10.0));
                        double lg = Common.Logarithm(_ystart, 10.0);
                        double m = Common.Power(10.0, lg - n < 0.3 ? n - 1 : n);
                        _ystart = Common.Floor(_ystart / m) * m;
                    }
                }
                // Appends the looked-up Peak_at_ text, the peak value with up to three decimals,
                // the unit and a closing parenthesis, e.g. ending in "437.8Hz)".
                String unit = BA.ObjectToString(_stepsize == 1000.0 ? "kHz)" : "Hz)");
                _peaklabel = _peaklabel + " (" + BA.ObjectToString(main._s.Get("Peak_at_")) + " "
                        + Common.NumberFormat(_peakfreq, 1, 3) + unit;
            }
            Common.LogImpl("419005780",
                    "xstart= " + BA.NumberToString(_xstart) + " ystart=" + BA.NumberToString(_ystart)
                    + "xend= " + BA.NumberToString(_xend) + " yend=" + BA.NumberToString(_yend), 0);
            return true;
        } catch (Exception e) {
            // The method returns false here and where there is too little data. Fields set before
            // the exception keep their partial values.
            ba.setLastException(e);
            Common.LogImpl("419005783", Common.LastException(ba).getMessage(), 0);
            return false;
        }
    }

    // Draws the selected range and returns its width converted with hertzPerPixel.
    public double _selection_frequency(float x1, float x2, float y1, float y2) throws Exception {
        CanvasWrapper.RectWrapper r = new CanvasWrapper.RectWrapper();
        // Both corners are clamped to the _pnlcvps bounds and then ordered, so dragging right to
        // left gives the same rectangle as left to right.
        int rectL = (int) Common.Min(Common.Max(0.0, x1), _pnlcvps.getWidth());
        int rectR = (int) Common.Min(Common.Max(0.0, x2), _pnlcvps.getWidth());
        int rectT = (int) Common.Min(Common.Max(0.0, y1), _pnlcvps.getHeight());
        int rectB = (int) Common.Min(Common.Max(0.0, y2), _pnlcvps.getHeight());
        int width = (int) Common.Max(rectR - rectL, rectL - rectR);
        int left = (int) Common.Min(rectL, rectR);
        int height = (int) Common.Max(rectB - rectT, rectT - rectB);
        int top = (int) Common.Min(rectT, rectB);
        r.Initialize(left, top, width + left, height + top);
        bufferCanvas.DrawRect(_crect.getObject(), Colors.Transparent, true, Common.DipToCurrent(2));
        bufferCanvas.DrawRect(r.getObject(), Colors.Yellow, true, Common.DipToCurrent(2));
        plotPanel.setTag(1);
        // Pixel positions become axis values by dividing by the pixels-per-unit factor and adding
        // _xstart: x1 100 and x2 300 with 0.5 pixels per unit and _xstart 0 give 200 and 600.
        double freqTo = x2 / _hertzperpixel + _xstart;
        // graph._freqtxt1 and graph._freqtxt2 get the lower and the higher value, each clamped to
        // the axis range.
        graph._freqtxt1 = Common.Max(Common.Min(x1 / _hertzperpixel + _xstart, x2 / _hertzperpixel + _xstart),
                _xstart);
        graph._freqtxt2 = Common.Min(Common.Max(x1 / _hertzperpixel + _xstart, x2 / _hertzperpixel + _xstart),
                _xend);
        if (freqTo < _xstart) {
            freqTo = _xstart;
        }
        if (freqTo > _xend) {
            freqTo = _xend;
        }
        // kHz scale shows three decimals, Hz two
        String freqText = Common.NumberFormat(freqTo, 1,
                (int) BA.ObjectToNumber(_stepsize == 1000.0 ? Integer.valueOf(3) : Integer.valueOf(2)))
                + BA.ObjectToString(_stepsize == 1000.0 ? "kHz" : "Hz");
        // The text sits at three quarters of gridWidth, which _drawytics sets, and five text lines
        // below _texty.
        bufferCanvas.DrawText(ba, freqText, (float) (gridWidth * 3 / 4.0), _texty + main._lineheight * 5.0F,
                TypefaceWrapper.DEFAULT, main._textsize, Colors.Black,
                BA.getEnumFromString(Paint.Align.class, "LEFT"));
        Common.LogImpl("419464222", "Panel show select " + freqText, 0);
        _dragging = false;
        _dragcount = 0;
        // The returned span is unclamped and in axis units; the touch handler multiplies it by
        // _stepsize to compare it in Hz.
        double span = Common.Abs(x1 - x2) / _hertzperpixel;
        _pnlcvps.Invalidate();
        return span;
    }

    /**
     * A long press turns autoscale on and recomputes the spectrum, re-reading the audio file;
     * autoscale then stays on for later _plotgraph calls.
     */
    public String _pnlgraph_longclick() throws Exception {
        try {
            _autoscale = true;
            boolean selected = _plotgraph();
            // _plotgraph runs in any plot mode, but the redraw happens only above mode 1, where
            // main has drawn the plot.
            if (plotMode > 1 && selected) {
                computeScales();
                CanvasWrapper.RectWrapper r = new CanvasWrapper.RectWrapper();
                r.Initialize(panelLeft, panelTop, panelWidth, panelHeight);
                // Both canvases are whitened, then updateLayout draws the curve, grid and labels at
                // the new scale on panels of its own.
                canvas.DrawRect(r.getObject(), Colors.White, true, Common.DipToCurrent(1));
                overlayCanvas.DrawRect(r.getObject(), Colors.White, true, Common.DipToCurrent(1));
                updateLayout();
            }
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("419202067", Common.LastException(ba).getMessage(), 0);
        }
        return "";
    }

    /**
     * Handles touches on the graph panel: a down records the start, a move draws the selection
     * from the start to the finger at most every 100 ms, and an up after a move stores the drag
     * direction in _gesturecode.
     */
    public String _pnlgraph_touch(int action, float x, float y) throws Exception {
        double touchX = x;
        // For example, x = 200, _hertzperpixel = 0.5 and _xstart = 100 give 500.
        double frequency = touchX / _hertzperpixel + _xstart;
        Integer moveAction = 2;
        // Uses three decimals when _stepsize is 1000 (kHz) and two otherwise.
        String frequencyText = Common.NumberFormat(frequency, 1,
                (int) BA.ObjectToNumber(_stepsize == 1000.0 ? Integer.valueOf(3) : moveAction));
        Common.LogImpl("419136517",
                new StringBuilder().append("f=").append(frequencyText)
                .append(BA.ObjectToString(_stepsize == 1000.0 ? " kHz" : " Hz")).toString(), 0);
        int gesture = _gesturecode;
        // After a finished drag, a touch inside the selected span re-anchors it at the end farther
        // from the touch, so the next move drags the nearer edge: origin 100, end 300 and a touch
        // at 250 anchor at 100. A touch outside clears the gesture.
        if (gesture > 0 && gesture < 10000) {
            double originX = _dragoriginx;
            if (touchX >= originX && touchX <= _touchendx
                    || touchX <= originX && touchX >= _touchendx) {
                double endX = _touchendx;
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
                    PanelWrapper panel = plotPanel;
                    if (previousAction == 2) {
                        double startX = _dragoriginx = _touchstartx;
                        _dragoriginy = _touchstarty;
                        _touchendx = touchX;
                        double touchY = y;
                        _touchendy = touchY;
                        _gesturecode = 0;
                        double width = panel.getWidth();
                        // Horizontal moves beyond 1% of the panel width and vertical moves beyond
                        // 20% of its height add their digit; on a 500 px wide panel a 6 px move to
                        // the right adds 1.
                        if (touchX - startX < width * -0.01) {
                            _gesturecode += 10;
                        }
                        double startY = _touchstarty;
                        double height = plotPanel.getHeight();
                        if (touchY - startY > height * 0.2) {
                            _gesturecode += 100;
                        }
                        double startY2 = _touchstarty;
                        double height2 = plotPanel.getHeight();
                        if (touchY - startY2 < height2 * -0.2) {
                            _gesturecode += 1000;
                        }
                        double startX2 = _touchstartx;
                        double width2 = plotPanel.getWidth();
                        if (touchX - startX2 > width2 * 0.01) {
                            _gesturecode++;
                        }
                        _dragcount = 0;
                    }
                    _lastaction = action;
                }
            } else {
                _lastaction = action;
                // A new start point is taken only while no gesture is pending, so a start
                // re-anchored above survives the down event.
                if (_gesturecode <= 0) {
                    _touchstartx = touchX;
                    _touchstarty = y;
                }
            }
        } else {
            _lastaction = action;
            if (_dragcount == 0) {
                // Move events within 100 ms of the last handled one only update the end point.
                if ((_now = DateTime.getNow()) - _lastmovetime > 100L) {
                    double startX = _touchstartx;
                    int offset = plotLeft;
                    double offsetValue = offset;
                    double halfWidth = _graphwidth;
                    // Positions are shifted by plotLeft, and the third argument is half of
                    // _graphwidth.
                    if ((_scrollamount = _selection_frequency((float) (startX - offsetValue), x - offset,
                            (float) (halfWidth / 2.0), _pnlcvps.getHeight()))
                            * _stepsize > 5.0) {
                        // A span above 5 Hz counts as a drag, shared with graph through
                        // graph._dragging.
                        graph._dragging = true;
                        _dragging = true;
                    } else {
                        graph._dragging = false;
                        _dragging = false;
                    }
                    _lastmovetime = _now;
                }
                // The end point follows the finger on every move so a later up can measure the
                // whole drag.
                _dragoriginx = _touchstartx;
                _dragoriginy = _touchstarty;
                _touchendx = touchX;
                _touchendy = y;
            }
        }
        return "";
    }

    /**
     * Checks a canonical 44-byte WAV header at fixed offsets (RIFF at 0, WAVE at 8, fmt at 12,
     * channels at 22, sample rate at 24, block align at 32, bits at 34, data at 36, its size at
     * 40) and returns the data size in bytes.
     */
    public int _readfileheader() throws Exception {
        byte[] tag = new byte[4];
        byte[] header = new byte[44];
        // each failed check adds its own decimal digit to the error code
        _audiofile.ReadBytes(tag, 0, 4, 0L);
        long errorCode;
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
        // Tags are compared ignoring case, and the codes add up: mismatched WAVE and fmt tags give
        // 320.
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
        // Channels and sample rate are stored only while no earlier check failed, so after a bad
        // tag the following checks test the values left from before.
        if (errorCode == 0L) {
            _wav_chans = channels;
        }
        if (_wav_chans <= 0) {
            errorCode += 4000L;
        }
        long sampleRatePosition = channelsPosition + shortSize;
        if (errorCode == 0L) {
            _samplingrate = _audiofile.ReadInt(sampleRatePosition);
        }
        if (_samplingrate <= 0) {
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
            _wav_bitpsample = bitsPerSample;
        }
        long dataPosition = bitsPosition + shortSize;
        _audiofile.ReadBytes(tag, 0, 4, dataPosition);
        // A data tag anywhere but offset 36 adds 80000000.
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
        // Any failed check, the data tag and size included, shows the code and keeps the size positive.
        if (errorCode > 0L) {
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
        if (plotPanel.IsInitialized()) {
            plotPanel.RemoveAllViews();
        }
        return "";
    }

    /**
     * Renders the graph and its overlay into a bitmap and writes it as PNG or JPEG.
     */
    public String saveGraph(String dir, String fileName) throws Exception{
		File.OutputStreamWrapper fos = new File.OutputStreamWrapper();
		// Append false makes OpenOutput replace any existing file of that name.
		fos = Common.File.OpenOutput(dir, fileName, false);
		CanvasWrapper graphCanvas = new CanvasWrapper();
		CanvasWrapper.RectWrapper dest = new CanvasWrapper.RectWrapper();
		CanvasWrapper.BitmapWrapper bmp = new CanvasWrapper.BitmapWrapper();
		CanvasWrapper bufferCanvas = new CanvasWrapper();
		clipRect = new CanvasWrapper.RectWrapper();
		dest.Initialize(0, 0, plotPanel.getWidth(), plotPanel.getHeight());
		// The bitmap is one pixel wider and taller than the panel, while dest covers exactly the
		// panel size.
		bmp.InitializeMutable(plotPanel.getWidth() + 1 ,plotPanel.getHeight() + 1);
		clipRect.Initialize(plotLeft, plotTop, (plotLeft + plotWidth), (plotHeight + plotTop));
		graphCanvas.Initialize2(bmp.getObject());
		// Layers go white background first, then the grid canvas over the whole panel, then the
		// curve canvas scaled into the plot area at plotLeft and plotTop, where _pnlcurves sits.
		graphCanvas.DrawRect(dest.getObject(), Colors.White, true, Common.DipToCurrent(1));
		graphCanvas.DrawBitmap(canvas.getBitmap().getObject(), (Rect) Common.Null, dest.getObject());
		graphCanvas.DrawBitmap(overlayCanvas.getBitmap().getObject(), (Rect) Common.Null, clipRect.getObject());
		// Only names ending in png or PNG are written as PNG; any other name, mixed case included,
		// is written as JPEG.
		if(fileName.endsWith("PNG") || fileName.endsWith("png")) {
		bmp.WriteToStream(fos.getObject(), 100, BA.getEnumFromString(Bitmap.CompressFormat.class, "PNG"));
		} else {
			bmp.WriteToStream(fos.getObject(), 100, BA.getEnumFromString(Bitmap.CompressFormat.class, "JPEG"));
		}
		fos.Close();
		Common.LogImpl("418939933", "Save graph to " + fileName + " at " + DateTime.Time(DateTime.getNow()), 0);
		Common.ToastMessageShow(BA.ObjectToCharSequence("Graph saved to " + fileName), true);
		return "";
	}

    public String setTickSpacing(float n) throws Exception{
		tickSpacing = n;
		return "";
	}

    public String setPeakLabel(String n) throws Exception{
		_peaklabel = n;
		return "";
	}

    public String setYTitle(String s) throws Exception{
		yTitle = s;
		return "";
	}

    /**
     * Same as setXMax but takes an int.
     */
    public String setXMax3(int xmax) throws Exception{
		_xend = xmax;
		return "";
	}

    public String setXTitle(String s) throws Exception{
		xTitle = s;
		return "";
	}

    public String setGridStep(int step) throws Exception{
		gridStep = step;
		return "";
	}

    /**
     * Arguments come y range first, then x. The x maximum is stored in _xend and the x minimum
     * in _xstart.
     */
    public String setBounds(double miny, double maxy, double minx, double maxx) throws Exception{
		_yend = maxy;
		_ystart = miny;
		_xend = maxx;
		_xstart = minx;
		return "";
	}

    public String setHasLayoutValues(boolean ho) throws Exception{
		hasLayoutValues = ho;
		return "";
	}

    public String setBaseFontSize(float n) throws Exception{
		baseFontSize = n;
		return "";
	}

    public String setTitleText(String s) throws Exception{
		titleText = s;
		return "";
	}

    public String setTitleHeight(int n) throws Exception{
		titleHeight = n;
		return "";
	}

    public String setLabelSize(float n) throws Exception{
		labelSize = n;
		return "";
	}

    public String setYMax(double max) throws Exception{
		_yend = max;
		return "";
	}

    public String setYMin(double min) throws Exception{
		_ystart = min;
		return "";
	}

    public String setXMax(double max) throws Exception{
		_xend = max;
		return "";
	}

    public String setXMin(double min) throws Exception{
		_xstart = min;
		return "";
	}

    public String setPlotVisible(boolean v) throws Exception{
		plotVisible = v;
		return "";
	}

    /**
     * Draws a full chart for new data: the panels are rebuilt, which discards earlier drawings,
     * and the scales are computed before labels and curve because both read _scale_dx, _scale_dy
     * and the pixel factors.
     */
    public String setData(double[] xvals, double[] yvals) throws Exception{
		xValues = xvals;
		yValues = yvals;
		_buildpanels();
		computeScales();
		computeYScale();
		_drawlabels();
		_drawaxislabels();
		_drawgridticks();
		// The first series is always green; addSeries draws further ones in their own colours.
		_drawseries(Colors.Green);
		return "";
	}

    /**
     * Draws another series on the existing overlay with the current scales, so it belongs after
     * setData and shares its axes.
     */
    public String addSeries(double[] xvals, double[] yvals, long c) throws Exception{
		xValues = xvals;
		yValues = yvals;
		_drawseries(c);
		return "";
	}

    /**
     * Draws a series against a right-hand y axis: labels, right ticks and title first, then
     * _computeaxisscale recomputes yDivisions, _grid_dy and the plot height from _ystart and _yend
     * before the right labels and the curve are drawn.
     */
    public String plotSeries(double[] xvals, double[] yvals, long c) throws Exception{
		xValues = xvals;
		yValues = yvals;
		_drawlabels();
		_drawytics();
		_drawytitle(c);
		_computeaxisscale();
		_drawrightlabels(c);
		_drawseries(c);
		return "";
	}

    /**
     * Redraws from the fields _plotgraph filled, only when plotMode is above 1: the labels become
     * titles, _plot picks one series or three, and _dataplot 2 adds the right-axis series with its
     * own bounds and layout.
     */
    public String updateLayout() throws Exception{
		if (plotMode > 1) {
			tickSpacing = Common.DipToCurrent(1);
			titleText = _freqlabel;
			yTitle = _unitlabel;
			xTitle = _peaklabel;
			int mode = _plot;
			if (mode == 1){
				setData(_xseries, _yseries);
			} else if (mode == 3){
				// Mode 3 plots _xseriestmp, _yseriestmp and _zseriestmp as y values over _xseries,
				// in green, red and yellow.
				setData(_xseries, _xseriestmp);
				addSeries(_xseries, _yseriestmp, Colors.Red);
				addSeries(_xseries, _zseriestmp, Colors.Yellow);
			}
			if (_dataplot == 2) {
				// setBounds takes y first: levelMin and levelMax become the y range, scaleLow and
				// scaleHigh the x range.
				setBounds(levelMin, levelMax, scaleLow, scaleHigh);
				initLayout();
				xTitle = statusLabel;
				plotSeries(minValues, meanValues, Colors.Green);
			}
		}
		return "";
	}

	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}
/**
 * Empty handlers: these events are accepted and return without drawing or changing state.
 */
public String _activity_touch(int Action,float X,float Y) throws Exception{
		return "";
	}
public String _pnlgraph_click() throws Exception{
		return "";
	}
}
