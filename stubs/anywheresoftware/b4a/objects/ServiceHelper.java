/*
 * Stand-in for the B4A runtime's ServiceHelper (outside code that no registry serves): starting
 * the app's starter service from the first activity.
 */
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        private static boolean started;

        /**
         * Starts the app's service "starter", once per process, where the app has one. Returns
         * true: the activity goes on with its layout itself (it posts onStarted).
         */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable onStarted, boolean isService) {
            if (!started) {
                started = true;
                try {
                    activity.startService(new Intent(activity, Class.forName(BA.applicationContext.getPackageName() + ".starter")));
                } catch (ClassNotFoundException e) {
                    // This app has no starter service.
                }
            }
            // This always returns true and never runs onStarted, while B4A holds the activity back
            // until the starter service has started and then runs the callback.
            return true;
        }
    }
}
