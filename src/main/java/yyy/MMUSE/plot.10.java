package yyy.MMUSE;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class plot extends B4AClass.ImplB4AClass implements BA.SubDelegator{

public Object _mainform = null;
public String _library = "";
public PanelWrapper _plotpanel = null;
public PanelWrapper _pnlgrid = null;
public PanelWrapper _pnlcurves = null;
public PanelWrapper _pnlcvps = null;
public CanvasWrapper _cvgrid = null;
public CanvasWrapper _cvcurves = null;
public int _maxy = 0;
public int _labeloffset = 0;
public int _decimals = 0;
public double _ylowestval = 0.0;
public double _yhighestval = 0.0;
public int _leftmargin = 0;
public int _plotwidth = 0;
public int _plottop = 0;
public int _titleheight = 0;
public int _tickpadding = 0;
public int _grid_dy = 0;
public int _plotleft = 0;
public int _dragcount = 0;
public CanvasWrapper _cvps = null;
public CanvasWrapper.RectWrapper _crect = null;

public String  _buildpanels() throws Exception{
_labeloffset = (int) (10);
_decimals = (int) (10);
_clearpanel();
_plotpanel.setColor(Colors.White);
if (_pnlcvps.IsInitialized()) { 
_pnlcvps.RemoveAllViews();};
_pnlcvps.Initialize(ba,"pnlcvps");
if (_pnlgrid.IsInitialized()) { 
_pnlgrid.RemoveAllViews();};
_pnlgrid.Initialize(ba,"pnlGrid");
_plotpanel.AddView((android.view.View)(_pnlgrid.getObject()),(int) (0),(int) (0),_plotpanel.getWidth(),_plotpanel.getHeight());
_pnlgrid.setColor(Colors.Transparent);
_cvgrid.Initialize((android.view.View)(_pnlgrid.getObject()));
_resetlayout();
// _plottop is passed as the width and _plotleft as the height.
_plotpanel.AddView((android.view.View)(_pnlcvps.getObject()),_leftmargin,_titleheight,_plottop,_plotleft);
_pnlcvps.SetLayout(_leftmargin,_titleheight,_plottop,_plotleft);
_pnlcvps.setColor(Colors.Transparent);
_crect.Initialize((int) (0),(int) (0),_plotwidth,_tickpadding);
if (_pnlgrid.IsInitialized()) { 
_pnlgrid.RemoveAllViews();};
_pnlgrid.Initialize(ba,"pnlGrid");
_plotpanel.AddView((android.view.View)(_pnlgrid.getObject()),(int) (0),(int) (0),_plotpanel.getWidth(),_plotpanel.getHeight());
_pnlgrid.setColor(Colors.Transparent);
_cvgrid.Initialize((android.view.View)(_pnlgrid.getObject()));
if (_pnlcurves.IsInitialized()) { 
_pnlcurves.RemoveAllViews();};
_pnlcurves.Initialize(ba,"pnlCurves");
_plotpanel.AddView((android.view.View)(_pnlcurves.getObject()),_leftmargin,_titleheight,_plottop,_plotleft);
_pnlcurves.setColor(Colors.Transparent);
_cvcurves.Initialize((android.view.View)(_pnlcurves.getObject()));
_cvps.Initialize((android.view.View)(_pnlcvps.getObject()));
_dragcount = (int) (0);
return "";
}

// Chooses the number of grid divisions for the Y range and sizes the grid to fit.
public String  _computeaxisscale() throws Exception{
float _irange = 0f;
double _iupbound = 0;
int _magnitude = 0;
_decimals = (int) (10);
_irange = (float) (_yhighestval-_ylowestval);
// An empty or inverted range skips all scaling and keeps the default of 10 divisions.
if (_irange>0) { 
if (_irange<=20) { 
_decimals = (int) (Common.Floor(_irange+0.999));
if (_irange<=5) { 
_iupbound = Common.Floor(_irange*5+0.999);
_ylowestval = Common.Floor(_ylowestval*5.0)/5.0;
_yhighestval = Common.Floor(_yhighestval*5.0+0.9999)/5.0;
_irange = (float) (_yhighestval-_ylowestval);
// Both ends are now snapped to multiples of 0.2. The int cast truncates, so a range of 1.6 gives
// floor(16.999)/10 = 1.6, stored as 1.
_decimals = (int) (Common.Floor(_irange*10+0.999)/(double)10);
if (_irange<=2) { 
// Ranges up to 2 get one division per 0.1, so 0 to 1.5 snaps to 0 to 1.6 and yields 16 divisions.
_decimals = (int) (Common.Floor((_yhighestval-_ylowestval)*10.0+0.999));
 };
 };
 }else {
_magnitude = (int) (Common.Floor(Common.Logarithm(_irange,10.0)));
if ((_ylowestval>=0)) { 
// For non-negative data, a range just above a power of ten drops one magnitude. For 150 (log 2.18)
// this gives floor(150/10) = 15 divisions instead of 1.
if ((Common.Logarithm(_irange,10.0)-_magnitude)<0.3) { 
_magnitude = (int) (_magnitude-1);
 };
 };
_decimals = (int) (Common.Floor(_irange/(double)Common.Power(10.0,_magnitude)));
if (_decimals<=6) { 
// Counts up to 6 collapse to 5, so a range of 500 gives 5 divisions.
_decimals = (int) (5);
 };
 };
if (_decimals<=5) { 
_yhighestval = Common.Floor(_yhighestval*5.0+0.999)/5.0;
_ylowestval = Common.Floor(_ylowestval*5.0)/5.0;
_decimals = (int) (Common.Floor(_decimals*10+0.999)/(double)10);
if (_decimals<=2) { 
_decimals = (int) (Common.Floor(_decimals*10+0.999));
 };
 };
 };
_titleheight = Common.DipToCurrent(25);
// 25 dip is reserved for the title above and 25 dip as a margin below.
int _gridheight = _maxy-_titleheight-Common.DipToCurrent(25);
// 410 px over 16 divisions gives 25 px per division.
_grid_dy = (int) (Common.Floor(_gridheight/(double)_decimals));
// round the grid height down to a whole number of divisions
_plotleft = (int) (_grid_dy*_decimals);
// This is the bottom edge of the grid, read as the bottom of _crect in _buildpanels.
_tickpadding = (int) (_titleheight+_plotleft);
return "";
}

public String  _initialize(anywheresoftware.b4a.BA _vba,Object _mainform,String _library) throws Exception{
innerInitialize(_vba);
this._mainform = _mainform;
this._library = _library;
return "";
}
}
