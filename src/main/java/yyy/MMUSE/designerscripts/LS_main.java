/*
 * Performs the general designer-script step for the main layout: a scale rate of 0.3 is set, then
 * each view in vwt is scaled.
 */
package yyy.MMUSE.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_main {
public static void LS_general (BA ba, View views, LayoutValues lv, Map holder, Map<String, LayoutBuilder.ViewWrapperAndAnchor> vwt, int playState, int deltaXTranslation, float formProgress) throws Exception {
        // This must precede scaleAll, which takes its scaling factor from the rate stored in
        // LayoutBuilder by this call.
        LayoutBuilder.setScaleRate(0.3);
        LayoutBuilder.scaleAll(vwt);
        }
}
