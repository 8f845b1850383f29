/*
 * Stand-in for the B4A runtime's LabelWrapper (outside code that no registry serves): a TextView.
 */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class LabelWrapper extends TextViewWrapper<TextView> {
    @Override
    public View newView(Context context) {
        return new TextView(context);
    }
}
