/*
 * Looks up an Android system drawable through reflection on the static int fields of
 * android.R.drawable, then loads it from the system resources.
 */
package uk.co.jalmevik.b4a.androidresources;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The Android system's own resources, by name.
 */
public class AndroidResources {

    // The system drawable android.R.drawable.<name>, e.g. "ic_menu_help".
    public static Drawable GetAndroidDrawable(String name) throws Exception {
        // A name with no such field throws NoSuchFieldException.
        int id = android.R.drawable.class.getField(name).getInt(null);
        return Resources.getSystem().getDrawable(id, null);
    }
}
