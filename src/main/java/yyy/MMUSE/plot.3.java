package yyy.MMUSE;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutValues;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

// Measures the plot layout from the device screen size and the text metrics.
public class plot extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public CanvasWrapper canvas = null;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int gridStepX = 0;
    public int gridStepY = 0;
    public String title = "";
    public float baseTitleSize = 0.0F;
    public float titleSize = 0.0F;
    public float baseAxisTitleSize = 0.0F;
    public float axisTitleSize = 0.0F;
    public float baseNumberSize = 0.0F;
    public float numberSize = 0.0F;
    public boolean hasLayoutValues = false;
    public float screenScaleFactor = 0.0F;
    public float screenRatio = 0.0F;
    public int leftMargin = 0;
    public int plotRight = 0;
    public int _grid_dx = 0;
    public int gridWidth = 0;
    public int yOffset = 0;
    public int plotBottom = 0;
    public int _grid_dy = 0;
    public int gridHeight = 0;
    public String yTitle = "";
    public String unit = "";
    public LayoutValues layoutValues = null;
    public String peakLabel = "";
    public String xTitle = "";

    /**
     * Needs canvas set and gridStepX and gridStepY nonzero before the call, because text heights
     * are always measured and both steps are divisors.
     */
    public String _measurelayout() throws Exception {
        LayoutValues values = layoutValues = Common.GetDeviceLayoutValues(ba);
        // larger screens get proportionally larger text
        if (hasLayoutValues && values.getApproximateScreenSize() >= 4.0) {
            // Example: a 7.0 inch screen with screenScaleFactor 1.0 gives (7.0 - 3.5) / 3.5 * 1.0
            // + 1.0 = 2.0, which doubles every size. Below 4 inches the ratio stays 1.
            screenRatio = (float) ((layoutValues.getApproximateScreenSize() - 3.5) / 3.5 * screenScaleFactor + 1.0);
            Common.LogImpl("415925252",
                    BA.NumberToString(layoutValues.getApproximateScreenSize()),
                    0);
        } else {
            screenRatio = 1.0F;
        }
        // Sizes are rounded to one decimal place.
        titleSize = (float) Common.Round2(baseTitleSize * screenRatio, 1);
        axisTitleSize = (float) Common.Round2(baseAxisTitleSize * screenRatio, 1);
        numberSize = (float) Common.Round2(baseNumberSize * screenRatio, 1);
        unit = xTitle;
        leftMargin = (int) (Common.DipToCurrent(30) * screenRatio);
        // "Aj" has an ascender and a descender, so its height is one full text line kept free for
        // the x title.
        if (!unit.equals("")) {
            leftMargin = (int) (leftMargin + canvas.MeasureStringHeight("Aj",
                    TypefaceWrapper.DEFAULT, axisTitleSize));
        }
        double availableWidth = viewWidth
                - leftMargin * 2
                - Common.DipToCurrent(20) * 0 * screenRatio;
        // Flooring keeps the grid inside the available width. With 305 px and a step of 50 this
        // gives 6, so gridWidth is 300.
        _grid_dx = (int) Common.Floor(availableWidth / gridStepX);
        gridWidth = _grid_dx * gridStepX;
        plotRight = leftMargin + gridWidth;
        yOffset = (int) (Common.DipToCurrent(10) * screenRatio);
        if (!title.equals("")) {
            yOffset = (int) (yOffset + canvas.MeasureStringHeight("Aj",
                    TypefaceWrapper.DEFAULT, titleSize));
        }
        // room below the grid for the axis numbers and the bottom title
        int bottomSpace = (int) (Common.DipToCurrent(10) * screenRatio + canvas.MeasureStringHeight("0",
                TypefaceWrapper.DEFAULT, numberSize));
        // The compact layout never sets yTitle, so it uses whatever yTitle already holds.
        yTitle = peakLabel;
        if (!yTitle.equals("")) {
            bottomSpace = (int) (bottomSpace + canvas.MeasureStringHeight("Aj", TypefaceWrapper.DEFAULT,
                    axisTitleSize));
        }
        // A negative result yields a negative cell count and grid height.
        double availableHeight = viewHeight - yOffset - bottomSpace;
        _grid_dy = (int) Common.Floor(availableHeight / gridStepY);
        gridHeight = _grid_dy * gridStepY;
        plotBottom = yOffset + gridHeight;
        return "";
    }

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
        numberSize = (float) Common.Round2(baseNumberSize * screenRatio, 1);
        yOffset = (int) (Common.DipToCurrent(10) * screenRatio);
        if (!title.equals("")) {
            yOffset = (int) (yOffset + canvas.MeasureStringHeight("Aj",
                    TypefaceWrapper.DEFAULT, titleSize));
        }
        // room below the grid for the axis numbers and the bottom title
        int bottomSpace = (int) (Common.DipToCurrent(10) * screenRatio + canvas.MeasureStringHeight("0",
                TypefaceWrapper.DEFAULT, numberSize));
        if (!yTitle.equals("")) {
            bottomSpace = (int) (bottomSpace + canvas.MeasureStringHeight("Aj", TypefaceWrapper.DEFAULT,
                    axisTitleSize));
        }
        double availableHeight = viewHeight - yOffset - bottomSpace;
        _grid_dy = (int) Common.Floor(availableHeight / gridStepY);
        // the compact layout fills the whole remaining height
        int height = viewHeight;
        int top = yOffset;
        // gridHeight takes the whole remaining height rather than _grid_dy * gridStepY, so it need
        // not be a multiple of gridStepY.
        plotBottom = top
                + (gridHeight = height - top - bottomSpace);
        return "";
    }
}
