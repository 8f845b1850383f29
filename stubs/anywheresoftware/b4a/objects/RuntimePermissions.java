/*
 * Stand-in for the B4A runtime's RuntimePermissions (outside code that no registry serves): the
 * app's own folder on the external storage, which needs no permission.
 */
package anywheresoftware.b4a.objects;

import java.io.File;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    /** The app's external files folder, or its sub-folder subFolder, made if missing. */
    public String GetSafeDirDefaultExternal(String subFolder) {
        // This stub has no fallback, while B4A returns File.DirInternal when no external storage
        // is available.
        File dir = new File(BA.applicationContext.getExternalFilesDir(null), subFolder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
