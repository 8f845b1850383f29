package yyy.MMUSE;
import android.graphics.Paint;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

/**
 * Draws grid, ticks and labels onto canvas. In pixels, y grows downward: tickLabelPadding is the
 * bottom axis and plotTop the top edge.
 */
public class plot extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    
	public PanelWrapper xAxisPanel = null;
	public CanvasWrapper canvas = null;
	
	public int labelOffset = 0;
	public int yDivisions = 0;
	public double yMin2 = 0.0;
	public double _scale_dx = 0.0;
	public double originX = 0.0;
	public double _scale_dy = 0.0;
	public float measureTextSize = 0.0F;
	public float labelTextSize = 0.0F;
    public float screenRatio = 0.0F;
    
	public int plotLeft = 0;
	public int margin = 0;
	public int _grid_dx = 0;
	public int textX = 0;
	public int plotTop = 0;
	public int tickLabelPadding = 0;
	public int _grid_dy = 0;
	public int axisColor = 0;
	public float strokeWidth = 0.0F;
	public int xLabelColor = 0;
		
	public int yLabelColor = 0;

    public String  _drawgridticks() throws Exception{
        int _n =0;
        int _n2 =0;
        float _pos =0f;
        int _lw =0;
        float _p2 =0f;
        float _pos2 =0f;
        float _p3 =0f;

        // full grid line every _n divisions, short tick otherwise
        if (labelOffset>=15) {
            _n = 5;
        }
        else if (labelOffset>=8) {
            _n = 2;
        }
        else {
            _n = 1;
        }
        for (int _x = 0; _x <= labelOffset; _x++) {
            _pos = (float) (plotLeft+_grid_dx*_x);
            // Widths are cast to int, so a strokeWidth of 1.5 gives 1 and its doubled border gives
            // 3.
            _lw = (int) (strokeWidth);
            if (_x % _n != 0 && _x != labelOffset) {
                canvas.DrawLine(_pos,tickLabelPadding-Common.DipToCurrent(8),_pos,tickLabelPadding,axisColor,strokeWidth*2.0F);
            }
            else {
                if (_x == 0 || _x == labelOffset) {
                    _lw = (int) (strokeWidth*2.0F);
                }
                canvas.DrawLine(_pos,plotTop,_pos,tickLabelPadding,axisColor,_lw);
            }
            if (_n<5 && _x<labelOffset) {
                // minor ticks between two divisions
                for (int _k = 1; _k <= 4; _k++) {
                    _p2 = (float) (_pos+_grid_dx*_k/(double)5);
                    canvas.DrawLine(_p2,tickLabelPadding-Common.DipToCurrent(6),_p2,tickLabelPadding,axisColor,strokeWidth);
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
            _pos2 = (float) (tickLabelPadding-_grid_dy*_y);
            // Snapping the top line to plotTop absorbs rounding in _grid_dy, so the border meets
            // the vertical lines.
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
                // margin is assigned in _drawytics, so run that first or these lines end at a
                // stale margin.
                canvas.DrawLine(plotLeft,_pos2,margin,_pos2,axisColor,_lw);
            }
            // Minor ticks sit below each line, so skipping y=0 keeps them from falling under the
            // axis.
            if (_n2<5 && _y>0) {
                for (int _k2 = 1; _k2 <= 4; _k2++) {
                    _p3 = (float) (_pos2+_grid_dy*_k2/(double)5);
                    canvas.DrawLine(plotLeft,_p3,plotLeft+Common.DipToCurrent(6),_p3,axisColor,strokeWidth);
                }
            }
        }
        xAxisPanel.Invalidate();
        return "";
    }
    /**
     * Sets margin to the right edge, e.g. plotLeft 40, _grid_dx 30 and labelOffset 10 give 340,
     * then draws ticks pointing inward from it.
     */
    public String  _drawytics() throws Exception{
        int _n =0;
        float _pos =0f;
        float _p3 =0f;

        textX = _grid_dx*labelOffset;
        margin = plotLeft+textX;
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
            _pos = (float) (tickLabelPadding-_grid_dy*_y);
            if (_y == yDivisions) {
                _pos = (float) (plotTop);
            }
            canvas.DrawLine(margin,_pos,margin-Common.DipToCurrent(12),_pos,axisColor,strokeWidth*2.0F);
            if (_n<5 && _y>0) {
                for (int _k2 = 1; _k2 <= 4; _k2++) {
                    _p3 = (float) (_pos+_grid_dy*_k2/(double)5);
                    canvas.DrawLine(margin,_p3,margin-Common.DipToCurrent(6),_p3,axisColor,strokeWidth);
                }
            }
        }
        xAxisPanel.Invalidate();
        return "";
    }
    public String  _drawaxislabels() throws Exception{
        float _posy =0f;
        int _n =0;
        float _pos =0f;
        String _value = "";
        float _posx =0f;
        float _oft =0f;
        float _posy2 =0f;

        _posy = tickLabelPadding+canvas.MeasureStringHeight("A",Common.Typeface.DEFAULT,measureTextSize)+Common.DipToCurrent(3)*screenRatio;
        if (labelOffset>=15) {
            _n = 5;
        }
        else if (labelOffset>=8) {
            _n = 2;
        }
        else {
            _n = 1;
        }
        // one label every _n divisions
        for (int _x = 0; _x <= labelOffset; _x += _n) {
            _pos = (float) (plotLeft+_grid_dx*_x);
            // With yMin2 0 and _scale_dx 0.25, x=5 gives "1.25": at least one integer digit, at
            // most three decimals, no grouping.
            _value = Common.NumberFormat2(yMin2+_x*_scale_dx,1,3,0,false);
            canvas.DrawText(ba,_value,_pos,_posy,Common.Typeface.DEFAULT,labelTextSize,xLabelColor,BA.getEnumFromString(Paint.Align.class, "CENTER"));
        }

        _posx = plotLeft-Common.DipToCurrent(2)*screenRatio;
        _oft = (float) (canvas.MeasureStringHeight("A",Common.Typeface.DEFAULT,measureTextSize)/(double)2);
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
            // Half the text height centres the label on its line; the top label is not snapped to
            // plotTop.
            _posy2 = (tickLabelPadding-_grid_dy*_y)+_oft;
            _value = Common.NumberFormat2(originX+_y*_scale_dy,1,3,0,false);
            // inner labels keep only their last three characters
            if (_value.length()>3 && originX>0 && _y>0 && _y<=yDivisions-_n) {
                _value = _value.substring(_value.length()-3);
            }
            canvas.DrawText(ba,_value,_posx,_posy2,Common.Typeface.DEFAULT,labelTextSize,yLabelColor,BA.getEnumFromString(Paint.Align.class, "RIGHT"));
        }

        // Labels appear once xAxisPanel is next invalidated.
        return "";
    }
    public String  _drawrightlabels(long _drawcolor) throws Exception{
        float _posx =0f;
        float _posy =0f;
        int _n =0;
        float _pos =0f;
        String _value = "";

        // This equals margin + plotLeft - 18dip*screenRatio.
        _posx = plotLeft*2+_grid_dx*labelOffset-Common.DipToCurrent(18)*screenRatio;
        _posy = (float) (canvas.MeasureStringHeight("A",Common.Typeface.DEFAULT,measureTextSize)/(double)2);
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
            _pos = (tickLabelPadding-_grid_dy*_y)+_posy;
            _value = Common.NumberFormat2(originX+_y*_scale_dy,1,3,0,false);
            canvas.DrawText(ba,_value,_posx,_pos,Common.Typeface.DEFAULT,labelTextSize,(int) (_drawcolor),BA.getEnumFromString(Paint.Align.class, "RIGHT"));
        }

        return "";
    }

}
