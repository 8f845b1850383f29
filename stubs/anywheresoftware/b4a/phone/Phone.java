/*
 * Stand-in for the B4A Phone library's Phone (outside code that no registry serves). Written from
 * this project's caller (fileprovider): only the SDK level, read from Android's Build.
 */
package anywheresoftware.b4a.phone;

import android.os.Build;

public class Phone {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
