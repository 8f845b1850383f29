package yyy.MMUSE;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class plot  extends B4AClass.ImplB4AClass implements BA.SubDelegator{
	
	public int intStepA=0;            // number of divisions along X
	public int intStepB=0;            // number of divisions along Y
	public double xPixelsPerUnit=0;
	public double yPixelsPerUnit=0;
	public double minX=0              // lower X bound of the plot range
	 	 ,maxX=0,_scale_dx=0          // upper X bound
		 ,minY=0                      // lower Y bound
		 ,maxY=0,_scale_dy=0          // upper Y bound
	 	 ,maxXValue=0, minXValue=0    // extremes of the data
	 	 ,maxYValue=0,minYValue=0
	 	 ;
	public double []xValues=null;
	public double []yValues=null;
	public int plotWidth=0;           // drawing area in pixels
	public int plotHeight=0;
	
	// Finds the data extremes and derives both axis scales.
	public java.lang.String  computeScales() throws Exception{
int _i = 0;

minXValue = 1.0E+15;
maxXValue = -1.0E+15;
minYValue = 1.0E+15;
maxYValue = -1.0E+15;
// index 0 is skipped
{
final int step5 = 1;
final int limit5 = (int) (xValues.length-1);
_i = (int) (1) ;
// Bounded by xValues, so yValues needs at least as many entries; with fewer than two points the
// extremes keep their ±1e15 sentinels.
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ;_i = ((int)(0 + _i + step5))  ) {
minXValue = Common.Min(minXValue,xValues[_i]);
maxXValue = Common.Max(maxXValue,xValues[_i]);
minYValue = Common.Min(minYValue,yValues[_i]);
maxYValue = Common.Max(maxYValue,yValues[_i]);
 }
};
// Uses the range bounds, not the data extremes; e.g. minX=0, maxX=10, intStepA=5, plotWidth=400
// gives _scale_dx=2 and xPixelsPerUnit=40. Equal bounds or zero steps give Infinity or NaN, not an
// exception.
_scale_dx = (maxX-minX)/(double)(intStepA);
xPixelsPerUnit = plotWidth/(double)(maxX-minX);
_scale_dy = (maxY-minY)/(double)(intStepB);
yPixelsPerUnit = plotHeight/(double)(maxY-minY);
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
// Also bounded by the length of xValues.
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4) ;_i = ((int)(0 + _i + step4))  ) {
minYValue = Common.Min(minYValue,yValues[_i]);
maxYValue = Common.Max(maxYValue,yValues[_i]);
 }
};
_scale_dy = (maxY-minY)/(double)(intStepB);
yPixelsPerUnit = plotHeight/(double)(maxY-minY);
return "";
}
}
