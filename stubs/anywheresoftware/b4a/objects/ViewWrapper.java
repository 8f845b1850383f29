/*
 * Stand-in for the B4A runtime's ViewWrapper (outside code that no registry serves): the base of
 * the view wrappers. Initialize wires the view's events to the subs <eventname>_click,
 * _longclick and _touch of the module or instance behind the BA; positions and sizes are the
 * view's BALayout.LayoutParams, in pixels.
 */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;
    protected BA ba;

    /** The view a new wrapper of this kind holds (an ImageView for the base). */
    public View newView(Context context) {
        return new ImageView(context);
    }

    @SuppressWarnings("unchecked")
    public void Initialize(BA ba, String eventName) {
        setObject((T) newView(ba.context));
        innerInitialize(ba, eventName.toLowerCase(BA.cul));
    }

    /** Wires the events whose subs exist on the BA. */
    public void innerInitialize(final BA ba, final String eventName) {
        this.ba = ba;
        final View v = getObject();
        v.setId(++lastId);
        if (ba.subExists(eventName + "_click"))
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ba.raiseEvent(view, eventName + "_click");
                }
            });
        if (ba.subExists(eventName + "_longclick"))
            v.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    ba.raiseEvent(view, eventName + "_longclick");
                    return true;
                }
            });
        if (ba.subExists(eventName + "_touch"))
            v.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent e) {
                    ba.raiseEvent(view, eventName + "_touch", e.getActionMasked(), e.getX(), e.getY());
                    // A view with click events goes on to its own handling, which keeps the gesture.
                    return !view.isClickable() && !view.isLongClickable();
                }
            });
    }

    private BALayout.LayoutParams lp() {
        return (BALayout.LayoutParams) getObject().getLayoutParams();
    }

    public int getLeft() {
        return lp().left;
    }

    public void setLeft(int left) {
        BALayout.LayoutParams lp = lp();
        lp.left = left;
        getObject().setLayoutParams(lp);
    }

    public int getTop() {
        return lp().top;
    }

    public void setTop(int top) {
        BALayout.LayoutParams lp = lp();
        lp.top = top;
        getObject().setLayoutParams(lp);
    }

    public int getWidth() {
        return getObject().getLayoutParams().width;
    }

    public int getHeight() {
        return getObject().getLayoutParams().height;
    }

    public void SetLayout(int left, int top, int width, int height) {
        getObject().setLayoutParams(new BALayout.LayoutParams(left, top, width, height));
    }

    public Object getTag() {
        return getObject().getTag();
    }

    public void setTag(Object tag) {
        getObject().setTag(tag);
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void SetBackgroundImageNew(Bitmap bitmap) {
        getObject().setBackground(new BitmapDrawable(getObject().getResources(), bitmap));
    }

    public void Invalidate() {
        getObject().invalidate();
    }
}
