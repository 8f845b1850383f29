/*
 * Stand-in for the B4A runtime's LayoutValues (outside code that no registry serves): a screen's
 * size in pixels and its scale (the density, 1 at 160 dpi).
 */
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.util.DisplayMetrics;

public class LayoutValues {
    public int Width;
    public int Height;
    public float Scale;

    /** The values of the device's screen. */
    public static LayoutValues getDeviceLayoutValues(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        LayoutValues lv = new LayoutValues();
        lv.Width = dm.widthPixels;
        lv.Height = dm.heightPixels;
        lv.Scale = dm.density;
        return lv;
    }

    /** The diagonal in inches, taking 160 dip to the inch. */
    public double getApproximateScreenSize() {
        return Math.hypot(Width, Height) / 160 / Scale;
    }
}
