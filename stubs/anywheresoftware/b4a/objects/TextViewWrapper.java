/*
 * Stand-in for the B4A runtime's TextViewWrapper (outside code that no registry serves): the
 * text of a Label, Button or EditText.
 */
package anywheresoftware.b4a.objects;

import android.widget.TextView;

public class TextViewWrapper<T extends TextView> extends ViewWrapper<T> {
    public String getText() {
        return getObject().getText().toString();
    }

    public void setText(CharSequence text) {
        getObject().setText(text);
    }
}
