/*
 * Runs the app's starter service. onCreate reuses or creates its own BA, runs every module's
 * process globals through main, and then raises service_create. Each start command raises
 * service_start with the intent wrapped. Both event methods are empty.
 */
package yyy.MMUSE;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;

/**
 * The starter service, which ServiceHelper.StarterHelper starts with the first activity. It runs
 * the process globals of every module before its own events.
 */
public class starter extends Service {
	public static starter mostCurrent;
	public static BA processBA;

	@Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
		if (processBA == null) {
			processBA = new BA(this, null, null, "yyy.MMUSE", "yyy.MMUSE.starter");
			processBA.loadHtSubs(this.getClass());
		}
		main.initializeProcessGlobals();
		BA.LogInfo("** Service (starter) Create **");
		processBA.raiseEvent(null, "service_create");
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BA.LogInfo("** Service (starter) Start **");
		processBA.raiseEvent(null, "service_start", AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), intent));
		// START_NOT_STICKY tells the system not to recreate the service after killing it when no
		// start is pending.
		return START_NOT_STICKY;
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; the service is only started.
		return null;
	}
	public static Class<?> getObject() {
		return starter.class;
	}
public static String  _process_globals() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
return "";
}
}
