/*
 * Stand-in for the B4A runtime's PanelWrapper (outside code that no registry serves): a BALayout
 * holding views at pixel positions; its touch event is <eventname>_touch(action, x, y).
 */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
    @Override
    public View newView(Context context) {
        return new BALayout(context);
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }

    /** Loads the layout file from the assets into this panel. */
    public void LoadLayout(String layoutFile, BA ba) throws Exception {
        // This returns nothing here, while B4A's LoadLayout returns the LayoutValues of the layout
        // it loaded.
        LayoutBuilder.loadLayout(layoutFile, ba, getObject());
    }

    public void RemoveAllViews() {
        getObject().removeAllViews();
    }
}
