/*
 * Drives a wavdraw instance that captures and draws audio waveforms, and passes most settings
 * straight through to it. _setup initializes the drawer with the panel, channel, interval and
 * buffer size. _startrecording and _stoprecording toggle the _recording flag together with the
 * drawer's drawing. _onwave and _onwave2 forward captured buffers only while that flag is set. The
 * buffer-size and scale accessors read and write the drawer's gain and zoom. _class_globals
 * replaces the drawer with a new, uninitialized instance, so _setup has to run before recording
 * starts or _draw is called.
 */
package yyy.MMUSE;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class recordviz extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the BA once per instance and caches the sub table per class. It then resets every
     * field through _class_globals, either by reflection or by raising the event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "yyy.MMUSE.recordviz");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", yyy.MMUSE.recordviz.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel = null;
public yyy.MMUSE.wavdraw _wavedrawer = null;
public boolean _recording = false;
public int _channel = 0;
public int _intervalms = 0;
public boolean _initialized = false;
public boolean _enabled = false;
public derez.circleseek.size _sizer = null;
public yyy.MMUSE.main _main = null;
public yyy.MMUSE.scale _scale = null;
public yyy.MMUSE.graph _graph = null;
public yyy.MMUSE.tone _tone = null;
public yyy.MMUSE.starter _starter = null;
public yyy.MMUSE.reaction _reaction = null;
public String  _class_globals() throws Exception{
_panel = new anywheresoftware.b4a.objects.PanelWrapper();
_wavedrawer = new yyy.MMUSE.wavdraw();
_recording = false;
_channel = 0;
_intervalms = 0;
_initialized = false;
_enabled = false;
return "";
}
/**
 * Forwards the destination rectangle, colour, fill flag and line width to the drawer's clipped
 * bitmap drawing.
 */
public String  _draw(CanvasWrapper.RectWrapper _destrect,long _color,boolean _filled,int _width) throws Exception{
_wavedrawer._drawbitmapclipped(_destrect,_color,_filled,_width);
return "";
}
/**
 * _initialized changes only through _setinitialized and is independent of _initialize.
 */
public boolean  _getinitialized() throws Exception{
return _initialized;
}
public int  _getblocksize() throws Exception{
return 0;
}
/**
 * "Buffer size" here is the drawer's gain setting, the same value _setbuffersize writes.
 */
public int  _getbuffersize() throws Exception{
return _wavedrawer._getgainsetting();
}
public float  _getscale() throws Exception{
return _wavedrawer._getzoom();
}
public int  _getchannel() throws Exception{
return _channel;
}
public int  _getintervalms() throws Exception{
return _intervalms;
}
public int  _getmaxlevel() throws Exception{
return 1;
}
public String  _initialize(anywheresoftware.b4a.BA _ba,int _channel1,int _intervalms1) throws Exception{
innerInitialize(_ba);
_channel = _channel1;
// The stored value is the argument times 1000, so an argument of 5 is stored as 5000.
_intervalms = _intervalms1*1000;
_enabled = true;
return "";
}
public String  _disable() throws Exception{
_enabled = false;
return "";
}
public Object  _onwave(byte[] _buffer,int _samplerate) throws Exception{
// Buffers that arrive while not recording are dropped, yet true is returned either way.
if (_recording) {
// The sample rate reaches the drawer multiplied by 1000, so 44 becomes 44000.
_wavedrawer._wave_capture(_buffer,_samplerate*1000);
}
return true;
}
public Object  _onwave2(byte[] _buffer,int _samplerate) throws Exception{
if (_recording) {
_wavedrawer._wave2_capture(_buffer,_samplerate*1000);
}
return true;
}
public String  _setbuffersize(int _bufsize) throws Exception{
_wavedrawer._setgain(_bufsize);
return "";
}
public String  _setchannel(int _ch) throws Exception{
_channel = _ch;
return "";
}
public String  _setinitialized(boolean _d) throws Exception{
_initialized = _d;
return "";
}
public String  _setmaxlevel(int _item) throws Exception{
return "";
}
public String  _setminlevel(int _item) throws Exception{
return "";
}
public String  _setmode(int _m) throws Exception{
_wavedrawer._setmode(_m);
return "";
}
public String  _setzoom(float _f) throws Exception{
_wavedrawer._setzoom(_f);
return "";
}
/**
 * The _channel parameter goes only to the drawer and leaves the field set by _initialize or
 * _setchannel unchanged. The interval is converted from seconds to milliseconds before it is
 * passed on.
 */
public String  _setup(int _channel,int _intervalsec,PanelWrapper _panelarg,int _bufsize) throws Exception{
_panel = _panelarg;
_wavedrawer._initialize(ba,_channel,_intervalsec*1000,_panelarg,_bufsize);
return "";
}
public String  _startrecording() throws Exception{
_recording = true;
_wavedrawer._startdrawing();
return "";
}
/**
 * Unlike _finish, this calls _stopdrawing even when recording was never started.
 */
public String  _stoprecording() throws Exception{
_recording = false;
_wavedrawer._stopdrawing();
return "";
}
/**
 * The guard means that repeated calls, or a call without a prior start, do not stop the drawer
 * again.
 */
public String  _finish() throws Exception{
if (_recording) {
_wavedrawer._stopdrawing();
_recording = false;
}
return "";
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
