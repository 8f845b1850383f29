/*
 * Stand-in for the B4A runtime's Application keyword (outside code that no registry serves),
 * written from this project's callers.
 */
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;

public class B4AApplication {
    public static String getPackageName() {
        return BA.applicationContext.getPackageName();
    }
}
