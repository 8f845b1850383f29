package yyy.MMUSE;

import android.graphics.Bitmap;
import android.graphics.Rect;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

/**
 * Draws one plot panel: a main series with left-axis scale and labels, extra series on the same
 * scale, and an overlay series against a right-hand axis.
 */
public class plot extends B4AClass.ImplB4AClass implements BA.SubDelegator{

    public PanelWrapper plotPanel = null;
    public CanvasWrapper canvas = null;
    public CanvasWrapper overlayCanvas = null;
    public double yMin2 = 0;
    public double yMax = 0;
    public double originX = 0;
    public double originY = 0;
    public double[] xValues = null;
    public double[] yValues = null;
    public String dataPath = "";
    public float labelSize = 0f;
    public int titleHeight = 0;
    public boolean hasLayoutValues = false;
    public float baseFontSize = 0f;
    public int rightMargin = 0;
    public int plotLeft = 0;
    public int plotTop = 0;
    public int plotHeight = 0;
    public int peakLabel = 0;
    public int xMax3 = 0;
    public float tickSpacing = 0f;
    public String yTitle = "";
    public String xTitle = "";
    public double[] peakValues = null;
    public double[] minValues = null;
    public double[] maxValues = null;
    public double[] meanValues = null;
    public double[] rmsValues = null;
    public int gridStep = 0;
    public boolean plotVisible = false;
    public CanvasWrapper bufferCanvas = null;
    public CanvasWrapper.RectWrapper clipRect = null;

    /**
     * Renders the graph and its overlay into a bitmap and writes it as PNG or JPEG.
     */
    public String saveGraph(String dir, String fileName) throws Exception{
		File.OutputStreamWrapper fos = new File.OutputStreamWrapper();
		// Append is false, so an existing file with this name is overwritten.
		fos = Common.File.OpenOutput(dir, fileName, false);
		CanvasWrapper graphCanvas = new CanvasWrapper();
		CanvasWrapper.RectWrapper dest = new CanvasWrapper.RectWrapper();
		CanvasWrapper.BitmapWrapper bmp = new CanvasWrapper.BitmapWrapper();
		bufferCanvas = new CanvasWrapper();
		clipRect = new CanvasWrapper.RectWrapper();
		dest.Initialize(0, 0, plotPanel.getWidth(), plotPanel.getHeight());
		// The bitmap is one pixel wider and taller than the destination rectangle, so the drawn
		// frame and the scaled plot bitmap fit inside it.
		bmp.InitializeMutable(plotPanel.getWidth() + 1 ,plotPanel.getHeight() + 1);
		// The overlay bitmap is scaled into this inner rectangle, not the whole panel, so the
		// overlay lines up with the plot area.
		clipRect.Initialize(rightMargin, plotTop, (plotLeft + rightMargin), (plotHeight + plotTop));
		graphCanvas.Initialize2(bmp.getObject());
		// White background first: JPEG has no alpha, and transparent areas would otherwise not
		// come out white. The overlay is drawn last so it sits on top.
		graphCanvas.DrawRect(dest.getObject(), Colors.White, true, Common.DipToCurrent(1));
		graphCanvas.DrawBitmap(canvas.getBitmap().getObject(), (Rect) Common.Null, dest.getObject());
		graphCanvas.DrawBitmap(overlayCanvas.getBitmap().getObject(), (Rect) Common.Null, clipRect.getObject());
		// Only the exact endings "PNG" and "png" choose PNG. Mixed case, or any other name, is
		// written as JPEG. The quality value has no effect on PNG.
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

    public String setPeakLabel(int n) throws Exception{
		peakLabel = n;
		return "";
	}

    public String setYTitle(String s) throws Exception{
		yTitle = s;
		return "";
	}

    public String setXMax3(int xmax) throws Exception{
		xMax3 = xmax;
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
     * Arguments come y range first, then x. The x maximum is stored in originY and the x minimum
     * in originX.
     */
    public String setBounds(double miny, double maxy, double minx, double maxx) throws Exception{
		yMax = maxy;
		yMin2 = miny;
		originY = maxx;
		originX = minx;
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

    public String setDataPath(String s) throws Exception{
		dataPath = s;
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
		yMax = max;
		return "";
	}

    public String setYMin(double min) throws Exception{
		yMin2 = min;
		return "";
	}

    public String setOriginY(double max) throws Exception{
		originY = max;
		return "";
	}

    public String setOriginX(double min) throws Exception{
		originX = min;
		return "";
	}

    public String setPlotVisible(boolean v) throws Exception{
		plotVisible = v;
		return "";
	}

    /**
     * Full redraw: clears the plot and draws labels and ticks before the series in green.
     */
    public String setData(double[] xvals, double[] yvals) throws Exception{
		xValues = xvals;
		yValues = yvals;
		prepareLayout();
		clearPlot();
		computeYScale();
		drawLabels();
		drawAxisLabels();
		drawYTicks();
		drawSeries(Colors.Green);
		return "";
	}

    /**
     * Draws on top of the current plot without clearing or calling computeYScale. The stored data
     * is replaced by this series.
     */
    public String addSeries(double[] xvals, double[] yvals, long c) throws Exception{
		xValues = xvals;
		yValues = yvals;
		drawSeries(c);
		return "";
	}

    public String plotSeries(double[] xvals, double[] yvals, long c) throws Exception{
		xValues = xvals;
		yValues = yvals;
		drawRightAxisLabels();
		drawRightYTicks();
		plotSeriesLine(c);
		computeRightYScale();
		drawRightLabels(c);
		drawSeries(c);
		return "";
	}

    public String updateLayout() throws Exception{
		// Does nothing unless plotMode is above 1. Modes other than 1 and 3 only reset the titles
		// and tick spacing.
		if (plotMode > 1) {
			tickSpacing = Common.DipToCurrent(1);
			dataPath = defaultDataPath;
			yTitle = defaultYTitle;
			xTitle = defaultXTitle;
			int mode = hasLayoutValuesMode;
			if (mode == 1){
				setData(peakValues, maxValues);
			} else if (mode == 3){
				setData(peakValues, rmsValues);
				addSeries(peakValues, auxValues, Colors.Red);
				addSeries(peakValues, extraValues, Colors.Yellow);
			}
			if (overlayMode == 2) {
				// Replaces the bounds, so later setData calls also use the overlay range.
				setBounds(overlayYMin, overlayYMax, overlayXMin, overlayXMax);
				clearOverlay();
				xTitle = overlayXTitle;
				plotSeries(minValues, meanValues, Colors.Green);
			}
		}
		return "";
	}

	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		// Every sub is reported as not found, so nothing here can be called by name.
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}
public String _activity_touch(int Action,float X,float Y) throws Exception{
		return "";
	}
public String _pnlgraph_click() throws Exception{
		return "";
	}
}
