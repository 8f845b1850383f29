/*
 * Stand-in for the B4A runtime's ButtonWrapper (outside code that no registry serves): a Button.
 */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class ButtonWrapper extends TextViewWrapper<Button> {
    @Override
    public View newView(Context context) {
        return new Button(context);
    }
}
