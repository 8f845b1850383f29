package yyy.MMUSE;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutValues;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

public class plot extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Fields start as null or zero here and get their working defaults in _class_globals, so
     * panels, canvases and arrays stay null until it has run.
     */
    public Object tagLock = null;
    public String statusText = "";
    public PanelWrapper plotPanel = null;
    public PanelWrapper xAxisPanel = null;
    public PanelWrapper yAxisPanel = null;
    public PanelWrapper legendPanel = null;
    public CanvasWrapper canvas = null;
    public CanvasWrapper overlayCanvas = null;
    public int minX = 0;
    public int maxX = 0;
    public int minY = 0;
    public int maxY = 0;
    public int labelOffset = 0;
    public int offsetY = 0;
    public double originX = 0.0;
    public double originY = 0.0;
    public double xMin = 0.0;
    public double xMax = 0.0;
    public double _scale_dx = 0.0;
    public double yMin = 0.0;
    public double yMax = 0.0;
    public double _scale_dy = 0.0;
    public double offsetX = 0.0;
    public double strokeWidth = 0.0;
    public double lineWidth = 0.0;
    public double pointSize = 0.0;
    public double[] xValues = null;
    public double[] yValues = null;
    public String dataPath = "";
    public float plotWidthRatio = 0.0F;
    public float labelSize = 0.0F;
    public float rightMargin = 0.0F;
    public float plotTop = 0.0F;
    public float gridPixelWidth = 0.0F;
    public int _grid_dx = 0;
    public int _grid_dy = 0;
    public boolean plotVisible = false;

// Resets every class-level variable to its initial value.
public String _class_globals() throws Exception{
// A new lock object is made on every reset, so code still synchronized on the old object no longer
// excludes callers that lock the new one.
tagLock = new Object();
statusText = "";
plotPanel = new PanelWrapper();
xAxisPanel = new PanelWrapper();
yAxisPanel = new PanelWrapper();
legendPanel = new PanelWrapper();
canvas = new CanvasWrapper();
overlayCanvas = new CanvasWrapper();
minX = (int) (0);
maxX = (int) (0);
minY = (int) (0);
maxY = (int) (0);
labelOffset = (int) (10);
offsetY = (int) (10);
originX = 0;
originY = 0;
// Each axis defaults to -1 to 1, a span of 2, so neither range is zero before data is set.
xMin = -1;
xMax = 1;
_scale_dx = 0;
yMin = -1;
yMax = 1;
_scale_dy = 0;
offsetX = 0;
strokeWidth = 0;
lineWidth = 0;
pointSize = 0;
// Arrays start empty rather than null, so their length reads as 0 until data is loaded.
xValues = new double[(int) (0)];
yValues = new double[(int) (0)];
dataPath = "";
plotWidthRatio = (float) (12);
labelSize = (float) (12);
rightMargin = (float) (10);
plotTop = (float) (10);
gridPixelWidth = (float) (10);
titleHeight = (float) (10);
textColor = Colors.Black;
hasLayoutValues = anywheresoftware.b4a.keywords.Common.True;
baseFontSize = (float) (0.3);
screenRatio = (float) (0);
tickLabelPadding = (int) (0);
plotLeft = (int) (0);
_grid_dx = (int) (0);
xLabelCount = (int) (0);
yLabelCount = (int) (0);
gridRows = (int) (0);
_grid_dy = (int) (0);
tickStep = (int) (0);
gridColor = Colors.Gray;
gridStrokeWidth = (float) (1);
backgroundColor = Colors.Black;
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
plotMode = (int) (1);
displayMode = (int) (1);
labelDecimals = (int) (2);
plotVisible = anywheresoftware.b4a.keywords.Common.False;
sampleCount = 0;
exportTag = "";
sourcePath = "";
audioPath = "";
tempPath = "";
// This is the only file name given a non-empty default; the other paths start empty.
graphFileName = "graphdata.txt";
command = 0;
reachedEnd = false;
dataLength = 0;
dataPosition = 0;
sampleCounter = 0;
sampleRate = 0;
readCount = 0;
frameCount = 0;
bytesRead = 0;
elapsedTime = 0;
fileLength = 0;
// Both file wrappers are created here, but this method does not open them.
outputFile = new RandomAccessFile();
inputFile = new RandomAccessFile();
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
startTime = 0;
endTime = 0;
frameTime = 0;
panX = 0;
panY = 0;
// Zoom starts at 1.0, while the pan offsets start at 0.
zoomX = 1.0;
zoomY = 1.0;
layoutDone = false;
return "";
}
}
