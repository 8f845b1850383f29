/*
 * Wraps Android's android.media.audiofx.Visualizer through a reflective JavaObject and routes its
 * captured audio to an event target and a wavdraw drawer. _initialize must run first: it builds
 * the runtime, stores the event target and creates the native Visualizer for an audio session.
 * _setcapturelistener installs a listener proxy whose callbacks arrive in _ondatacapture_event,
 * which forwards the data to subs on the event target. While _capturing is true, it also passes
 * waveform data to the drawer set up by _initializedraw. _startcapture and _stopcapture toggle
 * that flag together with drawing, and _disposevisualizer detaches the listener.
 */
package yyy.MMUSE;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class vizualizer extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the reflected sub table is loaded on the first instance only and then shared by
     * every later instance.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is created once per instance, so repeated initialize calls reuse it and only
        // rerun the globals setup below.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "yyy.MMUSE.vizualizer");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Either path runs _class_globals, which replaces the native wrapper, panel and drawer and
        // clears _capturing.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", vizualizer.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.object.JavaObject _nativevisualizer = null;
public Object _eventtarget = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel = null;
public yyy.MMUSE.wavdraw _wavedraw = null;
public boolean _capturing = false;
public derez.circleseek.size _sizehelper = null;
public yyy.MMUSE.main _mainmodule = null;
public yyy.MMUSE.scale _scalehelper = null;
public yyy.MMUSE.graph _graphmodule = null;
public yyy.MMUSE.tone _tonehelper = null;
public yyy.MMUSE.starter _starterhelper = null;
public yyy.MMUSE.reaction _reactionhelper = null;
public String  _class_globals() throws Exception{
_nativevisualizer = new anywheresoftware.b4j.object.JavaObject();
_eventtarget = new Object();
_panel = new anywheresoftware.b4a.objects.PanelWrapper();
_wavedraw = new yyy.MMUSE.wavdraw();
_capturing = false;
return "";
}
public String  _initializedraw(int _drawmode,int _drawstate,anywheresoftware.b4a.objects.PanelWrapper _thepanel,int _resolution) throws Exception{
_panel = _thepanel;
// The drawer created in _class_globals receives the drawing mode, state, panel and resolution
// here.
_wavedraw._initialize(ba,_drawmode,_drawstate,_thepanel,_resolution);
return "";
}
public int  _getcapturesize() throws Exception{
// Casting Null to Object[] calls the native method with no arguments.
return (int)(BA.ObjectToNumber(_nativevisualizer.RunMethod("getCaptureSize",(Object[])(__c.Null))));
}
public int[]  _getcapturesizerange() throws Exception{
return (int[])(_nativevisualizer.RunMethod("getCaptureSizeRange",(Object[])(__c.Null)));
}
public int  _getdrawgain() throws Exception{
return _wavedraw._getgainsetting();
}
public float  _getdrawzoom() throws Exception{
return _wavedraw._getzoom();
}
public boolean  _getenabled() throws Exception{
return BA.ObjectToBoolean(_nativevisualizer.RunMethod("getEnabled",(Object[])(__c.Null)));
}
public byte[]  _getfftdata() throws Exception{
byte[] _rslt = null;
// The native call fills a buffer sized to the current capture size
_rslt = new byte[_getcapturesize()];
_nativevisualizer.RunMethod("getFft",new Object[]{(Object)(_rslt)});
return _rslt;
}
/**
 * Called statically on the Visualizer class, so it does not use the instance built by _initialize.
 */
public int  _getmaxcapturerate() throws Exception{
anywheresoftware.b4j.object.JavaObject _vc = null;
_vc = new anywheresoftware.b4j.object.JavaObject();
_vc.InitializeStatic("android.media.audiofx.Visualizer");
return (int)(BA.ObjectToNumber(_vc.RunMethod("getMaxCaptureRate",(Object[])(__c.Null))));
}
public int  _getmeasurementmode() throws Exception{
return (int)(BA.ObjectToNumber(_nativevisualizer.RunMethod("getMeasurementMode",(Object[])(__c.Null))));
}
public yyy.MMUSE.vizualizer._peakrms  _getmeasurementpeakrms() throws Exception{
anywheresoftware.b4j.object.JavaObject _r = null;
yyy.MMUSE.vizualizer._peakrms _pr = null;
_r = new anywheresoftware.b4j.object.JavaObject();
// The native call fills this fresh MeasurementPeakRms, and its mPeak and mRms fields are then
// copied into a _peakrms.
_r.InitializeNewInstance("android.media.audiofx.Visualizer.MeasurementPeakRms",(Object[])(__c.Null));
_nativevisualizer.RunMethod("getMeasurementPeakRms",new Object[]{_r.getObject()});
_pr = new yyy.MMUSE.vizualizer._peakrms();
_pr.mPeak = (int)(BA.ObjectToNumber(_r.GetField("mPeak")));
_pr.mRMS = (int)(BA.ObjectToNumber(_r.GetField("mRms")));
return _pr;
}
public int  _getsamplingrate() throws Exception{
return (int)(BA.ObjectToNumber(_nativevisualizer.RunMethod("getSamplingRate",(Object[])(__c.Null))));
}
public int  _getscalingmode() throws Exception{
return (int)(BA.ObjectToNumber(_nativevisualizer.RunMethod("getScalingMode",(Object[])(__c.Null))));
}
public byte[]  _getwaveform() throws Exception{
byte[] _rslt = null;
// Like _getfftdata, the buffer length follows the current capture size, so call _setcapturesize
// first to change it.
_rslt = new byte[_getcapturesize()];
_nativevisualizer.RunMethod("getWaveForm",new Object[]{(Object)(_rslt)});
return _rslt;
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _eventtgt,int _session) throws Exception{
innerInitialize(_ba);
_eventtarget = _eventtgt;
// Attach to the given audio session; session 0 (the output mix) is passed like any other
_nativevisualizer.InitializeNewInstance("android.media.audiofx.Visualizer",new Object[]{(Object)(_session)});
// Resets the elapsed-time counter that is held in the main module.
_mainmodule._elapsedms = (double) (0);
return "";
}
// Raised by the OnDataCaptureListener proxy created in _setcapturelistener
public Object  _ondatacapture_event(String _methodname,Object[] _args) throws Exception{
byte[] _b = null;
int _n = 0;
// The listener passes its arguments as (visualizer, data, sampling rate), so index 1 is the byte
// buffer and index 2 is the rate.
_b = (byte[])(_args[(int) (1)]);
_n = (int)(BA.ObjectToNumber(_args[(int) (2)]));
// The double cast avoids integer division: a rate of 44100000 gives 1000/44100000, about
// 0.0000227. A rate of 0 would give Infinity instead of throwing.
_mainmodule._capturei = 1000/(double)(_n);
// The callback name picks the case, and any other name matches neither case and falls through to
// the return.
switch (BA.switchObjectToInt(_methodname,"onFftDataCapture","onWaveFormDataCapture")) {
case 0: {
// FFT data reaches the target only if it defines FFT_Capture, while waveform data depends on a
// main-module flag and is not checked this way.
if (__c.SubExists(ba,_eventtarget,"FFT_Capture")) { 
__c.CallSubNew3(ba,_eventtarget,"FFT_Capture",(Object)(_b),(Object)(_n));
}
 break; }
case 1: {
if (_mainmodule._wavecaptureon) { 
__c.CallSubNew3(ba,_eventtarget,"Wave_Capture",(Object)(_b),(Object)(_n));
}
if (_capturing==__c.True) { 
_wavedraw._wave_capture(_b,_n);
 }
 break; }
}
return __c.True;
}
public String  _releasevisualizer() throws Exception{
_nativevisualizer.RunMethod("release",(Object[])(__c.Null));
return "";
}
/**
 * Runs the same drawing path as the waveform case, but it does not notify the event target.
 */
public Object  _rawapicapture(byte[] _b,int _n) throws Exception{
if (_capturing==__c.True) { 
_wavedraw._wave_capture(_b,_n);
 }
return __c.True;
}
public String  _setcapturesize(int _size) throws Exception{
_nativevisualizer.RunMethod("setCaptureSize",new Object[]{(Object)(_size)});
return "";
}
public int  _setcapturelistener(int _maxrate,boolean _waveform,boolean _fft) throws Exception{
Object _rslt = null;
// The "ondatacapture" prefix ties the proxy's callbacks to _ondatacapture_event. The native status
// code from setDataCaptureListener is returned to the caller.
_rslt = _nativevisualizer.CreateEvent(ba,"android.media.audiofx.Visualizer.OnDataCaptureListener","ondatacapture",__c.Null);
return (int)(BA.ObjectToNumber(_nativevisualizer.RunMethod("setDataCaptureListener",new Object[]{_rslt,(Object)(_maxrate),(Object)(_waveform),(Object)(_fft)})));
}
public String  _setdrawrate(int _rate) throws Exception{
_wavedraw._setdrawrate(_rate);
return "";
}
public String  _setdrawgain(int _thegain) throws Exception{
_wavedraw._setgain(_thegain);
return "";
}
public String  _setdrawzoom(float _dzoom) throws Exception{
_wavedraw._setzoom(_dzoom);
return "";
}
public String  _setenabled(boolean _vz) throws Exception{
_nativevisualizer.RunMethod("setEnabled",new Object[]{(Object)(_vz)});
return "";
}
public String  _setmeasurementmode(int _mode) throws Exception{
_nativevisualizer.RunMethod("setMeasurementMode",new Object[]{(Object)(_mode)});
return "";
}
public String  _setscalingmode(int _mode) throws Exception{
_nativevisualizer.RunMethod("setScalingMode",new Object[]{(Object)(_mode)});
return "";
}
public String  _disposevisualizer() throws Exception{
// Detach the capture listener before stopping any drawing in progress
_nativevisualizer.RunMethod("setDataCaptureListener",new Object[]{__c.Null,(Object)(0),(Object)(__c.False),(Object)(__c.False)});
if (_capturing==__c.True) { 
_wavedraw._stopdrawing();
_capturing = __c.False;
 }
return "";
}
public String  _startcapture() throws Exception{
// Drawing starts before the flag is set, so no capture reaches the drawer before drawing has
// begun.
_wavedraw._startdrawing();
_capturing = __c.True;
return "";
}
public String  _stopcapture() throws Exception{
// The flag is cleared first, so callbacks arriving during the stop no longer feed the drawer.
_capturing = __c.False;
_wavedraw._stopdrawing();
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender and then reports that no sub is handled through this delegator.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
/**
 * Plain holder for a peak and RMS pair. Initialize marks it initialized and zeroes both values.
 */
public static class _peakrms{
public boolean IsInitialized;
public int mPeak;
public int mRMS;
public void Initialize() {
IsInitialized = true;
mPeak = 0;
mRMS = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
