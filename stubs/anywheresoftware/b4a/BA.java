/*
 * Stand-in for the B4A runtime's BA class (the outside B4A runtime, which no registry serves).
 * Written from this project's callers: it finds a module's or class instance's subs by name and
 * raises events on them, on Android's own Handler, Looper and threads.
 */
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BA {
    public static final Locale cul = Locale.US;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static Context applicationContext;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public final Context context;
    public final Activity activity;
    public final BALayout vg;
    public final Object eventsTarget;
    public final String className;
    public final SharedProcessBA sharedProcessBA;
    public HashMap<String, Method> htSubs;

    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
    public @interface Author { String value(); }
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
    public @interface Version { float value(); }
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
    public @interface ShortName { String value(); }

    /** A class module that answers some of its subs itself before the sub table is asked. */
    public interface SubDelegator {
        Object SubNotFound = new Object();
        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    /** The state machine of a sub that waits (Wait For); resume runs it from its state. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;
        public ResumableSub waitForBA;
        public boolean completed;
        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    /** What a module's process BA shares with its activity BA and its class instances. */
    public static class SharedProcessBA {
        public final BA processBA;
        public WeakReference<BA> activityBA;
        public boolean isActivityPaused;
        public Exception lastException;
        public final HashMap<String, java.util.ArrayList<Object[]>> waitingEvents = new HashMap<String, java.util.ArrayList<Object[]>>();
        SharedProcessBA(BA processBA) {
            this.processBA = processBA;
        }
    }

    /** A module's BA: the process BA when processBA is null, else the activity BA of that module. */
    public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
        if (applicationContext == null && context != null)
            applicationContext = context.getApplicationContext();
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.vg = vg;
        this.eventsTarget = null;
        this.className = className;
        if (processBA == null) {
            sharedProcessBA = new SharedProcessBA(this);
        } else {
            sharedProcessBA = processBA.sharedProcessBA;
            htSubs = processBA.htSubs;
        }
    }

    /** A class instance's BA, sharing the process of the BA that created it. */
    public BA(BA ba, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = ba.context;
        this.activity = ba.activity;
        this.vg = ba.vg;
        this.eventsTarget = eventsTarget;
        this.className = className;
        this.sharedProcessBA = ba.sharedProcessBA;
        this.htSubs = htSubs;
    }

    /** Reads the class's subs: each method whose name starts with '_', keyed by the rest in lower case. */
    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<String, Method>();
        for (Method m : cls.getDeclaredMethods()) {
            String name = m.getName();
            if (name.startsWith("_") && Modifier.isPublic(m.getModifiers()))
                htSubs.put(name.substring(1).toLowerCase(cul), m);
        }
    }

    public boolean subExists(String sub) {
        return htSubs != null && htSubs.containsKey(sub.toLowerCase(cul));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /**
     * Calls the sub named event (case aside) with params. A paused activity gets no event unless
     * allowDuringPause. A sub that a Wait For parks on is resumed instead, once.
     */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        String name = event.toLowerCase(cul);
        if (sharedProcessBA.isActivityPaused && !allowDuringPause && eventsTarget == null)
            return null;
        if (resumeWaiting(sender, name, params))
            return null;
        Object old = senderHolder.get();
        senderHolder.set(sender);
        try {
            if (eventsTarget instanceof SubDelegator) {
                Object r = ((SubDelegator) eventsTarget).callSub(name, sender, params);
                if (r != SubDelegator.SubNotFound)
                    return r;
            }
            Method m = htSubs == null ? null : htSubs.get(name);
            if (m == null) {
                if (throwErrorIfMissingSub)
                    throw new RuntimeException("Sub " + name + " was not found.");
                return null;
            }
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : eventsTarget, params == null ? new Object[0] : params);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            senderHolder.set(old);
        }
    }

    /** Parks rs until event is raised on this BA's process (Wait For). */
    public void waitFor(String event, ResumableSub rs, Object senderFilter) {
        String name = event.toLowerCase(cul);
        synchronized (sharedProcessBA.waitingEvents) {
            java.util.ArrayList<Object[]> list = sharedProcessBA.waitingEvents.get(name);
            if (list == null)
                sharedProcessBA.waitingEvents.put(name, list = new java.util.ArrayList<Object[]>());
            list.add(new Object[] {rs, senderFilter, this});
        }
    }

    private boolean resumeWaiting(Object sender, String name, Object[] params) {
        Object[] w = null;
        synchronized (sharedProcessBA.waitingEvents) {
            java.util.ArrayList<Object[]> list = sharedProcessBA.waitingEvents.get(name);
            if (list == null)
                return false;
            for (Object[] o : list) {
                if (o[1] == null || o[1] == sender) {
                    w = o;
                    break;
                }
            }
            if (w == null)
                return false;
            list.remove(w);
        }
        try {
            ((ResumableSub) w[0]).resume((BA) w[2], params);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    /** Raises the event later, from the main looper. */
    public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
        handler.post(new Runnable() {
            public void run() {
                raiseEvent2(sender, false, event, false, params);
            }
        });
    }

    /** Raises the event on the main looper, whatever thread this is called from. */
    public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event, final boolean allowDuringPause, final Object[] params) {
        handler.post(new Runnable() {
            public void run() {
                raiseEvent2(sender, allowDuringPause, event, false, params);
            }
        });
    }

    /** Runs the runnable on a thread of its own. */
    public static void submitRunnable(Runnable runnable, Object container, int taskId) {
        pool.submit(runnable);
    }

    /** Calls the sub named by the hook where the module has one; true when it took over. */
    public boolean runHook(String hook, Object target, Object[] args) {
        if (!subExists(hook))
            return false;
        Object r = raiseEvent2(target, true, hook, false, args);
        return Boolean.TRUE.equals(r);
    }

    public void setActivityPaused(boolean paused) {
        sharedProcessBA.isActivityPaused = paused;
    }

    /** Raises activity_result(requestCode, resultCode, data) where the module has that sub. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (subExists("activity_result"))
            raiseEvent2(null, true, "activity_result", false, requestCode, resultCode, data);
    }

    public void setLastException(Exception e) {
        sharedProcessBA.lastException = e;
    }

    /**
     * This stub always returns false; in the B4A runtime it reports whether the BA runs under the
     * debugger's shell.
     */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String msg) {
        Log.i("B4A", msg);
    }

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15)
            return String.valueOf((long) value);
        return String.valueOf(value);
    }

    public static String NumberToString(int value) {
        return String.valueOf(value);
    }

    public static String NumberToString(long value) {
        return String.valueOf(value);
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Double || o instanceof Float)
            return NumberToString(((Number) o).doubleValue());
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        if (o instanceof CharSequence)
            return (CharSequence) o;
        return ObjectToString(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Character)
            return (Character) o;
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static char ObjectToChar(Object o) {
        if (o instanceof Character)
            return (Character) o;
        if (o instanceof Number)
            return (char) ((Number) o).intValue();
        return String.valueOf(o).charAt(0);
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        return Boolean.parseBoolean(String.valueOf(o));
    }

    /** The index of the first value equal to test (numbers by value), or -1. */
    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (test instanceof Number && v instanceof Number) {
                if (((Number) test).doubleValue() == ((Number) v).doubleValue())
                    return i;
            } else if (test == null ? v == null : test.equals(v)) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
        return Enum.valueOf(cls, name);
    }

    public static String TypeToString(Object o, boolean isClass) {
        return "[" + (isClass ? "class " : "") + o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o)) + "]";
    }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1 == s2 || (s1 != null && s1.equalsIgnoreCase(s2));
    }
}
