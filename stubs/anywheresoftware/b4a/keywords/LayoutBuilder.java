/*
 * Stand-in for the B4A runtime's LayoutBuilder (outside code that no registry serves): loads a
 * layout file (the stand-in's own plain text .bal form, see the README) from the assets, and
 * the auto-scale that the designer scripts LS_<layout> apply to its views.
 */
package anywheresoftware.b4a.keywords;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

public class LayoutBuilder {
    private static double scaleRate;

    /** One view of a layout, as the designer script sees it. */
    public static class ViewWrapperAndAnchor {
        public final View view;

        public ViewWrapperAndAnchor(View view) {
            this.view = view;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /**
     * Scales each view's position, size and text size by 1 + rate * (f - 1), f being the device's
     * width + height in dip over those of the 320 x 480 base.
     */
    public static void scaleAll(Map<String, ViewWrapperAndAnchor> views) {
        LayoutValues lv = LayoutValues.getDeviceLayoutValues(BA.applicationContext);
        double f = (lv.Width + lv.Height) / lv.Scale / (320 + 480);
        double scale = 1 + scaleRate * (f - 1);
        for (ViewWrapperAndAnchor vw : views.values()) {
            BALayout.LayoutParams lp = (BALayout.LayoutParams) vw.view.getLayoutParams();
            lp.left = (int) Math.round(lp.left * scale);
            lp.top = (int) Math.round(lp.top * scale);
            lp.width = (int) Math.round(lp.width * scale);
            lp.height = (int) Math.round(lp.height * scale);
            vw.view.setLayoutParams(lp);
            if (vw.view instanceof TextView) {
                TextView t = (TextView) vw.view;
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (t.getTextSize() * scale));
            }
        }
    }

    /**
     * Reads the layout file from the assets and adds its views to parent, each put into the field
     * _<name> of the module or class instance behind ba and wired to its events, then runs the
     * layout's designer script.
     */
    @SuppressWarnings("unchecked")
    public static void loadLayout(String file, BA ba, ViewGroup parent) throws Exception {
        InputStream in;
        try {
            in = ba.context.getAssets().open(file);
        } catch (FileNotFoundException e) {
            in = ba.context.getAssets().open(file.toLowerCase(BA.cul));
        }
        LayoutValues lv = LayoutValues.getDeviceLayoutValues(ba.context);
        Object target = ba.eventsTarget != null ? ba.eventsTarget : ba.activity;
        Map<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                String[] p = line.split("\\s+", 7);
                String name = p[1].toLowerCase(BA.cul);
                Field field = null;
                try {
                    field = target.getClass().getField("_" + name);
                } catch (NoSuchFieldException e) {
                    // The view gets its events all the same.
                }
                ViewWrapper<View> vw = field == null ? null : (ViewWrapper<View>) field.get(target);
                if (vw == null) {
                    vw = newWrapper(p[0]);
                    if (field != null)
                        field.set(target, vw);
                }
                // The text is set before the events are wired, so it raises no textchanged.
                vw.setObject(vw.newView(ba.context));
                if (p.length == 7 && p[6].startsWith("@"))
                    vw.getObject().setBackground(android.graphics.drawable.Drawable.createFromStream(ba.context.getAssets().open(p[6].substring(1)), p[6]));
                else if (p.length == 7)
                    ((TextView) vw.getObject()).setText(p[6]);
                vw.innerInitialize(ba, name);
                parent.addView(vw.getObject(), new BALayout.LayoutParams(dip(p[2], lv), dip(p[3], lv), dip(p[4], lv), dip(p[5], lv)));
                views.put(name, new ViewWrapperAndAnchor(vw.getObject()));
            }
        } finally {
            r.close();
        }
        String script = file.toLowerCase(BA.cul).replaceFirst("\\.bal$", "");
        String pkg = ba.className.substring(0, ba.className.lastIndexOf('.'));
        // Only LS_general runs here, while B4A also picks the layout variant that best fits the
        // device and runs that variant's script.
        Class.forName(pkg + ".designerscripts.LS_" + script)
                .getMethod("LS_general", BA.class, View.class, LayoutValues.class, Map.class, Map.class, int.class, int.class, float.class)
                .invoke(null, ba, parent, lv, new HashMap<String, Object>(), views, 0, 0, 0f);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ViewWrapper<View> newWrapper(String type) {
        if (type.equals("Button"))
            return (ViewWrapper) new ButtonWrapper();
        if (type.equals("Label"))
            return (ViewWrapper) new LabelWrapper();
        if (type.equals("EditText"))
            return (ViewWrapper) new EditTextWrapper();
        if (type.equals("Panel"))
            return (ViewWrapper) new PanelWrapper();
        return new ViewWrapper<View>();
    }

    private static int dip(String value, LayoutValues lv) {
        return Math.round(Float.parseFloat(value) * lv.Scale);
    }
}
