/*
 * Stand-in for the B4A runtime's Msgbox (outside code that no registry serves): keeps the dialog
 * that is showing, so that an activity's pause can dismiss it.
 */
package anywheresoftware.b4a;

import android.app.Dialog;

public class Msgbox {
    public static boolean isDismissing;
    public static Dialog visibleDialog;

    /** Dismisses the dialog that is showing, if any. */
    public static void dismiss(boolean onlyIfActivityPaused) {
        Dialog d = visibleDialog;
        visibleDialog = null;
        if (d != null && d.isShowing()) {
            isDismissing = true;
            d.dismiss();
        }
    }
}
