/*
 * Runs the launcher screen on the B4A runtime. onCreate builds or reuses the process-wide BA,
 * WaitForLayout polls until the layout has a size, and afterFirstLayout then runs the process
 * globals, _globals and activity_create before the first activity_resume. Lifecycle, menu and key
 * callbacks become named events that processBA raises on the underscore methods below. The record
 * and output buttons share one wave panel and the time globals, so starting either stops the other
 * first. The spectrum and Share buttons both choose their WAV through _pickwavfile.
 */
package yyy.MMUSE;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.audio.AudioStreamer;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.streams.File;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.jalmevik.b4a.androidresources.AndroidResources;

/**
 * The launcher activity. Its process globals are the app's strings and the settings that tone, plot,
 * wavdraw and the visualizers read; its screen starts the tone screen, the spectrum of a WAV, the
 * live waveforms of the microphone and of the audio output, and Share.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * This is the instance that events act on. onCreate and onResume set it, and onPause clears it
	 * unless dontPause is set. Every delayed step compares against it, so a replaced instance
	 * stops early.
	 */
	public static main mostCurrent;
	/**
	 * Set once WaitForLayout sees a measured layout. Each onCreate resets it so the new instance
	 * waits again.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of this process has run. It is passed as firsttime and
	 * gates the SHELL event.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals. Both main and starter call it, and the globals still run
     * only once.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * A paused, unfinished instance, held weakly so that a later onCreate can finish it. onDestroy
     * clears it.
     */
    public static WeakReference<Activity> previousOne;
    public static boolean dontPause;
    /**
     * Cached results of subExists for the key events, null until the first key press.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public static Map _stringmap;
    public static Map _s;
    public static Map _labels;
    public static Map _messages;
    /**
     * _pickwavfile pairs this folder with tone's saved name, and savegraph_click writes
     * spectrum.png here.
     */
    public static String _storagedir = "";
    public static String _recorddir = "";
    public static boolean _apprunning;
    public static double _elapsedms;
    public static double _capturei;
    public static boolean _wavecaptureon;
    public static int _pixelcount;
    public static int _waveformat;
    public static double _currenttime;
    /**
     * Seconds of wave received since the last start. Each buffer adds its sample count times
     * _pixelscale.
     */
    public static double _totaltime;
    public static double _timescale;
    public static double _pixelscale;
    public static float _gridunit;
    public static float _labelsize;
    public static boolean _showtoast;
    public static boolean _resetpending;
    public static boolean _islast;
    public static int _bitspersample;
    public static String _wavfilepath = "";
    public static String _wavfilename = "";
    public static double _windowstart;
    public static double _windowend;
    public static boolean _debugenabled;
    public static float _lineheight;
    public static float _textsize;
    /**
     * Created in _process_globals but initialized only on the first activity_create, so one
     * streamer serves every activity instance.
     */
    public static AudioStreamer _recorder;
    /**
     * The share button initializes this on first use, and its _sharedpath receives a copy of the
     * WAV.
     */
    public static fileprovider _share;
    public anywheresoftware.b4a.keywords.Common __c = null;
    public ButtonWrapper _tonebutton = null;
    public ButtonWrapper _spectrumbutton = null;
    public ButtonWrapper _sharebutton = null;
    public ButtonWrapper _recordbutton = null;
    public ButtonWrapper _outputbutton = null;
    public PanelWrapper _graphpanel = null;
    public PanelWrapper _wavepanel = null;
    /**
     * _globals recreates these for every new activity, so plot and visualizer objects never carry
     * over to a later screen.
     */
    public plot _spectrum = null;
    public recordviz _recviz = null;
    public vizualizer _viz = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// The first instance creates one process-wide BA. Later instances reuse it and finish any
		// earlier instance still alive.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "yyy.MMUSE", "yyy.MMUSE.main");
			processBA.loadHtSubs(this.getClass());
	        // The density is stored once per process so BALayout can scale dips for every later
	        // instance.
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // The activity stays paused until the first layout pass is done and activity_create has
        // run.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (fullScreen) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
        // This stays null until afterFirstLayout stores a weak reference to the new activity's BA.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset so that WaitForLayout runs again for this instance even after an earlier instance
		// finished its layout.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // startFromActivity is handed wl as well. Only when it returns true is the first poll
        // posted here, 5 ms later.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls on the main handler until the layout has a width, then runs afterFirstLayout once on
	 * the current instance. A finished wait or a missing instance ends the loop.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means no layout pass has happened yet, so this polls every 5 ms.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// This pins the layout to its measured size so later view placement uses fixed pixels.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have become current while this one waited.
        if (this != mostCurrent)
			return;
		// The activity BA is tied to this layout and to processBA, so views that activity_create
		// loads go into this screen.
		activityBA = new BA(this, layout, processBA, "yyy.MMUSE", "yyy.MMUSE.main");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // View ids restart from 0 for the new layout.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "yyy.MMUSE.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals come first, then the per-activity view wrappers, before activity_create
        // uses either.
        initializeProcessGlobals();
		initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        // isFirst flips only after activity_create returns, so firsttime is true exactly once per
        // process.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may have started or finished another activity, so resume only if this
		// one is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Rebuilds the options menu so that items added in activity_create, such as Save graph,
        // appear. Reflection keeps the call off levels below API 11.
        if (Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * onCreateOptionsMenu turns this list into menu entries each time the menu is built.
	 */
	public void addMenuItem(B4AMenuItem bmi) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(bmi);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar's home button is enabled only when activity_actionbarhomeclick
            // exists, with getActionBar reached by reflection.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// A hook that returns true takes over the menu entirely.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;		
		// Returning false here means no menu is shown.
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);			
            if (Build.VERSION.SDK_INT >= 11) {
				try {
                    // Items marked addToBar go into the action bar through setShowAsAction(1),
                    // reached by reflection.
                    if (bmi.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event becomes the lowercased name plus "_click", for example "savegraph_click".
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // This id raises activity_actionbarhomeclick. Other items fall to the superclass, since each
    // menu item carries its own click listener.
    if (item.getItemId() == 16908332) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Hooks may change the menu first, and the menu is always shown.
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // Raised only when the sub exists, carrying the new focus state.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises the item's event from the UI thread, passing the item's title as the first argument.
	 */
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * The class that event code passes as this module, as _outputbutton_click and
     * _spectrumbutton_click do.
     */
    public static Class<?> getObject() {
		return main.class;
	}

	/**
	 * Hooks see the key first. After that, activity_keypress, if it exists, decides whether the
	 * key is consumed; otherwise the system handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
        // The lookup is cached after the first key press.
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // On API 18 and above, Back is handled from a posted message rather than inside
            // onKeyDown. Returning true keeps the system from acting on it meanwhile.
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
			    // Other keys, and Back below API 18, are decided at once. A false result falls
			    // through to the system.
			    boolean res = new HandleKeyDelayed().runDirectly(keyCode);
		        if (res)
                    return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Carries the key code for the posted Back case. run ignores the result because onKeyDown has
	 * already returned true.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
		    // A null or true result consumes the key. False lets Back finish the activity and
		    // passes other keys to the system.
		    if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
                return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		// Cached like onKeyDown. A null or true result consumes the key; false lets the system
		// handle it.
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// The new intent replaces the one getIntent returns, so later event code reads it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // There is nothing to pause before afterFirstLayout has made _activity.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		// Any open message box is dismissed before activity_pause runs.
		Msgbox.dismiss(true);
        // With dontPause set, the pause event still fires, but the BA stays active and mostCurrent
        // is kept.
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        // mostCurrent is this instance here, so activity_pause always fires, with UserClosed taken
        // from isFinishing.
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A non-finishing instance is remembered so the next instance's onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// A destroyed instance is not finished again by a later onCreate.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// Resume is posted rather than raised, so it runs after onResume returns and behind
        	// any work already queued.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly so that a pending message does not keep a finished activity alive.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            main current = mostCurrent;
			// Resume is skipped if another instance took over after this message was posted.
			if (current == null || current != activity.get())
				return;
		    processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    if (current != mostCurrent)
                return;
            processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      Intent data) {
		// The BA gets the full result. Hooks then see only the request and result codes, not the
		// data.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises globals, which runs _globals and makes fresh view and helper objects for this
	 * instance.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // Each permission raises its own event carrying a granted flag.
        for (int i = 0;i < permissions.length;i++) {
            // 0 is PackageManager.PERMISSION_GRANTED, so the flag is true only for granted
            // permissions. Events are raised in the order the permissions are given.
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

/**
 * afterFirstLayout and starter's onCreate both call this, and whichever comes first runs every
 * module's globals.
 */
public static void initializeProcessGlobals() {
    // Runs every module's process globals once per process, main's first since the others read its
    // strings.
    if (main.processGlobalsRun == false) {
	    main.processGlobalsRun = true;
		try {
		    main._process_globals();
            starter._process_globals();
            tone._process_globals();
            graph._process_globals();
            scale._process_globals();
            reaction._process_globals();
        } catch (Exception e) {
			// Any module's failure is rethrown unchecked. processGlobalsRun is already true, so a
			// later call does not run them again.
			throw new RuntimeException(e);
		}
    }
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// main.bal fills the button and panel wrappers that _globals made, and their texts then come from
// the strings map.
mostCurrent._activity.LoadLayout("main.bal",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(_stringmap.Get((Object)("Mobile_MMUSE"))));
_apprunning = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._tonebutton.setText(BA.ObjectToCharSequence(_stringmap.Get((Object)("Tone_Generator"))));
mostCurrent._spectrumbutton.setText(BA.ObjectToCharSequence(_stringmap.Get((Object)("Audio_Spectrum"))));
mostCurrent._sharebutton.setText(BA.ObjectToCharSequence(_stringmap.Get((Object)("Share"))));
mostCurrent._recordbutton.setText(BA.ObjectToCharSequence(_stringmap.Get((Object)("Record"))));
mostCurrent._outputbutton.setText(BA.ObjectToCharSequence(_stringmap.Get((Object)("Output"))));
if (_firsttime) { 
// The microphone's streamer is a process global: 44100 Hz, mono, 16 bits, as _pixelscale says.
_recorder.Initialize(processBA,"recorder",44100,anywheresoftware.b4a.keywords.Common.True,(int) (16),3);
 };
// Items are added on every create, since each activity instance starts with an empty menu list.
_addmenuitems();
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// The live waveforms draw on this screen's panel, so they end with it.
_stoprecord();
_stopoutput();
return "";
}
public static String  _addmenuitems() throws Exception{
BitmapDrawable _bd = null;
_bd = new BitmapDrawable();
// GetAndroidDrawable throws if the name is not a field of android.R.drawable, and the cast expects
// a bitmap drawable.
_bd = (BitmapDrawable) AbsObjectWrapper.ConvertToWrapper(_bd,(android.graphics.drawable.BitmapDrawable)(AndroidResources.GetAndroidDrawable("ic_menu_save")));
// The event name "SaveGraph" reaches savegraph_click.
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(_stringmap.Get((Object)("Save_graph"))),"SaveGraph",_bd.getBitmap(),anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Runs from initializeGlobals before activity_create. The wrappers stay empty until LoadLayout in
 * _activity_create sets them.
 */
public static String  _globals() throws Exception{
mostCurrent._tonebutton = new ButtonWrapper();
mostCurrent._spectrumbutton = new ButtonWrapper();
mostCurrent._sharebutton = new ButtonWrapper();
mostCurrent._recordbutton = new ButtonWrapper();
mostCurrent._outputbutton = new ButtonWrapper();
mostCurrent._graphpanel = new PanelWrapper();
mostCurrent._wavepanel = new PanelWrapper();
mostCurrent._spectrum = new plot();
mostCurrent._recviz = new recordviz();
mostCurrent._viz = new vizualizer();
return "";
}
public static String  _outputbutton_click() throws Exception{
// A second click ends the output's waveform.
if (_wavecaptureon) { 
_stopoutput();
return "";
 };
// The microphone waveform stops first so that only one source draws on the wave panel.
_stoprecord();
// The Visualizer gives 8-bit unsigned samples (format 1).
_waveformat = (int) (1);
_currenttime = 0;
_totaltime = 0;
// Both buttons set tag 0 on the panel at each start, together with zeroed times.
mostCurrent._wavepanel.setTag((Object)(0));
mostCurrent._viz._initialize(mostCurrent.activityBA,main.getObject(),(int) (0));
// 1024 samples a capture, the draw's resolution below.
mostCurrent._viz._setcapturesize((int) (1024));
mostCurrent._viz._initializedraw((int) (1),(int) (64),mostCurrent._wavepanel,(int) (1024));
mostCurrent._viz._setdrawgain((int) (64));
// Captures are requested at the rate that _getmaxcapturerate reports.
mostCurrent._viz._setcapturelistener(mostCurrent._viz._getmaxcapturerate(),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False);
mostCurrent._viz._setenabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._viz._startcapture();
// Captures are forwarded to wave_capture while this is set.
_wavecaptureon = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._outputbutton.setText(BA.ObjectToCharSequence(_stringmap.Get((Object)("Stop"))));
return "";
}
// The WAV that the spectrum and Share use: the tone saved last, else _wavfilepath and _wavfilename.
public static boolean  _pickwavfile() throws Exception{
if (tone._savedfilename.length()>0) { 
_wavfilepath = _storagedir;
_wavfilename = tone._savedfilename;
 };
// Suppose tone saved "a.wav". The path becomes _storagedir and the name "a.wav", and only that
// file is checked. With no saved tone and an empty _wavfilename, the toast shows just the message
// and false is returned.
if (_wavfilename.length()>0 && File.Exists(_wavfilepath,_wavfilename)) { 
return anywheresoftware.b4a.keywords.Common.True;};
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(_wavfilename+BA.ObjectToString(_stringmap.Get((Object)("_does_not_exist_")))),anywheresoftware.b4a.keywords.Common.True);
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Called once per process from initializeProcessGlobals. strings.txt in the assets is read as a
 * map of keys to texts.
 */
public static String  _process_globals() throws Exception{
// One strings file serves the four names.
_stringmap = File.ReadMap(File.getDirAssets(),"strings.txt");
_s = _stringmap;
_labels = _stringmap;
_messages = _stringmap;
_storagedir = File.getDirInternal();
// An empty record folder makes tone save into _storagedir.
_recorddir = "";
_apprunning = anywheresoftware.b4a.keywords.Common.False;
_elapsedms = 0;
_capturei = 0;
_wavecaptureon = anywheresoftware.b4a.keywords.Common.False;
_pixelcount = (int) (0);
// The microphone format is the default until a button sets one.
_waveformat = (int) (2);
_currenttime = 0;
_totaltime = 0;
_timescale = 1;
// seconds per sample at 44100 Hz
_pixelscale = 1/(double)44100;
// Grid and line sizes are 4 dip converted to pixels, so they scale with screen density.
_gridunit = (float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4)));
_labelsize = (float) (12);
_showtoast = anywheresoftware.b4a.keywords.Common.False;
_resetpending = anywheresoftware.b4a.keywords.Common.False;
_islast = anywheresoftware.b4a.keywords.Common.False;
_bitspersample = (int) (16);
_wavfilepath = _storagedir;
_wavfilename = "";
// An empty window (end not after start) plots the whole file.
_windowstart = 0;
_windowend = 0;
_debugenabled = anywheresoftware.b4a.keywords.Common.False;
_lineheight = (float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4)));
_textsize = (float) (14);
_recorder = new AudioStreamer();
_share = new fileprovider();
return "";
}
public static String  _recordbutton_click() throws Exception{
// A second click ends the microphone's waveform.
if (mostCurrent._recviz._recording) { 
_stoprecord();
return "";
 };
// Output capture stops first, since the two sources share the wave panel.
_stopoutput();
// Signed bytes, one a sample, from the microphone's 16-bit PCM (format 2).
_waveformat = (int) (2);
_currenttime = 0;
_totaltime = 0;
mostCurrent._wavepanel.setTag((Object)(0));
mostCurrent._recviz._initialize(mostCurrent.activityBA,(int) (1),(int) (1));
// One second of samples (44100) across the panel.
mostCurrent._recviz._setup((int) (1),(int) (1),mostCurrent._wavepanel,(int) (44100));
mostCurrent._recviz._setbuffersize((int) (64));
// recviz starts before the streamer, so it is already recording when the first buffer reaches
// _onwave.
mostCurrent._recviz._startrecording();
_recorder.StartRecording();
mostCurrent._recordbutton.setText(BA.ObjectToCharSequence(_stringmap.Get((Object)("Stop"))));
return "";
}
public static String  _recorder_recordbuffer(byte[] _buffer) throws Exception{
// wavdraw reads one signed byte a sample, as the Visualizer gives: each 16-bit sample's high byte.
byte[] _b = new byte[_buffer.length/2];
// For bytes 0x10, 0x20, 0x30, 0x40 the loop keeps 0x20 and 0x40. A trailing odd byte is dropped by
// the halving.
for (int _i = 0; _i < _b.length; _i++) { _b[_i] = _buffer[2*_i+1]; }
// wavdraw shows the span from _currenttime to _totaltime, which the data received so far ends.
_totaltime = _totaltime+_b.length*_pixelscale;
// The rate is given in kHz; recordviz multiplies it by 1000.
mostCurrent._recviz._onwave(_b,(int) (44));
return "";
}
public static String  _savegraph_click() throws Exception{
// Nothing happens until the spectrum has been shown once. The PNG goes to _storagedir as
// spectrum.png.
if (mostCurrent._spectrum.IsInitialized()) { 
mostCurrent._spectrum.saveGraph(_storagedir,"spectrum.png");};
return "";
}
public static String  _sharebutton_click() throws Exception{
IntentWrapper _in = null;
if (anywheresoftware.b4a.keywords.Common.Not(_pickwavfile())) { 
return "";};
if (anywheresoftware.b4a.keywords.Common.Not(_share.IsInitialized())) { 
_share._initialize(processBA);};
// The WAV is copied into the provider's shared folder, replacing an earlier copy of that name,
// before its URI is attached.
java.nio.file.Files.copy(new java.io.File(_wavfilepath,_wavfilename).toPath(),new java.io.File(_share._sharedpath,_wavfilename).toPath(),java.nio.file.StandardCopyOption.REPLACE_EXISTING);
_in = new IntentWrapper();
_in.Initialize(Intent.ACTION_SEND,"");
_share._attachfileuri(_in,_wavfilename);
// The URI that _attachfileuri leaves as the intent's data is also passed as EXTRA_STREAM.
_in.PutExtra(Intent.EXTRA_STREAM,_in.getObject().getData());
// Started from mostCurrent, so this needs a current screen.
mostCurrent.startActivity(_in.getObject());
return "";
}
public static String  _spectrumbutton_click() throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(_pickwavfile())) { 
return "";};
// The plot makes its own graph panel inside graphpanel, the first time.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._spectrum.IsInitialized())) { 
mostCurrent._spectrum._initialize(mostCurrent.activityBA,main.getObject(),"");
mostCurrent._spectrum.attachGraphPanel(mostCurrent._graphpanel,(int) (0),(int) (0),mostCurrent._graphpanel.getWidth(),mostCurrent._graphpanel.getHeight());
 };
// updateLayout draws only above mode 1: it copies the titles and draws the series.
if (mostCurrent._spectrum._plotgraph()) { 
mostCurrent._spectrum.plotMode = (int) (2);
mostCurrent._spectrum.updateLayout();
 };
return "";
}
/**
 * Does nothing unless output capture is on. The flag is cleared first, then the visualizer is
 * stopped, disabled and freed, in that order.
 */
public static String  _stopoutput() throws Exception{
if (_wavecaptureon) { 
_wavecaptureon = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._viz._stopcapture();
mostCurrent._viz._setenabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._viz._disposevisualizer();
mostCurrent._viz._releasevisualizer();
mostCurrent._outputbutton.setText(BA.ObjectToCharSequence(_stringmap.Get((Object)("Output"))));
 };
return "";
}
public static String  _stoprecord() throws Exception{
// Does nothing unless recviz is recording. The streamer stops before recviz does.
if (mostCurrent._recviz._recording) { 
_recorder.StopRecording();
mostCurrent._recviz._stoprecording();
mostCurrent._recordbutton.setText(BA.ObjectToCharSequence(_stringmap.Get((Object)("Record"))));
 };
return "";
}
public static String  _tonebutton_click() throws Exception{
// Opens tone as its own activity. A file name saved there later steers _pickwavfile.
mostCurrent.startActivity(new Intent(mostCurrent,tone.class));
return "";
}
// Raised by vizualizer for each waveform capture while _wavecaptureon is set.
public static String  _wave_capture(byte[] _b,int _n) throws Exception{
// Each capture adds _capturei to _elapsedms and its length times _pixelscale to _totaltime; 1024
// bytes add about 0.0232 s.
_elapsedms = _elapsedms+_capturei;
_totaltime = _totaltime+_b.length*_pixelscale;
return "";
}
}
