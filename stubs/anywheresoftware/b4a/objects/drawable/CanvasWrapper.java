/*
 * Stand-in for the B4A runtime's CanvasWrapper (outside code that no registry serves): draws with
 * Android's Canvas on a mutable bitmap, which Initialize(view) shows as the view's background.
 * Text sizes are in dip (scaled by the density); a fully transparent colour erases what it covers.
 */
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CanvasWrapper {
    public Canvas canvas;
    private final BitmapWrapper bitmap = new BitmapWrapper();

    /** Draws on a new bitmap of the view's size (its layout size when not laid out yet), shown as its background. */
    public void Initialize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = lp != null && lp.width > 0 ? lp.width : view.getWidth();
        int height = lp != null && lp.height > 0 ? lp.height : view.getHeight();
        bitmap.InitializeMutable(width, height);
        view.setBackground(new android.graphics.drawable.BitmapDrawable(view.getResources(), bitmap.getObject()));
        canvas = new Canvas(bitmap.getObject());
    }

    /** Draws on the given mutable bitmap. */
    public void Initialize2(Bitmap bmp) {
        bitmap.setObject(bmp);
        canvas = new Canvas(bmp);
    }

    public BitmapWrapper getBitmap() {
        return bitmap;
    }

    private static float density() {
        return BA.applicationContext.getResources().getDisplayMetrics().density;
    }

    private static Paint paint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        if (Color.alpha(color) == 0)
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return p;
    }

    private static Paint textPaint(Typeface typeface, float textSize, int color, Paint.Align align) {
        Paint p = paint(color);
        p.setTypeface(typeface);
        p.setTextSize(textSize * density());
        p.setTextAlign(align);
        return p;
    }

    public void DrawLine(float x1, float y1, float x2, float y2, int color, float strokeWidth) {
        Paint p = paint(color);
        p.setStrokeWidth(strokeWidth);
        canvas.drawLine(x1, y1, x2, y2, p);
    }

    public void DrawRect(Rect rect, int color, boolean filled, float strokeWidth) {
        Paint p = paint(color);
        p.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        canvas.drawRect(rect, p);
    }

    public void DrawText(BA ba, String text, float x, float y, Typeface typeface, float textSize, int color, Paint.Align align) {
        canvas.drawText(text, x, y, textPaint(typeface, textSize, color, align));
    }

    /** Draws the text rotated by degree around (x, y). */
    public void DrawTextRotated(BA ba, String text, float x, float y, Typeface typeface, float textSize, int color, Paint.Align align, float degree) {
        canvas.save();
        canvas.rotate(degree, x, y);
        canvas.drawText(text, x, y, textPaint(typeface, textSize, color, align));
        canvas.restore();
    }

    public float MeasureStringHeight(String text, Typeface typeface, float textSize) {
        Rect bounds = new Rect();
        textPaint(typeface, textSize, Color.BLACK, Paint.Align.LEFT).getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /** Draws the part src of bmp (all of it when src is null) scaled into dest. */
    public void DrawBitmap(Bitmap bmp, Rect src, Rect dest) {
        canvas.drawBitmap(bmp, src, dest, null);
    }

    public void DrawDrawable(Drawable drawable, Rect dest) {
        drawable.setBounds(dest);
        drawable.draw(canvas);
    }

    public void ClipPath(Path path) {
        canvas.clipPath(path);
    }

    public static class RectWrapper extends AbsObjectWrapper<Rect> {
        public void Initialize(int left, int top, int right, int bottom) {
            setObject(new Rect(left, top, right, bottom));
        }
    }

    public static class PathWrapper extends AbsObjectWrapper<Path> {
        public void Initialize(float x, float y) {
            Path path = new Path();
            path.moveTo(x, y);
            setObject(path);
        }

        public void LineTo(float x, float y) {
            getObject().lineTo(x, y);
        }
    }

    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        /** Loads the image file, read through File.OpenInput (so File.DirAssets reads the assets). */
        public void Initialize(String dir, String fileName) throws IOException {
            try (InputStream in = File.OpenInput(dir, fileName).getObject()) {
                setObject(BitmapFactory.decodeStream(in));
            }
        }

        public void InitializeMutable(int width, int height) {
            setObject(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        public void WriteToStream(OutputStream out, int quality, Bitmap.CompressFormat format) {
            getObject().compress(format, quality, out);
        }
    }
}
