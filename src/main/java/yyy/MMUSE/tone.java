/*
 * Generates sine tones at a chosen frequency, volume and length, plays them through an
 * AudioStreamer, sweeps them up or down between a lower and an upper frequency, and can record
 * what is played into a 16-bit mono wave file. The audio state lives in static fields, so
 * frequencies, volume, duration, interval and the open output file outlive a recreated screen.
 * Views are rebuilt in _activity_create and refilled in _activity_resume. Sliders and text fields
 * write _currentfreq, _volume, _durationms and _intervalms, and most of them rebuild _samplebuffer
 * through _create_sample; the timer1 tick then writes that buffer again or advances a sweep. A
 * button tag of "Stop" means idle and "Play" means running. Recording is opened by the save-tone
 * flow and closed by a long click on the stop button.
 */
package yyy.MMUSE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.audio.AudioStreamer;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4j.object.JavaObject;

import derez.circleseek.hseekbar;
import derez.circleseek.size;
import derez.circleseek.vseekbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.jalmevik.b4a.androidresources.AndroidResources;

/**
 * The handlers below reach their views through the static mostCurrent, so they need a live,
 * laid-out instance.
 */
public class tone extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume, and cleared in onPause unless dontPause is set.
	 */
	public static tone mostCurrent;
	/**
	 * Reset to false in onCreate and set once WaitForLayout has seen a measured layout; a true
	 * value makes later WaitForLayout runs return at once.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only until the first activity_create of the process has run, and passed to it as the
	 * first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created once per process by the first onCreate and kept for later instances.
	 */
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = true;
    /**
     * Holds an instance that paused without finishing, so the next onCreate can finish it;
     * onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    public static boolean dontPause;
    /**
     * Looked up once, on the first key press, and cached for later presses.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    /**
     * Length of the tone in seconds, derived from the requested milliseconds inside
     * _create_sample.
     */
    public static double _sampleseconds;
    public static AudioStreamer _audiostreamer;
    public static Timer _tickttimer;
    public static double _currentfreq;
    public static double _lowerfreq;
    public static double _upperfreq;
    /**
     * The PCM tone for the current settings; rebuilt by _create_sample whenever frequency, volume
     * or duration changes, and written by play, tick and sweep.
     */
    public static byte[] _samplebuffer;
    public static double _samplerate;
    public static double _samplecount;
    public static double _sinevalue;
    public static double _volume;
    public static short _samplevalue;
    public static double _durationms;
    /**
     * Silence added between repeats: it only lengthens the timer period, since nothing in the
     * sample itself encodes it.
     */
    public static double _intervalms;
    /**
     * While true, each buffer sent to the streamer is also appended to _outputfile.
     */
    public static boolean _recording;
    /**
     * Added to _logfreq on each sweep step, times the direction.
     */
    public static double _sweepstep;
    public static double _logfreq;
    public static int _stephz;
    /**
     * 1 sweeps up, -1 sweeps down, 0 means a single tone or idle.
     */
    public static int _sweepdirection;
    /**
     * In single-tone mode, lets the tick write one more buffer once; the following tick sets it
     * back to true.
     */
    public static boolean _writeready;
    public static short _maxamplitude;
    /**
     * Count of sample bytes written after the 44-byte header; it sets both the next write offset
     * and the sizes patched into the header.
     */
    public static int _databytes;
    /**
     * Subtracted from the timer period, so the next buffer is queued this many milliseconds before
     * the previous one ends.
     */
    public static long _latencyms;
    public static String _savedfilename = "";
    public static int _channelcount;
    public static int _bitspersample;
    public static RandomAccessFile _outputfile;
    public static long _controlleft;
    public static CanvasWrapper.BitmapWrapper _playicon;
    public static CanvasWrapper.BitmapWrapper _pauseicon;
    public static CanvasWrapper.BitmapWrapper _pausealticon;
    public static CanvasWrapper.BitmapWrapper _forwardicon;
    public static CanvasWrapper.BitmapWrapper _backwardicon;
    public static long _buttontop;
    public static long _controldimension;
    public static long _controlwidth;
    public static long _controlheight;
    /**
     * Bounds used to clamp typed frequencies and to map them onto the frequency sliders.
     */
    public static double _minfreqlimit;
    public static double _maxfreqlimit;
    public Common __c = null;
    public hseekbar _lfreqseekbar = null;
    public vseekbar _vsbar2 = null;
    public vseekbar _vsbar3 = null;
    public EditTextWrapper _lfreqedittext = null;
    public EditTextWrapper _edittext2 = null;
    public EditTextWrapper _edittext3 = null;
    public EditTextWrapper _edittext4 = null;
    public vseekbar _vsbar4 = null;
    public ButtonWrapper _playbutton = null;
    public ButtonWrapper _autoscanbtn = null;
    public EditTextWrapper _ufreqedittext = null;
    public hseekbar _ufreqseekbar = null;
    public LabelWrapper _lfreqlabel = null;
    public LabelWrapper _ufreqlabel = null;
    public LabelWrapper _label2 = null;
    public LabelWrapper _label3 = null;
    public LabelWrapper _label4 = null;
    public ButtonWrapper _stopbutton = null;
    public ButtonWrapper _backscanbutton = null;
    public size _size = null;
    public main _main = null;
    public scale _scale = null;
    public graph _graph = null;
    public starter _starter = null;
    public reaction _reaction = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "yyy.MMUSE", "yyy.MMUSE.tone");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (tone).");
				p.finish();
			}
		}
        // Marked paused until afterFirstLayout runs, so no resume is reported before the views
        // exist.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (fullScreen) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
        // Dropped here and replaced in afterFirstLayout once the new layout is measured.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // If the starter helper returns true, layout polling begins after 5 ms; otherwise wl is
        // handed to the helper without being posted here.
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has a non-zero width, then fixes the layout parameters to
	 * the measured size and calls afterFirstLayout a single time.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means the view is not measured yet, so the runnable re-posts itself and
			// tries again.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Pins the measured height and width into the layout parameters.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have replaced this one while it waited for layout; only the current
        // one continues.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "yyy.MMUSE", "yyy.MMUSE.tone");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "yyy.MMUSE.tone", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals must exist before the per-instance globals and before activity_create,
        // which reads them.
        initializeProcessGlobals();
		initializeGlobals();
        
        BA.LogInfo("** Activity (tone) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// The first-time flag is cleared only after activity_create has seen it as true.
		isFirst = false;
		// activity_create may have caused a newer instance to become current; if so the resume
		// step below is left to that instance.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (tone) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called through reflection on API 11 and up, so the menu is
        // rebuilt from the items added during create.
        if (Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Items are collected here and turned into real menu entries later, in onCreateOptionsMenu.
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
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// A hook that returns true has built the menu itself, so the loop below is skipped.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;		
		// Returning false when no items were added means no menu is shown.
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);			
            if (Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The click event is the lower-cased event name plus "_click", so an item registered
			// as HelpApp reaches _helpapp_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // This item id is reported as activity_actionbarhomeclick; other ids go to the default
    // handling.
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
    /**
     * The event is raised only when a windowfocuschanged handler exists.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Carries the lower-cased event name for one menu item and raises its click event with the
	 * item title.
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
     * Used as the event target class when the seek bars are initialized, so their events reach the
     * static handlers here.
     */
    public static Class<?> getObject() {
		return tone.class;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // On API 18 and up the back key is consumed at once and handled on a later message, so
            // the decision is made after this callback returns.
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
			    boolean res = new HandleKeyDelayed().runDirectly(keyCode);
		        if (res)
                    return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		/**
		 * A null or true result from the keypress handler consumes the key; false on the back key
		 * finishes the activity; false on any other key lets the default handling run.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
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
		// Stores the new intent so later getIntent calls return it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (tone) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (tone) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // With dontPause set, the pause event is still raised but the instance stays current and
        // unpaused.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // An instance that is not finishing is kept so that the next onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly; when it runs, it reports resume only if that activity is still
     * the current one.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            tone current = mostCurrent;
			if (current == null || current != activity.get())
				return;
		    processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (tone) Resume **");
		    // Rechecked because setting the paused state may be followed by a change of the
		    // current instance.
		    if (current != mostCurrent)
                return;
            processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      Intent data) {
		// The result is passed on first, then the hook sees the request and result codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, which reaches _globals and creates this instance's view wrappers.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Raises one permissionresult event per permission, paired with whether its grant code equals
     * 0, Android's PERMISSION_GRANTED.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

/**
 * Looks up main by package name and runs its initializeProcessGlobals through reflection; any
 * failure is rethrown unchecked.
 */
public static void initializeProcessGlobals() {
    try { Class.forName(BA.applicationContext.getPackageName() +".main").getMethod("initializeProcessGlobals").invoke(null, null);
        
    } catch (Exception e) {
        throw new RuntimeException(e);
    }
}
/**
 * Builds the screen: loads the layout, places buttons and sliders, and on the first run also loads
 * icons, starts the audio streamer and sets defaults. Order matters, because _resetdefaults moves
 * sliders that are created further down.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("AS.bal",mostCurrent.activityBA);
// The tag keeps the base title, which _timer1_tick later extends with the current frequency.
mostCurrent._activity.setTag((Object)(BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("Mobile_MMUSE")))+":"+BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("Tone_Generator")))));
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(mostCurrent._activity.getTag()));
// Icons are process globals, so they are loaded only on the first creation and reused afterwards.
if (_firsttime) { 
_playicon.Initialize(File.getDirAssets(),"button-play-icon.png");
_pauseicon.Initialize(File.getDirAssets(),"button-pause-icon.png");
_pausealticon.Initialize(File.getDirAssets(),"button-pause-icon.png");
_forwardicon.Initialize(File.getDirAssets(),"fastforward.png");
_backwardicon.Initialize(File.getDirAssets(),"fastbackward.png");
 };
_addmenuitems();
// All buttons start idle with empty text, showing icons only.
_setbuttonlabels(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._stopbutton.SetBackgroundImageNew((android.graphics.Bitmap)(_pauseicon.getObject()));
// place the four transport buttons in a row at the bottom of the screen
_buttontop = (long) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._playbutton.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
mostCurrent._playbutton.setTop((int) (_buttontop));
// Centres four buttons separated by three 10 dip gaps; with a 1080 px screen, 200 px buttons and a
// density of 1, the left edge is (1080 - 800 - 30) / 2 = 125.
mostCurrent._playbutton.setLeft((int) ((anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._playbutton.getWidth()*4-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)))/(double)2));
mostCurrent._autoscanbtn.setTop((int) (_buttontop));
mostCurrent._autoscanbtn.setLeft((int) (mostCurrent._playbutton.getLeft()+mostCurrent._playbutton.getWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
mostCurrent._stopbutton.setTop((int) (_buttontop));
mostCurrent._stopbutton.setLeft((int) (mostCurrent._autoscanbtn.getLeft()+mostCurrent._autoscanbtn.getWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
mostCurrent._backscanbutton.setTop((int) (_buttontop));
mostCurrent._backscanbutton.setLeft((int) (mostCurrent._stopbutton.getLeft()+mostCurrent._stopbutton.getWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
// Uses the edit text's layout position before the next lines move it, so the seek bars start 10
// dip right of where the field was placed in the designer.
_controlleft = (long) (mostCurrent._lfreqedittext.getLeft()+mostCurrent._lfreqedittext.getWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
// Leaves a right margin equal to the label's left margin.
_controlwidth = (long) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._lfreqlabel.getLeft()-_controlleft);
_controlheight = (long) (mostCurrent._playbutton.getHeight());
mostCurrent._lfreqedittext.setLeft((int) (mostCurrent._lfreqlabel.getLeft()+mostCurrent._lfreqlabel.getWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2))));
mostCurrent._ufreqlabel.setLeft(mostCurrent._lfreqlabel.getLeft());
mostCurrent._ufreqedittext.setLeft((int) (mostCurrent._ufreqlabel.getLeft()+mostCurrent._ufreqlabel.getWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2))));
// Both frequency sliders run from 0 to 2000, which _applyfreqslider maps to 10 Hz through 22000 Hz
// on a log scale.
mostCurrent._lfreqseekbar._initialize(mostCurrent.activityBA,getObject(),"lfreqSeekBar");
mostCurrent._lfreqseekbar._codecreateview((int) (_controlwidth),(int) (_controlheight),0,(int) (2000));
mostCurrent._ufreqseekbar._initialize(mostCurrent.activityBA,getObject(),"ufreqSeekBar");
mostCurrent._ufreqseekbar._codecreateview((int) (_controlwidth),(int) (_controlheight),0,(int) (2000));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lfreqseekbar._asview().getObject()),(int) (_controlleft),mostCurrent._lfreqlabel.getTop(),(int) (_controlwidth),(int) (_controlheight));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._ufreqseekbar._asview().getObject()),(int) (_controlleft),mostCurrent._ufreqlabel.getTop(),(int) (_controlwidth),(int) (_controlheight));
mostCurrent._lfreqseekbar._setcolors(anywheresoftware.b4a.keywords.Common.Colors.Black,anywheresoftware.b4a.keywords.Common.Colors.Yellow,anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (150),(int) (150),(int) (255)),anywheresoftware.b4a.keywords.Common.Colors.Cyan);
mostCurrent._ufreqseekbar._setcolors(anywheresoftware.b4a.keywords.Common.Colors.Black,anywheresoftware.b4a.keywords.Common.Colors.Yellow,anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (255),(int) (150),(int) (150)),anywheresoftware.b4a.keywords.Common.Colors.Magenta);
mostCurrent._lfreqlabel.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Frequency_Lower_Limit_"))));
mostCurrent._ufreqlabel.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Frequency_Upper_Limit_"))));
mostCurrent._label2.setLeft(mostCurrent._lfreqlabel.getLeft());
mostCurrent._label2.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Volume___"))));
mostCurrent._edittext2.setLeft((int) (mostCurrent._label2.getLeft()+mostCurrent._label2.getWidth()-mostCurrent._edittext2.getWidth()));
mostCurrent._edittext2.setTop((int) (mostCurrent._label2.getTop()+mostCurrent._label2.getHeight()));
mostCurrent._label3.setLeft((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (33),mostCurrent.activityBA)));
mostCurrent._label3.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Duration___"))));
mostCurrent._edittext3.setLeft((int) (mostCurrent._label3.getLeft()+mostCurrent._label3.getWidth()-mostCurrent._edittext3.getWidth()));
mostCurrent._edittext3.setTop((int) (mostCurrent._label3.getTop()+mostCurrent._label3.getHeight()));
mostCurrent._label4.setLeft((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (55),mostCurrent.activityBA)));
mostCurrent._label4.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Time_Interval___"))));
mostCurrent._edittext4.setLeft((int) (mostCurrent._label4.getLeft()+mostCurrent._label4.getWidth()-mostCurrent._edittext4.getWidth()));
mostCurrent._edittext4.setTop((int) (mostCurrent._label4.getTop()+mostCurrent._label4.getHeight()));
// vertical sliders for volume, duration and interval
mostCurrent._vsbar2._initialize(mostCurrent.activityBA,getObject(),"vsbar2");
mostCurrent._vsbar3._initialize(mostCurrent.activityBA,getObject(),"vsbar3");
mostCurrent._vsbar4._initialize(mostCurrent.activityBA,getObject(),"vsbar4");
// The vertical sliders reach from the label row down to 10 dip above the buttons.
_controldimension = (long) (mostCurrent._playbutton.getTop()-mostCurrent._label2.getTop()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
// Volume slider 0 to 100; the duration slider runs 0 to 6000 and the interval slider 0 to 6400,
// both on the log scale of _resetdefaults.
mostCurrent._vsbar2._codecreateview((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),mostCurrent.activityBA)),(int) (_controldimension),0,(int) (100));
mostCurrent._vsbar3._codecreateview((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),mostCurrent.activityBA)),(int) (_controldimension),0,(int) (6000));
mostCurrent._vsbar4._codecreateview((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),mostCurrent.activityBA)),(int) (_controldimension),0,(int) (6400));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._vsbar2._asview().getObject()),(int) (mostCurrent._edittext2.getLeft()+mostCurrent._edittext2.getWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2))),(int) (mostCurrent._label2.getTop()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),mostCurrent.activityBA),(int) (_controldimension));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._vsbar3._asview().getObject()),(int) (mostCurrent._edittext3.getLeft()+mostCurrent._edittext3.getWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2))),(int) (mostCurrent._label3.getTop()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),mostCurrent.activityBA),(int) (_controldimension));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._vsbar4._asview().getObject()),(int) (mostCurrent._edittext4.getLeft()+mostCurrent._edittext4.getWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2))),(int) (mostCurrent._label4.getTop()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),mostCurrent.activityBA),(int) (_controldimension));
mostCurrent._vsbar2._setcolors(anywheresoftware.b4a.keywords.Common.Colors.Black,anywheresoftware.b4a.keywords.Common.Colors.White,anywheresoftware.b4a.keywords.Common.Colors.Red,anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._vsbar3._setcolors(anywheresoftware.b4a.keywords.Common.Colors.Black,anywheresoftware.b4a.keywords.Common.Colors.White,anywheresoftware.b4a.keywords.Common.Colors.Green,anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._vsbar4._setcolors(anywheresoftware.b4a.keywords.Common.Colors.Black,anywheresoftware.b4a.keywords.Common.Colors.White,anywheresoftware.b4a.keywords.Common.Colors.Blue,anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._playbutton.setTag((Object)("Stop"));
// Runs once per process: opens a 44100 Hz, mono, 16-bit stream, sets the defaults, then creates
// the timer.
if (_firsttime) { 
_audiostreamer.Initialize(processBA,"streamer",44100,anywheresoftware.b4a.keywords.Common.True,(int) (16),3);
_audiostreamer.StartPlaying();
_resetdefaults();
// Period is |duration - latency + interval|; with 1000 ms, 30 ms and 0 ms that is 970 ms, and a 10
// ms tone gives |10 - 30| = 20 ms, so the period stays positive.
_tickttimer.Initialize(processBA,"timer1",(long) (anywheresoftware.b4a.keywords.Common.Abs(_durationms-_latencyms+_intervalms)));
 };
// A recreated screen always starts with the timer stopped.
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lfreqedittext.setTag((Object)(anywheresoftware.b4a.keywords.Common.Floor(_currentfreq)));
mostCurrent._lfreqedittext.setText(BA.ObjectToCharSequence(mostCurrent._lfreqedittext.getTag()));
mostCurrent._edittext2.setTag((Object)(anywheresoftware.b4a.keywords.Common.Floor(_volume*100)));
mostCurrent._edittext2.setText(BA.ObjectToCharSequence(mostCurrent._edittext2.getTag()));
// Rebuilt so the buffer matches the restored frequency, volume and duration.
_samplebuffer = _create_sample(_durationms);
return "";
}
/**
 * Stops ticks while the screen is away; a running tone or sweep does not restart on resume.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Refills the fields and sliders of a rebuilt screen from the static state.
 */
public static String  _activity_resume() throws Exception{
double _v = 0;
mostCurrent._ufreqedittext.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Floor(_upperfreq)));
mostCurrent._lfreqedittext.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Floor(_currentfreq)));
// Passing "0" as the old text keeps _setfreqseekfromtext from skipping the update.
_setfreqseekfromtext("0",BA.NumberToString(_upperfreq),mostCurrent._ufreqseekbar);
_setfreqseekfromtext("0",BA.NumberToString(_currentfreq),mostCurrent._lfreqseekbar);
_v = _volume;
// Inverse of the volume mapping in _vsbar2_valuechanged: a volume of 0.5 puts the slider at 25.
mostCurrent._vsbar2._setvalue((int) (_v*_v*100));
// Converts the duration back to its log slider value and runs the change handler as if the user
// moved it; 1000 ms gives (3 + 2) * 1000 = 5000, and Max keeps the log of 0 from going below -2.
_vsbar3_valuechanged((int) ((anywheresoftware.b4a.keywords.Common.Max(-2,anywheresoftware.b4a.keywords.Common.Logarithm(_durationms,10))+2)*1000),anywheresoftware.b4a.keywords.Common.True);
_vsbar4_valuechanged((int) ((anywheresoftware.b4a.keywords.Common.Max(-2,anywheresoftware.b4a.keywords.Common.Logarithm(_intervalms,10))+2)*1000),anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Idle ("Stop" tag) starts an upward sweep from the lower field; running ("Play" tag) stops it.
 */
public static String  _autoscanbtn_click() throws Exception{
if (BA.ObjectToString(mostCurrent._autoscanbtn.getTag()).contains("Stop")) { 
// Resets every button and stops the streamer first, so StartPlaying begins from a clean state.
_stopbutton_click();
_audiostreamer.StartPlaying();
// An empty or non-numeric field starts from its last number, which _lowerfreq keeps.
_currentfreq = _lowerfreq;
if (anywheresoftware.b4a.keywords.Common.IsNumber(mostCurrent._lfreqedittext.getText())) { 
_currentfreq = (double)(Double.parseDouble(mostCurrent._lfreqedittext.getText()));};
_sweepdirection = (int) (1);
// Clamps to 1 Hz so that the log below is defined and non-negative.
if (_currentfreq<1) { 
_currentfreq = 1;};
// The sweep keeps its position both as _currentfreq and as this log value.
_logfreq = anywheresoftware.b4a.keywords.Common.Logarithm(_currentfreq,10);
_samplebuffer = _create_sample(_durationms);
mostCurrent._autoscanbtn.setTag((Object)("Play"));
mostCurrent._autoscanbtn.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Stop"))));
mostCurrent._autoscanbtn.SetBackgroundImageNew((android.graphics.Bitmap)(_pausealticon.getObject()));
// The first buffer is written by the first tick, since _sweepdirection is non-zero.
_writeready = anywheresoftware.b4a.keywords.Common.True;
_tickttimer.Initialize(processBA,"timer1",(long) (anywheresoftware.b4a.keywords.Common.Abs(_durationms-_latencyms+_intervalms)));
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else 
{
if (BA.ObjectToString(mostCurrent._autoscanbtn.getTag()).contains("Play")) { 
_stopbutton_click();
 }}
;
return "";
}
/**
 * Idle starts a downward sweep from the upper field towards the lower field; running stops it.
 */
public static String  _backscanbutton_click() throws Exception{
if (BA.ObjectToString(mostCurrent._backscanbutton.getTag()).contains("Stop")) { 
_stopbutton_click();
_audiostreamer.StartPlaying();
// sweep downwards from the upper limit
// An empty or non-numeric field leaves its last number, which _lowerfreq or _upperfreq keeps.
if (anywheresoftware.b4a.keywords.Common.IsNumber(mostCurrent._lfreqedittext.getText())) { 
// The lower field sets where the downward sweep ends.
_lowerfreq = (double)(Double.parseDouble(mostCurrent._lfreqedittext.getText()));};
_currentfreq = _upperfreq;
if (anywheresoftware.b4a.keywords.Common.IsNumber(mostCurrent._ufreqedittext.getText())) { 
_currentfreq = (double)(Double.parseDouble(mostCurrent._ufreqedittext.getText()));
_upperfreq = (double)(Double.parseDouble(mostCurrent._ufreqedittext.getText()));};
// -1 makes _advancesweep subtract steps and show progress in the upper field.
_sweepdirection = (int) (-1);
if (_currentfreq<1) { 
_currentfreq = 1;};
_logfreq = anywheresoftware.b4a.keywords.Common.Logarithm(_currentfreq,10);
_samplebuffer = _create_sample(_durationms);
mostCurrent._backscanbutton.setTag((Object)("Play"));
mostCurrent._backscanbutton.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Stop"))));
mostCurrent._backscanbutton.SetBackgroundImageNew((android.graphics.Bitmap)(_pausealticon.getObject()));
_writeready = anywheresoftware.b4a.keywords.Common.True;
_tickttimer.Initialize(processBA,"timer1",(long) (anywheresoftware.b4a.keywords.Common.Abs(_durationms-_latencyms+_intervalms)));
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else 
{
if (BA.ObjectToString(mostCurrent._backscanbutton.getTag()).contains("Play")) { 
_stopbutton_click();
 }}
;
return "";
}
// builds a 16-bit little-endian mono PCM sine wave of the given length in ms
public static byte[]  _create_sample(double _dms) throws Exception{
long _buffsize = 0L;
byte[] _b = null;
double _i = 0;
// For 1000 ms: 1.0 s, 44100 samples, and a buffer of 44100 * 2 + 2 = 88202 bytes.
_sampleseconds = _dms/(double)1000;
_maxamplitude = (short) (32767);
_samplecount = _samplerate*_sampleseconds;
// Two bytes per sample, plus room for one extra sample, because the loop below includes its limit.
_buffsize = (long) (anywheresoftware.b4a.keywords.Common.Floor(_samplecount)*2+2);
_b = new byte[(int) (_buffsize)];
_i = 0;
{
final double step4 = 1;
final double limit4 = _samplecount;
// Runs i from 0 to the sample count inclusive, which is 44101 samples for 1000 ms and exactly
// fills the buffer.
for (_i = 0 ; (step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4); _i = ((double)(_i + step4)) ) {
// samplerate / freq is the period in samples; at 441 Hz that is 100, so the wave repeats every 100
// samples.
_sinevalue = anywheresoftware.b4a.keywords.Common.Sin((2*anywheresoftware.b4a.keywords.Common.PI*_i)/(double)(_samplerate/(double)_currentfreq));
// Scales full 16-bit amplitude by the volume; at 0.5 the peak is about 16383.
_samplevalue = (short) (_sinevalue*_maxamplitude*_volume);
// Low byte first (little-endian); a sample of -2 gives 0xFE here and 0xFF in the high byte below.
_b[(int) (_i*2)] = (byte) (anywheresoftware.b4a.keywords.Common.Bit.And((int) (0xff),_samplevalue));
_b[(int) (_i*2+1)] = (byte) (anywheresoftware.b4a.keywords.Common.Bit.ShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And((int) (0xff00),_samplevalue),(int) (8)));
 }
};
return _b;
}
/**
 * Non-numeric text is ignored; a number is truncated to an int, applied as the slider value and
 * written back, so 25.7 becomes 25 and a volume of 0.5.
 */
public static String  _edittext2_enterpressed() throws Exception{
int _v = 0;
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(mostCurrent._edittext2.getText()))) { 
return "";};
_v = (int) (Double.parseDouble(mostCurrent._edittext2.getText()));
_vsbar2_valuechanged(_v,anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edittext2.setText(BA.ObjectToCharSequence(_v));
return "";
}
/**
 * Text is in seconds and stored in milliseconds: "0.5" gives 500 ms and a slider value of about
 * 4698. If the slider reports this move with userchanged false, _vsbar3_valuechanged ignores it.
 */
public static String  _edittext3_textchanged(String _old,String _new) throws Exception{
if (_old.equals(_new)) { 
return "";};
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_new))) { 
return "";};
_durationms = ((double)(Double.parseDouble(_new))*1000.0);
mostCurrent._vsbar3._setvalue((int) ((anywheresoftware.b4a.keywords.Common.Max(-2,anywheresoftware.b4a.keywords.Common.Logarithm(_durationms,10))+2)*1000));
return "";
}
/**
 * Same as the duration field, but for the interval; "0" gives 0 ms, and Max turns the log of 0
 * into -2, so the slider goes to 0.
 */
public static String  _edittext4_textchanged(String _old,String _new) throws Exception{
if (_old.equals(_new)) { 
return "";};
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_new))) { 
return "";};
_intervalms = (double)(Double.parseDouble(_new))*1000.0;
mostCurrent._vsbar4._setvalue((int) ((anywheresoftware.b4a.keywords.Common.Max(-2,anywheresoftware.b4a.keywords.Common.Logarithm(_intervalms,10))+2)*1000));
return "";
}
public static String  _exittone_click() throws Exception{
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._activity.Finish();
// Clears main's running flag after finishing this screen.
mostCurrent._main._apprunning = anywheresoftware.b4a.keywords.Common.False;
return "";
}
// moves a frequency seek bar (log scale) to match the entered text
public static String  _setfreqseekfromtext(String _old,String _text,hseekbar _seekbar) throws Exception{
// Equal old and new text means there is nothing to move.
if (_old.equals(_text)) { 
return "";};
// Empty text, as while the field is being cleared, or any other non-number leaves the slider where it is.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_text))) { 
return "";};
double _n = (double)(Double.parseDouble(_text));
// Clamps to the frequency limits before taking the log, so 5 Hz is treated as 10 Hz and the slider
// goes to 0.
_n = anywheresoftware.b4a.keywords.Common.Max(_n,_minfreqlimit);
_n = anywheresoftware.b4a.keywords.Common.Min(_n,_maxfreqlimit);
// Inverse of _applyfreqslider: 1000 Hz gives (3 - 1) * 2000 / 3.35, about 1194.
_seekbar._setvalue((int) ((anywheresoftware.b4a.keywords.Common.Logarithm(_n,10)-1.0)*2000/(double)3.35));
return "";
}
/**
 * Writes the given samples as a complete wave file in main's storage folder; the wrapper carries
 * true on success or false after a logged error.
 */
public static Common.ResumableSubWrapper  _generatesoundfile(String _rtsoundfn,byte[] _smp1) throws Exception{
ResumableSub_generatesoundfile rsub = new ResumableSub_generatesoundfile(null,_rtsoundfn,_smp1);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_generatesoundfile extends BA.ResumableSub {
public ResumableSub_generatesoundfile(yyy.MMUSE.tone parent,String _rtsoundfn,byte[] _smp1) {
this.parent = parent;
this._rtsoundfn = _rtsoundfn;
this._smp1 = _smp1;
}
yyy.MMUSE.tone parent;
String _rtsoundfn;
byte[] _smp1;
String _fspath = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case sets the next state and breaks back into this loop; return ends the run.
    while (true) {
        try {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = 1;
break;
case 1:
// From here on, an exception jumps to state 5 instead of leaving the method.
this.state = 6;
this.catchState = 5;
this.state = 3;
break;
case 3:
this.state = 6;
this.catchState = 5;
_fspath = mostCurrent._main._storagedir;
// Opens the file writable, with the last argument true, which Initialize2 takes as little-endian
// order, the byte order of the wave format.
_outputfile.Initialize2(_fspath,_rtsoundfn,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_channelcount = (int) (1);
_bitspersample = (int) (16);
_databytes = (int) (0);
_writewavheader();
// Samples go right after the 44-byte header, because _databytes is 0 here.
_outputfile.WriteBytes(_smp1,(int) (0),_smp1.length,_databytes+44);
_databytes = (int) (_databytes+_smp1.length);
// Patches the header sizes for the bytes just written, then closes the file.
_finishrecording();
Common.ReturnFromResumableSub(this, true);
return;
// Logs the stored exception and completes the caller's wait with false.
case 5:
this.state = 6;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("422413327",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
Common.ReturnFromResumableSub(this, false);
return;
case 6:
this.state = -1;
this.catchState = 0;
break;
            }
        } catch (Exception e) {
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * Each creation gets fresh wrappers, so no view object from an earlier instance is reused.
 */
public static String  _globals() throws Exception{
mostCurrent._lfreqseekbar = new hseekbar();
mostCurrent._vsbar2 = new vseekbar();
mostCurrent._vsbar3 = new vseekbar();
mostCurrent._lfreqedittext = new EditTextWrapper();
mostCurrent._edittext2 = new EditTextWrapper();
mostCurrent._edittext3 = new EditTextWrapper();
mostCurrent._edittext4 = new EditTextWrapper();
mostCurrent._vsbar4 = new vseekbar();
mostCurrent._playbutton = new ButtonWrapper();
mostCurrent._autoscanbtn = new ButtonWrapper();
mostCurrent._ufreqedittext = new EditTextWrapper();
mostCurrent._ufreqseekbar = new hseekbar();
mostCurrent._lfreqlabel = new LabelWrapper();
mostCurrent._ufreqlabel = new LabelWrapper();
mostCurrent._label2 = new LabelWrapper();
mostCurrent._label3 = new LabelWrapper();
mostCurrent._label4 = new LabelWrapper();
mostCurrent._stopbutton = new ButtonWrapper();
mostCurrent._backscanbutton = new ButtonWrapper();
return "";
}
public static String  _helpapp_click() throws Exception{
// Text labels are restored before the help message is shown.
_setbuttonlabels(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("tone_help")))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("Copyright_2014_2015__AUTHOR_")))),BA.ObjectToCharSequence((mostCurrent._main._stringmap.Get((Object)("Tone_Generator")))),processBA);
return "";
}
/**
 * Returns the entered text when OK is pressed and "" otherwise; _number 0 or 1 picks one of two
 * input types.
 */
public static String  _showinputdialog(String _title,String _msg,String _default,String _what,int _number) throws Exception{
InputDialog _rinput = null;
int _res = 0;
_rinput = new InputDialog();
_rinput.setHint(_what);
_rinput.setInput(_default);
if (_number==0) { 
_rinput.setInputType(1);};
if (_number==1) { 
_rinput.setInputType(12290);};
_res = _rinput.Show(_title,_msg,BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("OK"))),BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("Cancel"))),"",mostCurrent.activityBA,(Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
if (_res==DialogResponse.POSITIVE) { 
return _rinput.getInput();};
return "";
}
/**
 * Clamps a typed number to the frequency limits, so 5 becomes 10 and 30000 becomes 22000, then
 * stores it as the lower limit and current frequency.
 */
public static String  _lfreqedittext_enterpressed() throws Exception{
if (anywheresoftware.b4a.keywords.Common.IsNumber(mostCurrent._lfreqedittext.getText())) { 
if (_minfreqlimit>(double)(Double.parseDouble(mostCurrent._lfreqedittext.getText()))) { 
mostCurrent._lfreqedittext.setText(BA.ObjectToCharSequence(_minfreqlimit));};
if (_maxfreqlimit<(double)(Double.parseDouble(mostCurrent._lfreqedittext.getText()))) { 
mostCurrent._lfreqedittext.setText(BA.ObjectToCharSequence(_maxfreqlimit));};
mostCurrent._lfreqedittext.setTag((Object)(mostCurrent._lfreqedittext.getText()));
_lowerfreq = BA.ObjectToNumber(mostCurrent._lfreqedittext.getTag());
// After the clamping above, this holds for every numeric entry.
if (_lowerfreq>=_minfreqlimit) { 
_currentfreq = _lowerfreq;};
 };
return "";
}
/**
 * Moves the slider and keeps _lowerfreq in step on each edit; text that is not a number changes
 * neither.
 */
public static String  _lfreqedittext_textchanged(String _old,String _new) throws Exception{
_setfreqseekfromtext(_old,_new,mostCurrent._lfreqseekbar);
if (anywheresoftware.b4a.keywords.Common.IsNumber(mostCurrent._lfreqedittext.getText())) { 
_lowerfreq = (double)(Double.parseDouble(mostCurrent._lfreqedittext.getText()));
 };
return "";
}
public static String  _lfreqseekbar_valuechanged(int _value,boolean _userchanged) throws Exception{
_applyfreqslider(_value,_userchanged,mostCurrent._lfreqedittext);
return "";
}
/**
 * Adds three menu items with system icons; an error is logged and leaves only the items added
 * before it.
 */
public static String  _addmenuitems() throws Exception{
BitmapDrawable _bd = null;
JavaObject _jo = null;
try {
_bd = new BitmapDrawable();
_bd = (BitmapDrawable) AbsObjectWrapper.ConvertToWrapper(_bd,(android.graphics.drawable.BitmapDrawable)(AndroidResources.GetAndroidDrawable("ic_menu_help")));
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Help"))),"HelpApp",_bd.getBitmap(),anywheresoftware.b4a.keywords.Common.True);
_bd = new BitmapDrawable();
_bd = (BitmapDrawable) AbsObjectWrapper.ConvertToWrapper(_bd,(android.graphics.drawable.BitmapDrawable)(AndroidResources.GetAndroidDrawable("ic_menu_close_clear_cancel")));
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Exit"))),"ExitTone",_bd.getBitmap(),anywheresoftware.b4a.keywords.Common.True);
_bd = new BitmapDrawable();
_bd = (BitmapDrawable) AbsObjectWrapper.ConvertToWrapper(_bd,(android.graphics.drawable.BitmapDrawable)(AndroidResources.GetAndroidDrawable("ic_menu_save")));
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Save"))),"SaveTone",_bd.getBitmap(),anywheresoftware.b4a.keywords.Common.True);
_jo = new JavaObject();
_jo.InitializeContext(processBA);
// Asks for the menu to be rebuilt so the new items appear.
_jo.RunMethod("invalidateOptionsMenu",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
 } 
       catch (Exception e9) {
			processBA.setLastException(e9);
anywheresoftware.b4a.keywords.Common.LogImpl("421692430",anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
return "";
}
public static String  _musicalnotes_click() throws Exception{
File.TextReaderWrapper _r = new File.TextReaderWrapper();
String _dir = File.getDirAssets();
String _line = "";
try {
if (_r.IsInitialized()) { 
_r.Close();};
// A missing file only shows a toast; the method goes on to open it, and any failure lands in the
// catch below.
if (anywheresoftware.b4a.keywords.Common.Not(File.Exists(_dir,"mnotes.set"))) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("mnotes.set"+BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("_does_not_exist_")))),anywheresoftware.b4a.keywords.Common.True);
 };
_r.Initialize(File.OpenInput(_dir,"mnotes.set").getObject());
_line = _r.ReadLine();
// Reading stops at the end of the file or at the first empty line.
while ((_line!= null && _line.length()>0)) {
Regex.Split(" ",_line.trim());
_line = _r.ReadLine();
}
_r.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("422347798",anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),0);
 };
return "";
}
/**
 * Idle ("Stop" tag) plays one tone at the lower field's frequency; running stops the timer and the
 * streamer.
 */
public static String  _playbutton_click() throws Exception{
if (BA.ObjectToString(mostCurrent._playbutton.getTag()).contains("Stop")) { 
// Resets the other buttons first, so one mode runs at a time.
_stopbutton_click();
_samplebuffer = _create_sample(_durationms);
// 0 makes timer ticks repeat or finish the tone instead of advancing a sweep.
_sweepdirection = (int) (0);
_audiostreamer.StartPlaying();
_writeready = anywheresoftware.b4a.keywords.Common.True;
// The first buffer goes out at once; while recording, it is also appended after the header and
// counted in _databytes.
_audiostreamer.Write(_samplebuffer);
if (_recording) { 
_outputfile.WriteBytes(_samplebuffer,(int) (0),_samplebuffer.length,_databytes+44);
_databytes = (int) (_databytes+_samplebuffer.length);
 };
mostCurrent._playbutton.setTag((Object)("Play"));
mostCurrent._playbutton.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Stop"))));
mostCurrent._playbutton.SetBackgroundImageNew((android.graphics.Bitmap)(_pausealticon.getObject()));
_tickttimer.Initialize(processBA,"timer1",(long) (anywheresoftware.b4a.keywords.Common.Abs(_durationms-_latencyms+_intervalms)));
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_audiostreamer.StopPlaying();
mostCurrent._playbutton.setTag((Object)("Stop"));
mostCurrent._playbutton.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Play"))));
mostCurrent._playbutton.SetBackgroundImageNew((android.graphics.Bitmap)(_playicon.getObject()));
 }
;
return "";
}
/**
 * Process-wide defaults, set once before the first screen: 50 Hz to 18000 Hz, volume 0.5, 1000 ms
 * tones, no interval.
 */
public static String  _process_globals() throws Exception{
_audiostreamer = new AudioStreamer();
_tickttimer = new Timer();
_currentfreq = 50;
_lowerfreq = 50;
_upperfreq = 18000;
_sampleseconds = 0;
_samplerate = 44100;
_samplecount = 0;
_sinevalue = 0;
_volume = 0.5;
_samplevalue = 0;
_durationms = 1000;
_intervalms = 0;
_samplebuffer = new byte[(int) (0)];
;
_sweepstep = 0.02;
_logfreq = 1;
_stephz = (int) (2);
_sweepdirection = (int) (0);
_writeready = anywheresoftware.b4a.keywords.Common.True;
_maxamplitude = (short) (32767);
_playicon = new CanvasWrapper.BitmapWrapper();
_pausealticon = new CanvasWrapper.BitmapWrapper();
_forwardicon = new CanvasWrapper.BitmapWrapper();
_backwardicon = new CanvasWrapper.BitmapWrapper();
_pauseicon = new CanvasWrapper.BitmapWrapper();
_buttontop = 0L;
_controlleft = 0L;
_controldimension = 0L;
_controlheight = 0L;
_controlwidth = 0L;
_outputfile = new RandomAccessFile();
_channelcount = (int) (0);
_bitspersample = (int) (0);
_databytes = (int) (0);
_recording = anywheresoftware.b4a.keywords.Common.False;
// The timer period is shortened by this amount.
_latencyms = (long) (30);
_savedfilename = "";
_maxfreqlimit = 22000;
_minfreqlimit = 10;
return "";
}
/**
 * Returns whichever button is running to idle with its text label; for the play button, a null
 * buffer is sent to the streamer instead of stopping it.
 */
public static String  _resetplaybuttons() throws Exception{
if (BA.ObjectToString(mostCurrent._playbutton.getTag()).contains("Play")) { 
_audiostreamer.Write((byte[])(anywheresoftware.b4a.keywords.Common.Null));
mostCurrent._playbutton.setTag((Object)("Stop"));
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._playbutton.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Play"))));
mostCurrent._playbutton.SetBackgroundImageNew((android.graphics.Bitmap)(_playicon.getObject()));
 };
if (BA.ObjectToString(mostCurrent._autoscanbtn.getTag()).contains("Play")) { 
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_audiostreamer.StopPlaying();
mostCurrent._autoscanbtn.setTag((Object)("Stop"));
mostCurrent._autoscanbtn.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Scan"))));
mostCurrent._autoscanbtn.SetBackgroundImageNew((android.graphics.Bitmap)(_forwardicon.getObject()));
 };
if (BA.ObjectToString(mostCurrent._backscanbutton.getTag()).contains("Play")) { 
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_audiostreamer.StopPlaying();
mostCurrent._backscanbutton.setTag((Object)("Stop"));
mostCurrent._backscanbutton.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Back_Scan"))));
mostCurrent._backscanbutton.SetBackgroundImageNew((android.graphics.Bitmap)(_backwardicon.getObject()));
 };
return "";
}

/**
 * Restores volume, duration, interval and frequency limits, and moves the sliders to match.
 */
public static String  _resetdefaults() throws Exception{
long _r = 0L;
_volume = 0.5;
// Volume 0.5 maps to slider 0.5 * 0.5 * 100 = 25.
mostCurrent._vsbar2._setvalue((int) (0.5*0.5*100));
mostCurrent._edittext2.setTag((Object)(anywheresoftware.b4a.keywords.Common.Ceil(mostCurrent._vsbar2._getvalue())));
mostCurrent._edittext2.setText(BA.ObjectToCharSequence(mostCurrent._edittext2.getTag()));
// duration and interval sliders use a log scale: value/1000 - 2 = log10(ms)
mostCurrent._vsbar3._setvalue((int) (5000));
_r = (long) (mostCurrent._vsbar3._getvalue());
_durationms = anywheresoftware.b4a.keywords.Common.Power(10,(_r/(double)1000.0-2));
mostCurrent._edittext3.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat(_durationms/(double)1000,1,(int) (3))));
// 0 gives 10^-2 = 0.01 ms, the smallest interval.
mostCurrent._vsbar4._setvalue((int) (0));
_r = (long) (mostCurrent._vsbar4._getvalue());
_intervalms = anywheresoftware.b4a.keywords.Common.Power(10,(_r/(double)1000.0-2));
mostCurrent._edittext4.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat(_intervalms/(double)1000,1,(int) (3))));
_upperfreq = 18000;
mostCurrent._ufreqedittext.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Floor(_upperfreq)));
_currentfreq = 50;
mostCurrent._lfreqedittext.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Floor(_currentfreq)));
// The lower limit is read back from the text just written.
_lowerfreq = (double)(Double.parseDouble(mostCurrent._lfreqedittext.getText()));
_setfreqseekfromtext("0",BA.NumberToString(_upperfreq),mostCurrent._ufreqseekbar);
_setfreqseekfromtext("0",BA.NumberToString(_currentfreq),mostCurrent._lfreqseekbar);
return "";
}

/**
 * Save-tone flow: stops playback, picks a frequency, suggests a free file name, asks the user,
 * resolves clashes, then opens the file and writes the header. The samples are appended later by
 * play, tick or sweep while _recording stays true, until a long click on stop.
 */
public static class ResumableSub_SaveTone_click extends BA.ResumableSub {
public ResumableSub_SaveTone_click(yyy.MMUSE.tone parent) {
this.parent = parent;
}
yyy.MMUSE.tone parent;

boolean _boolok = false;
int _icount = 0;
String _tempname = "";
long _wvdatasize = 0L;
String _fspath = "";
long _duration = 0L;
String _aftempfilename = "";
int _mresult = 0;
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
break;
case 1:
this.state = 68;
this.catchState = 67;
this.state = 3;
break;
case 3:
this.state = 4;
this.catchState = 67;
_boolok = false;
_icount = 0;
_tempname = "";
_wvdatasize = 0L;
_fspath = "";
// A duration of 0 is replaced by this 1000 ms default.
_duration = 1000L;
break;
case 4:
this.state = 9;
if (_durationms==0) { 
this.state = 6;
}
break;
case 6:
this.state = 9;
_durationms = _duration;
break;
case 9:
this.state = 10;
_boolok = true;
// Stops any playing tone, so that recording starts from a known state.
_stopbutton_click();
break;
case 10:
this.state = 15;
// The frequency comes from the lower field; the upper field is used only when the result is 0 or
// below.
if (anywheresoftware.b4a.keywords.Common.IsNumber(mostCurrent._lfreqedittext.getText())) { 
this.state = 12;
}
break;
case 12:
this.state = 15;
_currentfreq = (double)(Double.parseDouble(mostCurrent._lfreqedittext.getText()));
break;
case 15:
this.state = 16;
break;
case 16:
this.state = 21;
if (_currentfreq<=0 && anywheresoftware.b4a.keywords.Common.IsNumber(mostCurrent._ufreqedittext.getText())) { 
this.state = 18;
}
break;
case 18:
this.state = 21;
_currentfreq = (double)(Double.parseDouble(mostCurrent._ufreqedittext.getText()));
break;
case 21:
this.state = 22;
break;
case 22:
this.state = 25;
// With no positive frequency, a toast is shown and the flow ends without a file.
if (_currentfreq<=0) { 
this.state = 24;
}
break;
case 24:
this.state = 25;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("f<=0 Hz"),anywheresoftware.b4a.keywords.Common.True);
return;
case 25:
this.state = 26;
_samplebuffer = _create_sample(_durationms);
_fspath = mostCurrent._main._recorddir;
break;
case 26:
this.state = 31;
// An empty record folder falls back to main's storage folder.
if (_fspath.length()<=0) { 
this.state = 28;
}
break;
case 28:
this.state = 31;
_fspath = mostCurrent._main._storagedir;
break;
case 31:
this.state = 32;
_icount = (int) (0);
// The name holds the frequency with up to 3 decimals and the current date.
_tempname = "Tone("+anywheresoftware.b4a.keywords.Common.NumberFormat(_currentfreq,1,(int) (3))+"Hz)"+DateTime.Date(DateTime.getNow());
// Removes dashes from the date part.
_tempname = _tempname.replace("-","");
_aftempfilename = _tempname+".wav";
break;
case 32:
// find a file name that is not taken yet
this.state = 35;
// Appends _1, _2 and so on until the name is free, up to 100000 tries.
if (File.Exists(_fspath,_aftempfilename) && _icount<100000) { 
this.state = 34;
}
break;
case 34:
this.state = 32;
_icount = (int) (_icount+1);
_aftempfilename = _tempname+"_"+BA.NumberToString(_icount)+".wav";
break;
case 35:
this.state = 38;
// Only reached when all tries are taken; that file is deleted and the user is told.
if (File.Exists(_fspath,_aftempfilename)) { 
this.state = 37;
}
break;
case 37:
this.state = 38;
File.Delete(_fspath,_aftempfilename);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("file_")))+" "+_aftempfilename+" "+BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("_deleted_")))),anywheresoftware.b4a.keywords.Common.False);
break;
case 38:
this.state = 39;
_savedfilename = _showinputdialog(BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("Give_file_name")))+": ",BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("Save_audio_record"))),_aftempfilename,"",(int) (0));
break;
case 39:
this.state = 44;
// An empty name, as returned on cancel, ends the flow without a file.
if (_savedfilename.length()<=0) { 
this.state = 41;
}
break;
case 41:
this.state = 44;
return;
case 44:
this.state = 45;
break;
case 45:
this.state = 50;
// Adds .wav unless the name already ends with it in any letter case.
if (anywheresoftware.b4a.keywords.Common.Not(_savedfilename.toLowerCase().endsWith(".wav")) && _savedfilename.length()>0) { 
this.state = 47;
}
break;
case 47:
this.state = 50;
_savedfilename = _savedfilename+".wav";
break;
case 50:
this.state = 51;
break;
case 51:
this.state = 62;
// The suggested name was already made free, so only a different name the user typed is checked for
// a clash.
if (File.Exists(_fspath,_savedfilename) && !_savedfilename.equals(_aftempfilename)) { 
this.state = 53;
}
break;
case 53:
this.state = 54;
anywheresoftware.b4a.keywords.Common.Msgbox2Async(BA.ObjectToCharSequence(BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("Delete_file_")))+" "+_savedfilename),BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("File_already_exists"))),BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("Yes"))),"",BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("No"))),(CanvasWrapper.BitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(anywheresoftware.b4a.keywords.Common.Null))),processBA,anywheresoftware.b4a.keywords.Common.True);
// Suspends here; when msgbox_result arrives, the run continues in state 69 with the pressed
// button.
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 69;
return;
case 54:
this.state = 61;
// Yes deletes the old file, cancel abandons saving, and any other answer falls back to the
// suggested name.
if (_mresult==DialogResponse.POSITIVE) { 
this.state = 56;
}else if(_mresult==DialogResponse.CANCEL) { 
this.state = 58;
}else {
this.state = 60;
}
break;
case 56:
this.state = 61;
File.Delete(_fspath,_savedfilename);
break;
case 58:
this.state = 61;
_boolok = anywheresoftware.b4a.keywords.Common.False;
break;
case 60:
this.state = 61;
_savedfilename = _aftempfilename;
break;
case 61:
this.state = 62;
break;
case 62:
this.state = 65;
if (_boolok) { 
this.state = 64;
}
break;
case 64:
this.state = 65;
// Opens the file writable and little-endian and writes a header with zero sizes; _finishrecording
// fills in the real sizes.
_outputfile.Initialize2(_fspath,_savedfilename,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_channelcount = (int) (1);
_bitspersample = (int) (16);
_databytes = (int) (0);
_writewavheader();
// No samples are written here; later writes append at _databytes + 44.
_recording = anywheresoftware.b4a.keywords.Common.True;
break;
case 65:
this.state = 68;
break;
// Any exception in the flow ends up here and is logged, and the flow ends.
case 67:
this.state = 68;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("421823549",anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),0);
break;
case 68:
this.state = -1;
this.catchState = 0;
break;
// Takes the dialog result and returns to state 54 to act on it.
case 69:
this.state = 54;
_mresult = (Integer) result[0];
break;
            }
        } catch (Exception e) {
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * Starts the save flow; it runs until its first wait and finishes later.
 */
public static void  _savetone_click() throws Exception{
ResumableSub_SaveTone_click rsub = new ResumableSub_SaveTone_click(null);
rsub.resume(processBA, null);
}
// maps a frequency seek bar value (log scale) to a rounded frequency
public static String  _applyfreqslider(int _value,boolean _userchanged,EditTextWrapper _e) throws Exception{
double _freq = 0;
// Only moves made by the user are applied, so programmatic slider moves cause no loop.
if (anywheresoftware.b4a.keywords.Common.Not(_userchanged)) { 
return "";};
_freq = anywheresoftware.b4a.keywords.Common.Floor(anywheresoftware.b4a.keywords.Common.Power(10,1+_value*(double)3.35/(double)2000));
_freq = anywheresoftware.b4a.keywords.Common.Min(_maxfreqlimit,_freq);
// Above 10000 Hz steps are 100, above 5000 Hz 50, above 1000 Hz 5; lower values stay whole hertz.
if (_freq>10000) { 
_freq = anywheresoftware.b4a.keywords.Common.Floor(_freq/(double)100.0)*100.0;}
else if(_freq>5000) { 
_freq = anywheresoftware.b4a.keywords.Common.Floor(_freq/(double)50.0)*50.0;}
else if(_freq>1000) { 
_freq = anywheresoftware.b4a.keywords.Common.Floor(_freq/(double)5.0)*5.0;};
_e.setText(BA.ObjectToCharSequence(_freq));
_e.setTag((Object)(_freq));
_currentfreq = _freq;
// The field passed in tells which limit the slider sets.
if (_e.equals(mostCurrent._ufreqedittext)) { 
_upperfreq = _freq;};
if (_e.equals(mostCurrent._lfreqedittext)) { 
_lowerfreq = _freq;};
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// This period leaves out the interval: 1000 ms gives |1000 - 30| = 970.
_tickttimer.Initialize(processBA,"timer1",(long) (anywheresoftware.b4a.keywords.Common.Abs(_durationms-_latencyms)));
_samplebuffer = _create_sample(_durationms);
return "";
}
/**
 * true shows text labels on all four buttons; false marks the three play buttons idle and clears
 * all text, leaving icons only.
 */
public static String  _setbuttonlabels(boolean _reset) throws Exception{
if (_reset) { 
mostCurrent._stopbutton.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Stop"))));
mostCurrent._playbutton.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Play"))));
mostCurrent._autoscanbtn.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Scan"))));
mostCurrent._backscanbutton.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Back_Scan"))));
 }else {
mostCurrent._playbutton.setTag((Object)("Stop"));
mostCurrent._autoscanbtn.setTag((Object)("Stop"));
mostCurrent._backscanbutton.setTag((Object)("Stop"));
mostCurrent._stopbutton.setText(BA.ObjectToCharSequence(""));
mostCurrent._playbutton.setText(BA.ObjectToCharSequence(""));
mostCurrent._autoscanbtn.setText(BA.ObjectToCharSequence(""));
mostCurrent._backscanbutton.setText(BA.ObjectToCharSequence(""));
 };
return "";
}
/**
 * Stops the timer and the streamer, resets every button to idle and ends any sweep.
 */
public static String  _stopbutton_click() throws Exception{
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_audiostreamer.StopPlaying();
mostCurrent._autoscanbtn.setTag((Object)("Stop"));
mostCurrent._autoscanbtn.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Scan"))));
mostCurrent._autoscanbtn.SetBackgroundImageNew((android.graphics.Bitmap)(_forwardicon.getObject()));
mostCurrent._backscanbutton.setTag((Object)("Stop"));
mostCurrent._backscanbutton.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Back_Scan"))));
mostCurrent._backscanbutton.SetBackgroundImageNew((android.graphics.Bitmap)(_backwardicon.getObject()));
mostCurrent._playbutton.setTag((Object)("Stop"));
mostCurrent._playbutton.setText(BA.ObjectToCharSequence(mostCurrent._main._stringmap.Get((Object)("Play"))));
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_sweepdirection = (int) (0);
mostCurrent._playbutton.SetBackgroundImageNew((android.graphics.Bitmap)(_playicon.getObject()));
// Also clears the texts that the lines above just set, so only icons remain.
_setbuttonlabels(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Closes an open recording first; then resets defaults when nothing is running, or stops what is
 * running.
 */
public static String  _stopbutton_longclick() throws Exception{
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_recording) { 
_finishrecording();
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("File_saved_to_")))+_savedfilename),anywheresoftware.b4a.keywords.Common.True);
 };
// When the three buttons are idle, the defaults and text labels are restored. Otherwise whatever
// is running is stopped.
if (mostCurrent._autoscanbtn.getTag().equals((Object)("Stop")) && mostCurrent._backscanbutton.getTag().equals((Object)("Stop")) && mostCurrent._playbutton.getTag().equals((Object)("Stop"))) { 
_resetdefaults();
_setbuttonlabels(anywheresoftware.b4a.keywords.Common.True);
// Period from the restored defaults.
_tickttimer.Initialize(processBA,"timer1",(long) (anywheresoftware.b4a.keywords.Common.Abs(_durationms-_latencyms+_intervalms)));
 }else {
// A null buffer is sent to the streamer before stopping.
_audiostreamer.Write((byte[])(anywheresoftware.b4a.keywords.Common.Null));
_stopbutton_click();
 };
return "";
}
/**
 * Sweep mode advances the sweep; otherwise a ready tick writes once more only while recording and
 * then stops the timer, and a tick that is not ready sets it ready again.
 */
public static String  _timer1_tick() throws Exception{
if (_sweepdirection!=0) { 
_advancesweep();
 }else if(_writeready) { 
if (_recording) { 
// The next ready state takes the value returned by Write.
_writeready = _audiostreamer.Write(_samplebuffer);
_outputfile.WriteBytes(_samplebuffer,(int) (0),_samplebuffer.length,_databytes+44);
_databytes = (int) (_databytes+_samplebuffer.length);
 };
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 }else {
_writeready = anywheresoftware.b4a.keywords.Common.True;
 };
// Shows the base title plus the current frequency with up to 3 decimals.
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(BA.ObjectToString(mostCurrent._activity.getTag())+" - "+anywheresoftware.b4a.keywords.Common.NumberFormat(_currentfreq,1,(int) (3))+"Hz"));
return "";
}
/**
 * Plays the current tone, stops when the limit has been passed, and otherwise steps the frequency
 * by a band-dependent amount and rebuilds the buffer.
 */
public static String  _advancesweep() throws Exception{
// The buffer for the current step is written before the frequency moves on.
_audiostreamer.Write(_samplebuffer);
if (_recording) { 
_outputfile.WriteBytes(_samplebuffer,(int) (0),_samplebuffer.length,_databytes+44);
_databytes = (int) (_databytes+_samplebuffer.length);
 };
// Checked after writing, so the tone at the limit is heard once before the sweep stops.
if ((_currentfreq>=_upperfreq && _sweepdirection==1) || (_currentfreq<=_lowerfreq && _sweepdirection==-1)) { 
_tickttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_stopbutton_click();
return "";
 };
// Advances the log position by 0.02 per step in the sweep's direction.
_logfreq = _logfreq+_sweepstep*_sweepdirection;
_stephz = (int) (anywheresoftware.b4a.keywords.Common.Abs(anywheresoftware.b4a.keywords.Common.Power(10,_logfreq)-_currentfreq));
// the step actually used depends on the current frequency band
if (_currentfreq<50) { 
_stephz = (int) (2);}
else if(_currentfreq<200) { 
_stephz = (int) (5);}
else if(_currentfreq<500) { 
_stephz = (int) (10);}
else if(_currentfreq<1000) { 
_stephz = (int) (25);}
else if(_currentfreq<2000) { 
_stephz = (int) (50);}
else if(_currentfreq<5000) { 
_stephz = (int) (100);}
else {
_stephz = (int) (200);};
// Going up from 120 Hz the step is 5, giving 125; from 1000 Hz it is 50, giving 1050.
_currentfreq = _currentfreq+_stephz*_sweepdirection;
// Snaps to a grid: above 5000 Hz multiples of 100, above 1000 Hz multiples of 50, above 100 Hz
// multiples of 5; values at or below 0 become 0.
if (_currentfreq>5000) { 
_currentfreq = anywheresoftware.b4a.keywords.Common.Floor(_currentfreq/(double)100.0)*100;
 }else if(_currentfreq>1000) { 
_currentfreq = anywheresoftware.b4a.keywords.Common.Floor(_currentfreq/(double)50.0)*50;
 }else if(_currentfreq>100) { 
_currentfreq = anywheresoftware.b4a.keywords.Common.Floor(_currentfreq/(double)5.0)*5;
 }else if(_currentfreq<=0) { 
_currentfreq = 0;
 };
// An upward sweep shows its position in the lower field, a downward one in the upper field.
if (_sweepdirection==1) { 
mostCurrent._lfreqedittext.setTag((Object)(anywheresoftware.b4a.keywords.Common.Floor(_currentfreq)));
mostCurrent._lfreqedittext.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Floor(_currentfreq)));
 }else if(_sweepdirection==-1) { 
mostCurrent._ufreqedittext.setTag((Object)(anywheresoftware.b4a.keywords.Common.Floor(_currentfreq)));
mostCurrent._ufreqedittext.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Floor(_currentfreq)));
 };
// Overshoot is clamped to the limit; the next tick plays it and then stops. At 17900 Hz going up
// to 18000 Hz, 17900 + 200 = 18100 becomes 18000.
if (_currentfreq>=_upperfreq && _sweepdirection==1) { 
_currentfreq = _upperfreq;
 };
if (_currentfreq<=_lowerfreq && _sweepdirection==-1) { 
_currentfreq = _lowerfreq;
 };
// Rebuilt for the new frequency; the next tick writes it.
_samplebuffer = _create_sample(_durationms);
return "";
}
/**
 * Clamps a typed number to the frequency limits and stores it as the upper limit; the current
 * frequency is left unchanged.
 */
public static String  _ufreqedittext_enterpressed() throws Exception{
if (anywheresoftware.b4a.keywords.Common.IsNumber(mostCurrent._ufreqedittext.getText())) { 
if (_minfreqlimit>(double)(Double.parseDouble(mostCurrent._ufreqedittext.getText()))) { 
mostCurrent._ufreqedittext.setText(BA.ObjectToCharSequence(_minfreqlimit));};
if (_maxfreqlimit<(double)(Double.parseDouble(mostCurrent._ufreqedittext.getText()))) { 
mostCurrent._ufreqedittext.setText(BA.ObjectToCharSequence(_maxfreqlimit));};
mostCurrent._ufreqedittext.setTag((Object)(mostCurrent._ufreqedittext.getText()));
_upperfreq = BA.ObjectToNumber(mostCurrent._ufreqedittext.getTag());
 };
return "";
}
/**
 * Moves the upper slider and keeps _upperfreq in step on each numeric edit.
 */
public static String  _ufreqedittext_textchanged(String _old,String _new) throws Exception{
_setfreqseekfromtext(_old,_new,mostCurrent._ufreqseekbar);
if (anywheresoftware.b4a.keywords.Common.IsNumber(mostCurrent._ufreqedittext.getText())) { 
_upperfreq = (double)(Double.parseDouble(mostCurrent._ufreqedittext.getText()));
 };
return "";
}
public static String  _ufreqseekbar_valuechanged(int _value,boolean _userchanged) throws Exception{
_applyfreqslider(_value,_userchanged,mostCurrent._ufreqedittext);
return "";
}
// patches the RIFF and data chunk sizes and closes the wave file
public static String  _finishrecording() throws Exception{
// Offset 4 gets 36 plus the data size and offset 40 the data size; with 88202 data bytes that is
// 88238 and 88202.
try { anywheresoftware.b4a.keywords.Common.LogImpl("422282242",BA.ObjectToString(mostCurrent._main._stringmap.Get((Object)("Updated_DataSize_")))+" "+BA.NumberToString(_databytes),0);
_outputfile.WriteInt((int) (36+_databytes),(long) (4));
_outputfile.WriteInt(_databytes,(long) (40));
_outputfile.Flush();
_outputfile.Close();
// Recording stays on if writing the sizes fails; the error is only logged.
_recording = anywheresoftware.b4a.keywords.Common.False;
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);
anywheresoftware.b4a.keywords.Common.LogImpl("422282250","Save audioOutfile error!",0);
 };
return "";
}
/**
 * Volume is the square root of value / 100: 25 gives 0.5, 100 gives 1.0. The slider moves the
 * square of the amplitude.
 */
public static String  _vsbar2_valuechanged(int _value,boolean _userchanged) throws Exception{
_volume = anywheresoftware.b4a.keywords.Common.Sqrt(_value/(double)100);
mostCurrent._edittext2.setTag((Object)(_value));
mostCurrent._edittext2.setText(BA.ObjectToCharSequence(mostCurrent._edittext2.getTag()));
_samplebuffer = _create_sample(_durationms);
return "";
}
/**
 * Value v gives 10^(v / 1000 - 2) ms, capped at 10000; 4000 gives 100 ms, shown as 0.1 s.
 */
public static String  _vsbar3_valuechanged(int _value,boolean _userchanged) throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(_userchanged)) { 
return "";};
_durationms = anywheresoftware.b4a.keywords.Common.Min(10000,anywheresoftware.b4a.keywords.Common.Power(10,_value/(double)1000-2));
// Fewer decimals for longer tones: 1000 ms allows 2, 10 ms allows 4, and never more than 5.
int _n = (int) (anywheresoftware.b4a.keywords.Common.Min(5,5-anywheresoftware.b4a.keywords.Common.Logarithm(_durationms,10)));
mostCurrent._edittext3.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat(_durationms/(double)1000,1,_n)));
_tickttimer.Initialize(processBA,"timer1",(long) (anywheresoftware.b4a.keywords.Common.Abs(_durationms-_latencyms+_intervalms)));
_samplebuffer = _create_sample(_durationms);
return "";
}
/**
 * Same log scale as duration, capped at 25000 ms; values at or below 0.01 ms, the slider's lowest,
 * count as no interval.
 */
public static String  _vsbar4_valuechanged(int _value,boolean _userchanged) throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(_userchanged)) { 
return "";};
_intervalms = anywheresoftware.b4a.keywords.Common.Min(25000,anywheresoftware.b4a.keywords.Common.Power(10,_value/(double)1000-2));
int _n = (int) (anywheresoftware.b4a.keywords.Common.Min(5,5-anywheresoftware.b4a.keywords.Common.Logarithm(_intervalms,10)));
if (_intervalms<=0.01) { 
_intervalms = 0;
mostCurrent._edittext4.setText(BA.ObjectToCharSequence(0));
 }else {
mostCurrent._edittext4.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat(_intervalms/(double)1000,1,_n)));
 };
// The new interval changes only the timer period; the sample itself is not rebuilt.
_tickttimer.Initialize(processBA,"timer1",(long) (anywheresoftware.b4a.keywords.Common.Abs(_durationms-_latencyms+_intervalms)));
return "";
}
// writes the 44-byte PCM wave header at the start of the output file
public static String  _writewavheader() throws Exception{
_outputfile.WriteBytes(new byte[]{(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("R"))),(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("I"))),(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("F"))),(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("F")))},(int) (0),(int) (4),(int) (0));
// Callers set _databytes to 0 first, so both sizes start as placeholders.
_outputfile.WriteInt((int) (36+_databytes),(long) (4));
_outputfile.WriteInt(_databytes,(long) (40));
// Offset 4 ends up 0 here; _finishrecording writes the real RIFF size.
_outputfile.WriteInt((int) (0),(long) (4));
_outputfile.WriteBytes(new byte[]{(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("W"))),(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("A"))),(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("V"))),(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("E")))},(int) (0),(int) (4),(int) (8));
_outputfile.WriteBytes(new byte[]{(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("f"))),(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("m"))),(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("t"))),(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(" ")))},(int) (0),(int) (4),(int) (12));
// fmt chunk size 16, then format code 1 for plain PCM.
_outputfile.WriteInt((int) (16),(long) (16));
_outputfile.WriteShort((short) (1),(long) (20));
_outputfile.WriteShort((short) (_channelcount),(long) (22));
_outputfile.WriteInt((int) (_samplerate),(long) (24));
// Byte rate 44100 * 16 * 1 / 8 = 88200, and block align 1 * 16 / 8 = 2 bytes per sample.
_outputfile.WriteInt((int) (_samplerate*_bitspersample*_channelcount/(double)8),(long) (28));
_outputfile.WriteShort((short) (_channelcount*_bitspersample/(double)8),(long) (32));
_outputfile.WriteShort((short) (_bitspersample),(long) (34));
_outputfile.WriteBytes(new byte[]{(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("d"))),(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("a"))),(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("t"))),(byte)(anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("a")))},(int) (0),(int) (4),(int) (36));
// The data size starts at 0 and is patched when recording finishes.
_outputfile.WriteInt((int) (0),(long) (40));
anywheresoftware.b4a.keywords.Common.LogImpl("422216739","Pos "+BA.NumberToString(40),0);
return "";
}
/**
 * Long clicks on the scan buttons do nothing.
 */
public static String  _autoscanbtn_longclick() throws Exception{
return "";
}
public static String  _backscanbutton_longclick() throws Exception{
return "";
}
/**
 * Volume text is applied only on Enter, through _edittext2_enterpressed.
 */
public static String  _edittext2_textchanged(String _old,String _new) throws Exception{
return "";
}
/**
 * Enter in the duration and interval fields does nothing; their text-changed handlers apply the
 * values.
 */
public static String  _edittext3_enterpressed() throws Exception{
return "";
}
public static String  _edittext4_enterpressed() throws Exception{
return "";
}
/**
 * The save flow receives msgbox_result through its own wait; this handler does nothing.
 */
public static void  _msgbox_result(int _result) throws Exception{
}
public static String  _playbutton_longclick() throws Exception{
return "";
}
}
