package yyy.MMUSE;
import android.graphics.Paint;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class plot extends B4AClass.ImplB4AClass implements BA.SubDelegator{
public PanelWrapper _graphpanel = null;
public CanvasWrapper _canvas = null;
public CanvasWrapper _canvasfront = null;
public int _left = 0;
public int _top = 0;
public int _width = 0;
public int _height = 0;
public double _k = 0;
public double _ky = 0;
public double _minx = 0;
public double _maxx = 0;
public double _maxy = 0;
public double[] _px = null;
public double[] _py = null;
public float _textsize = 0f;
public float _labeltextsize = 0f;
public float _texth = 0f;
public float _fontscale = 0f;
public int _plotleft = 0;
public int _plotwidth = 0;
public int _plottop = 0;
public int _plotheight = 0;
public int _footercolor = 0;
public int _captioncolor = 0;
public float _barwidthm = 0f;
public String _footer = "";
public String _caption = "";

public String  _designercreateview(PanelWrapper _basepanel,LabelWrapper _lbl,Map _props) throws Exception{
_graphpanel = _basepanel;
_left = _basepanel.getLeft();
_top = _graphpanel.getTop();
_width = _graphpanel.getWidth();
_height = _graphpanel.getHeight();
Common.LogImpl("415269894","Designer View (L R W H): "+BA.NumberToString(_left)+" "+BA.NumberToString(_top)+" "+BA.NumberToString(_width)+" "+BA.NumberToString(_height),0);
_drawtitle();
return "";
}
public String  _drawseries(long _col) throws Exception{
int _n_pts = 0;
float _last_y = 0f;
float _last_x = 0f;
float _jump_thr = 0f;
int _i = 0;
float _x_px = 0f;
float _y_px = 0f;
// line width follows the current text height
_barwidthm = (float) (_canvas.MeasureStringHeight("A",TypefaceWrapper.DEFAULT,_textsize)/(double)_texth*2);
// Reads _px[0] and _py[0], so both arrays must hold at least one point and _py must be at least as
// long as _px.
if (_minx<=_maxx) { 
_n_pts = _px.length;
// Y is flipped because canvas y grows downwards, so _maxy maps to 0 and smaller values sit lower.
_last_y = (float) ((_maxy-_py[(int) (0)])*_ky);
_last_x = (float) ((_px[(int) (0)]-_minx)*_k);
// segments going backwards or jumping more than a tenth of the x range are not drawn
_jump_thr = (float) ((_maxx-_minx)*_k*0.1);
{
final int step19 = 1;
final int limit19 = (int) (_n_pts-1);
// A single point draws nothing, since the loop starts at 1.
for (_i = (int) (1); (step19 > 0 && _i <= limit19) || (step19 < 0 && _i >= limit19) ;_i = ((int)(0 + _i + step19))  ) {
_x_px = (float) ((_px[_i]-_minx)*_k);
_y_px = (float) ((_maxy-_py[_i])*_ky);
if (_x_px>=_last_x) { 
if (Common.Abs(_x_px-_last_x)<=_jump_thr) { 
// The color arrives as a long and only its low 32 bits are used.
_canvasfront.DrawLine(_last_x,_last_y,_x_px,_y_px,(int) _col,_barwidthm);
 };
 };
// The last point advances even when a segment is skipped, so the next segment starts from the
// skipped point.
_last_x = _x_px;
_last_y = _y_px;
 }
};
 };
return "";
}
public String  _drawlabels() throws Exception{
if ((_footer).equals("") == false) { 
float _y = _graphpanel.getHeight()-Common.DipToCurrent((int) (5))*_fontscale;
_canvas.DrawText(ba,_footer,(float) (_plotleft+_plotwidth/(double)2),_y,TypefaceWrapper.DEFAULT,_labeltextsize,_footercolor,BA.getEnumFromString(Paint.Align.class,"CENTER"));
 };
if ((_caption).equals("") == false) { 
float _x = _canvas.MeasureStringHeight("A",TypefaceWrapper.DEFAULT,_textsize)+Common.DipToCurrent((int) (3))*_fontscale;
_canvas.DrawTextRotated(ba,_caption,_x,(float) (_plottop+_plotheight/(double)2),TypefaceWrapper.DEFAULT,_labeltextsize,_captioncolor,BA.getEnumFromString(Paint.Align.class,"CENTER"),-((float) (90)));
 };
return "";
}
public String  _drawytitle(long _col) throws Exception{
if ((_caption).equals("") == false) { 
// caption on the right side of the plot area
float _x = -_canvas.MeasureStringHeight("A",TypefaceWrapper.DEFAULT,_textsize)+Common.DipToCurrent((int) (6))*_fontscale+_plotleft*2+_plotwidth;
_canvas.DrawTextRotated(ba,_caption,_x,(float) (_plottop+_plotheight/(double)2),TypefaceWrapper.DEFAULT,_labeltextsize,(int) _col,BA.getEnumFromString(Paint.Align.class,"CENTER"),-((float) (90)));
 };
return "";
}
}
