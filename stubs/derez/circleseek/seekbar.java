/*
 * Stand-in for what the CircleSeek library's hseekbar and vseekbar (outside code that no registry
 * serves) share, written from this project's caller (tone): a seek bar made in code, drawn by a
 * plain View (track, the part up to the value, thumb), that maps a touch's x (or y, maximum at the
 * top) to min..max and raises <eventname>_valuechanged(value, userChanged) on the module's BA.
 */
package derez.circleseek;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public abstract class seekbar {
    private final boolean vertical;
    private BA ba;
    private String eventName;
    private int min, max, value;
    private int background, track, filled, thumb;
    private View view;

    seekbar(boolean vertical) {
        this.vertical = vertical;
    }

    /** module is the module whose subs get the events; they are raised on ba, its BA. */
    public String _initialize(BA ba, Object module, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        return "";
    }

    public String _codecreateview(int width, int height, int min, int max) {
        this.min = min;
        this.max = max;
        value = min;
        view = new Bar(ba.context);
        return "";
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public ViewWrapper _asview() {
        return (ViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ViewWrapper(), view);
    }

    /** The colours of the background, the track, the track up to the value and the thumb. */
    public String _setcolors(int background, int track, int filled, int thumb) {
        this.background = background;
        this.track = track;
        this.filled = filled;
        this.thumb = thumb;
        view.invalidate();
        return "";
    }

    public String _setvalue(int value) {
        change(value, false);
        return "";
    }

    public int _getvalue() {
        return value;
    }

    /** Sets the value (kept in min..max) and raises valuechanged, whether it changed or not. */
    private void change(int v, boolean userChanged) {
        value = Math.max(min, Math.min(max, v));
        view.invalidate();
        ba.raiseEvent(this, eventName + "_valuechanged", value, userChanged);
    }

    private class Bar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Bar(Context context) {
            super(context);
        }

        /** The thumb's radius, also the margin at each end of the track. */
        private float radius() {
            return (vertical ? getWidth() : getHeight()) / 3f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = radius(), length = (vertical ? getHeight() : getWidth()) - 2 * r;
            float across = (vertical ? getWidth() : getHeight()) / 2f;
            float at = r + (max == min ? 0 : length * (value - min) / (max - min));
            canvas.drawColor(background);
            paint.setStrokeWidth(r / 2);
            paint.setColor(track);
            line(canvas, r, across, r + length);
            paint.setColor(filled);
            line(canvas, r, across, at);
            paint.setColor(thumb);
            if (vertical)
                canvas.drawCircle(across, getHeight() - at, r, paint);
            else
                canvas.drawCircle(at, across, r, paint);
        }

        /** A line along the bar from position a to b (from the bottom when vertical). */
        private void line(Canvas canvas, float a, float across, float b) {
            if (vertical)
                canvas.drawLine(across, getHeight() - a, across, getHeight() - b, paint);
            else
                canvas.drawLine(a, across, b, across, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float r = radius(), length = (vertical ? getHeight() : getWidth()) - 2 * r;
            float along = vertical ? getHeight() - event.getY() : event.getX();
            change(min + Math.round((along - r) / length * (max - min)), true);
            return true;
        }
    }
}
