package yyy.MMUSE;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutValues;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class plot extends B4AClass.ImplB4AClass implements BA.SubDelegator
{
    // Fields
    public PanelWrapper plotPanel = null;
    public CanvasWrapper canvas = null;
    public CanvasWrapper plotCanvas = null;

    // Geometry
    public int totalWidth = 0;
    public int totalHeight = 0;
    public int cellWidth = 0;
    public int cellHeight = 0;

    // Text
    public String title = "";

    // Font sizes and scale factors
    public float baseTitleSize = 0.0f;
    public float titleSize = 0.0f;
    public float baseAxisLabelSize = 0.0f;
    public float axisLabelSize = 0.0f;
    public float baseTickLabelSize = 0.0f;
    public float tickLabelSize = 0.0f;
    public boolean scaleWithScreen = false;
    public float scaleStrength = 0.0f;
    public float screenScale = 0.0f;

    // Plot area
    public int leftMargin = 0;
    public int plotRight = 0;
    public int _grid_dx = 0;
    public int plotWidth = 0;
    public int topMargin = 0;
    public int plotBottom = 0;
    public int _grid_dy = 0;
    public int plotHeight = 0;

    // Axis titles
    public String xAxisTitle = "";
    public String yAxisTitle = "";

    public LayoutValues layoutValues = null;

    public String initLayout() throws Exception
    {
        // canvas, plotPanel, plotCanvas, the base sizes and the scale settings must be set before
        // this runs.
        layoutValues = Common.GetDeviceLayoutValues(ba);

        // Larger screens (4" and up) get proportionally larger text
        if (scaleWithScreen && layoutValues.getApproximateScreenSize() >= 4.0) {
            // Scale grows linearly past 3.5 inches. For example, a 5.0" screen with scaleStrength
            // 0.5 gives (5.0-3.5)/3.5*0.5+1 ≈ 1.214. Below 4" it is fixed at 1.0, so there is a
            // step at 4".
            screenScale = (float)((layoutValues.getApproximateScreenSize() - 3.5) / 3.5 * scaleStrength + 1);
            Common.LogImpl("415990788", BA.NumberToString(layoutValues.getApproximateScreenSize()), 0);
        } else {
            screenScale = 1.0f;
        }
        // Rounded to one decimal place.
        titleSize = (float)Common.Round2(baseTitleSize * screenScale, 1);
        axisLabelSize = (float)Common.Round2(baseAxisLabelSize * screenScale, 1);
        tickLabelSize = (float)Common.Round2(baseTickLabelSize * screenScale, 1);
        leftMargin = (int)(Common.DipToCurrent((int)30) * screenScale);

        if (yAxisTitle.equals("") == false) {
            // "Aj" measures a full line height, covering both tall and descending letters.
            leftMargin = (int)(leftMargin + canvas.MeasureStringHeight("Aj", TypefaceWrapper.DEFAULT, axisLabelSize));
        }
        // Counts whole cells that fit with leftMargin reserved on both sides, so plotWidth is a
        // multiple of cellWidth and can be narrower than the space left. cellWidth must be above
        // zero.
        _grid_dx = (int)Common.Floor((totalWidth - leftMargin * 2 - Common.DipToCurrent((int)20) * 0 * screenScale) / (double)cellWidth);
        plotWidth = _grid_dx * cellWidth;
        plotRight = leftMargin + plotWidth;
        topMargin = (int)(Common.DipToCurrent((int)10) * screenScale);

        if (title.equals("") == false) {
            topMargin = (int)(topMargin + canvas.MeasureStringHeight("Aj", TypefaceWrapper.DEFAULT, titleSize));
        }
        // Space below the plot for tick labels and the x axis title
        int bottomMargin = (int)(Common.DipToCurrent((int)10) * screenScale + canvas.MeasureStringHeight("0", TypefaceWrapper.DEFAULT, tickLabelSize));

        if (xAxisTitle.equals("") == false) {
            bottomMargin = (int)(bottomMargin + canvas.MeasureStringHeight("Aj", TypefaceWrapper.DEFAULT, axisLabelSize));
        }
        // _grid_dy counts whole rows, but plotHeight below takes all remaining height and is not
        // snapped to cellHeight.
        _grid_dy = (int)Common.Floor((totalHeight - topMargin - bottomMargin) / (double)cellHeight);
        plotHeight = totalHeight - topMargin - bottomMargin;
        plotBottom = topMargin + plotHeight;

        plotPanel.SetLayout(leftMargin, topMargin, plotWidth, plotHeight);
        plotCanvas.Initialize(plotPanel.getObject());
        return "";
    }
}
