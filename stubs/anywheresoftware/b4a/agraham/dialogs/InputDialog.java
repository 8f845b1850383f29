/*
 * Stand-in for the B4A Dialogs library's InputDialog (outside code that no registry serves). Written
 * from this project's caller (tone): a modal AlertDialog holding an EditText. Show keeps the main
 * looper's messages running in a loop of its own until the dialog is dismissed, then returns the
 * button pressed (DialogResponse values); what was typed on OK is read back through getInput.
 */
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.InputType;
import android.widget.EditText;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;

import java.lang.reflect.Method;

public class InputDialog {
    private String input = "";
    private String hint = "";
    private int inputType = InputType.TYPE_CLASS_TEXT;

    public void setInput(String input) {
        this.input = input;
    }

    public String getInput() {
        return input;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    /** Shows the dialog and returns once it is answered; empty button texts leave their buttons out. */
    public int Show(String message, String title, String positive, String negative, String neutral, BA ba, Bitmap icon) {
        final EditText edit = new EditText(ba.context);
        edit.setInputType(inputType);
        edit.setText(input);
        edit.setHint(hint);
        final int[] result = {DialogResponse.CANCEL};
        final boolean[] done = {false};
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result[0] = which;
            }
        };
        AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message).setView(edit);
        if (positive.length() > 0)
            b.setPositiveButton(positive, click);
        if (negative.length() > 0)
            b.setNegativeButton(negative, click);
        if (neutral.length() > 0)
            b.setNeutralButton(neutral, click);
        if (icon != null)
            b.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
        AlertDialog dialog = b.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                done[0] = true;
            }
        });
        Msgbox.visibleDialog = dialog;
        dialog.show();
        try {
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            MessageQueue queue = Looper.myQueue();
            while (!done[0]) {
                Message msg = (Message) next.invoke(queue);
                msg.getTarget().dispatchMessage(msg);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        if (result[0] == DialogResponse.POSITIVE)
            input = edit.getText().toString();
        return result[0];
    }
}
