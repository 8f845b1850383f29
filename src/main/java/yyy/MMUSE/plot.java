package yyy.MMUSE;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import derez.circleseek.size;

import java.lang.reflect.Method;

/**
 * B4A class instance; its fields are the class globals, which innerInitialize sets up through the
 * class_globals sub.
 */
public class plot extends B4AClass.ImplB4AClass implements BA.SubDelegator {

    /**
     * Static, so all instances share one sub-name-to-Method table; the first instance to
     * initialize fills it and later ones reuse it.
     */
    private static java.util.HashMap<String, Method> htSubs;

    public Common __c = null;

    public Object parentView = null;
    public String titleText = "";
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

    public double xMin2 = 0;

    public double xMax2 = 0;

    public double yMin2 = 0;

    public double yMax = 0;

    public double _scale_dx = 0;

    public double originX = 0;

    public double originY = 0;

    public double _scale_dy = 0;

    public double offsetX = 0;

    public double chartScale = 0;

    public double graphLow = 0;

    public double graphHigh = 0;

    public double[] xValues = null;

    public double[] yValues = null;
    public String dataPath = "";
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
    public int plotTop = 0;
    public int plotBottom = 0;
    public int _grid_dx = 0;
    public int gridPixelWidth = 0;
    public int titleHeight = 0;
    public int tickLabelPadding = 0;
    public int _grid_dy = 0;
    public int plotLeft = 0;
    public int leftMargin = 0;
    public float screenRatio = 0;
    public int sampleCount = 0;
    public int xMin3 = 0;
    public float scaleMin = 0;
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

    public String peakLabel = "";
    public String unitLabel = "";
    public String yValues2 = "";
    public String freqLabel = "";
    public int graphTop = 0;
    public int graphBottom = 0;
    public int sampleCount2 = 0;
    public boolean isSpectrum = false;
    public int plotMode = 0;
    public String savedFileName = "";
    public String audioPath = "";
    public String waveFileName = "";
    public String tempPath = "";
    public String sourcePath = "";
    public int dataLength = 0;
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
    public anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper cursorRect = null;
    public long lastTouchTime = 0;
    public long lastDragTime = 0;

    public double dragDistance = 0;

    public double dragStartX = 0;

    public double dragStartY = 0;

    public double dragOriginX = 0;

    public double dragOriginY = 0;
    public boolean signalDetected = false;
    public size sizeHelper = null;
    public main mainModule = null;
    public scale scaleHelper = null;
    public graph graphHelper = null;
    public tone toneHelper = null;
    public starter starterHelper = null;
    public reaction reactionHelper = null;

    private void innerInitialize(BA _ba) throws Exception {
        // Guard keeps a second call from replacing this instance's BA; globals are still re-run
        // below on every call.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "yyy.MMUSE.plot");
            // Only the first instance loads the table; the BA above receives null in that case and
            // gets it from loadHtSubs.
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        // In shell mode the globals sub is called by reflection with a null argument; otherwise it
        // is raised as the class_globals event.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", yyy.MMUSE.plot.class).invoke(this, new Object[]{null});
        }
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    // Creates the graph panel, adds it to the parent at the given bounds and lays it out.
    public String  attachGraphPanel(anywheresoftware.b4a.objects.PanelWrapper _parent,int _left,int _top,int _width,int _height) throws Exception{
// Must be initialized before AddView; "pnlGraph" is the prefix for this panel's events.
plotPanel.Initialize(ba,"pnlGraph");
    // Despite their names, these four fields hold the panel bounds: minX is left, maxX is top,
    // minY is width, maxY is height. For example, a call with (10, 20, 300, 200) leaves minX=10,
    // maxX=20, minY=300, maxY=200.
    minX=_left;
    maxX=_top;
    minY=_width;
    maxY=_height;

// The stored fields are passed in AddView's left, top, width, height order, so the panel lands
// exactly at the caller's bounds.
_parent.AddView(plotPanel.getObject(),minX,maxX,minY,maxY);
    Common.LogImpl("415466505", "Designer View (L R W H): " + BA.NumberToString(minX) + " " + BA.NumberToString(maxX) + " " + BA.NumberToString(minY) + " " + BA.NumberToString(maxY), 0);
    // Called last, after the bounds are stored and the panel is in the parent.
    refreshLayout();
    return "";
}
}
