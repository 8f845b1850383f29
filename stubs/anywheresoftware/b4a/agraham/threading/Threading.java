/*
 * Stand-in for the B4A Threading library's Thread object (outside code that no registry serves).
 * Written from this project's caller (wavdraw): runs a sub of a class instance on a thread of its
 * own, raising <event>_ended(endedOK, error) when it returns, and runs subs back on the main looper.
 */
package anywheresoftware.b4a.agraham.threading;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Threading {
    private BA ba;
    private String eventName;

    public void Initialise(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    /** Runs the sub of target (a class instance) with args on a new thread. */
    public void Start(final Object target, String sub, final Object[] args) {
        final Method m = ((B4AClass) target).getBA().htSubs.get(sub.toLowerCase(BA.cul));
        new Thread(new Runnable() {
            public void run() {
                String error = "";
                try {
                    m.invoke(target, args == null ? new Object[0] : args);
                } catch (InvocationTargetException e) {
                    error = String.valueOf(e.getCause());
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                ba.raiseEventFromDifferentThread(Threading.this, null, 0, eventName + "_ended", false,
                        new Object[] {error.isEmpty(), error});
            }
        }).start();
    }

    /** Raises the sub on this object's BA from the main looper. */
    public void RunOnGuiThread(String sub, Object[] args) {
        ba.raiseEventFromUI(this, sub, args);
    }
}
