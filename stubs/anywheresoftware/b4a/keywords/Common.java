/*
 * Stand-in for the B4A runtime's Common (outside code that no registry serves): the keywords that
 * B4A code calls without a prefix, written from this project's callers on Android's own classes.
 */
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final double PI = Math.PI;
    public static float Density = Resources.getSystem().getDisplayMetrics().density;
    public static final anywheresoftware.b4a.keywords.constants.Colors Colors = null;
    public static final TypefaceWrapper Typeface = null;
    public static final Bit Bit = null;
    public static final anywheresoftware.b4a.objects.streams.File File = null;

    /** The process BA that waits for each ResumableSub's "complete" event. */
    private static final Map<BA.ResumableSub, BA> completeWaiters = new WeakHashMap<BA.ResumableSub, BA>();

    public static boolean Not(boolean value) {
        return !value;
    }

    public static double Abs(double n) {
        return Math.abs(n);
    }

    public static double Floor(double n) {
        return Math.floor(n);
    }

    public static double Ceil(double n) {
        return Math.ceil(n);
    }

    public static double Sqrt(double n) {
        return Math.sqrt(n);
    }

    public static double Power(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    public static double Max(double a, double b) {
        return Math.max(a, b);
    }

    public static double Min(double a, double b) {
        return Math.min(a, b);
    }

    public static double Logarithm(double number, double base) {
        return Math.log(number) / Math.log(base);
    }

    public static long Round(double n) {
        return Math.round(n);
    }

    /** n rounded to the given number of fraction digits. */
    public static double Round2(double n, int digits) {
        double f = Math.pow(10, digits);
        return Math.round(n * f) / f;
    }

    public static double Sin(double radians) {
        return Math.sin(radians);
    }

    public static double Cos(double radians) {
        return Math.cos(radians);
    }

    public static double ATan(double value) {
        return Math.atan(value);
    }

    /** The number with grouping commas, at least minIntegers integer digits and at most maxFractions fraction digits. */
    public static String NumberFormat(double number, int minIntegers, int maxFractions) {
        return NumberFormat2(number, minIntegers, maxFractions, 0, true);
    }

    public static String NumberFormat2(double number, int minIntegers, int maxFractions, int minFractions, boolean groupingUsed) {
        java.text.NumberFormat f = java.text.NumberFormat.getInstance(Locale.US);
        f.setMinimumIntegerDigits(minIntegers);
        f.setMaximumFractionDigits(maxFractions);
        f.setMinimumFractionDigits(minFractions);
        f.setGroupingUsed(groupingUsed);
        return f.format(number);
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static int Asc(char c) {
        return c;
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) {
        return new String(data, start, length, Charset.forName(charset));
    }

    /** dip in pixels of this screen. */
    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    /** percent of the activity's width, in pixels. */
    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    /** percent of the activity's height, in pixels. */
    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100);
    }

    /** The size and scale of the screen. */
    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        return LayoutValues.getDeviceLayoutValues(ba.context);
    }

    public static void LogImpl(String logId, String message, int color) {
        BA.LogInfo(String.valueOf(message));
    }

    /** The exception that a Try block caught last in this process. */
    public static ExceptionWrapper LastException(BA ba) {
        ExceptionWrapper e = new ExceptionWrapper();
        e.setObject(ba.sharedProcessBA.lastException);
        return e;
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
        Msgbox2Async(message, title, "OK", "", "", null, ba, true);
    }

    /**
     * Shows a dialog with the buttons whose texts are not empty; a button, or a cancel where
     * cancelable, raises msgbox_result with its DialogResponse on ba.
     */
    public static void Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel, String negative,
            CanvasWrapper.BitmapWrapper icon, final BA ba, boolean cancelable) {
        BA activityBA = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        Context context = activityBA != null && activityBA.activity != null ? activityBA.activity : ba.activity != null ? ba.activity : ba.context;
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ba.raiseEventFromUI(dialog, "msgbox_result", which);
            }
        };
        AlertDialog.Builder b = new AlertDialog.Builder(context).setMessage(message).setTitle(title).setCancelable(cancelable);
        if (positive.length() > 0)
            b.setPositiveButton(positive, click);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, click);
        if (negative.length() > 0)
            b.setNegativeButton(negative, click);
        if (icon != null && icon.IsInitialized())
            b.setIcon(new BitmapDrawable(context.getResources(), icon.getObject()));
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                ba.raiseEventFromUI(dialog, "msgbox_result", DialogResponse.CANCEL);
            }
        });
        // The dialog is stored here only so that Msgbox.dismiss can close it; it is not handed
        // back to the caller. B4A's Msgbox2Async returns it as an object that the caller can give
        // to Wait For as the sender filter of msgbox_result. This stub returns void, so callers
        // have no such filter.
        Msgbox.visibleDialog = b.show();
    }

    /** Parks rs until event is raised; a ResumableSubWrapper as filter waits for that sub's completion. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
        if (senderFilter instanceof ResumableSubWrapper) {
            senderFilter = ((ResumableSubWrapper) senderFilter).getObject();
            synchronized (completeWaiters) {
                completeWaiters.put((BA.ResumableSub) senderFilter, ba);
            }
        }
        ba.waitFor(event, rs, senderFilter);
    }

    /** Completes rs; whoever waits for it gets "complete" with value from the main looper. */
    public static void ReturnFromResumableSub(final BA.ResumableSub rs, final Object value) {
        rs.completed = true;
        BA.handler.post(new Runnable() {
            public void run() {
                BA ba;
                synchronized (completeWaiters) {
                    ba = completeWaiters.remove(rs);
                }
                if (ba != null)
                    ba.raiseEvent2(rs, true, "complete", false, value);
            }
        });
    }

    /** The BA behind a class instance, or behind a module given by its class (its processBA). */
    private static BA targetBA(Object target) throws Exception {
        if (target instanceof B4AClass)
            return ((B4AClass) target).getBA();
        if (target instanceof Class)
            return (BA) ((Class<?>) target).getField("processBA").get(null);
        return null;
    }

    public static boolean SubExists(BA ba, Object target, String sub) throws Exception {
        BA t = targetBA(target);
        return t != null && t.subExists(sub);
    }

    public static Object CallSubNew3(BA ba, Object target, String sub, Object arg1, Object arg2) throws Exception {
        BA t = targetBA(target);
        return t == null ? null : t.raiseEvent(ba.eventsTarget, sub, arg1, arg2);
    }

    /** What an exception caught by Try shows: its message, and as a string the exception itself. */
    public static class ExceptionWrapper extends AbsObjectWrapper<Exception> {
        public String getMessage() {
            return getObject().getMessage();
        }
    }

    /** The handle of a resumable sub that its caller may wait for. */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
        public boolean getCompleted() {
            return getObject().completed;
        }
    }
}
