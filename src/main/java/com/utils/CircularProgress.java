/*
 * Draws a progress dial into an offscreen bitmap and shows that bitmap centered in the view.
 * onSizeChanged fixes the square arc box and the inner hole. Each setValue or resize then redraws
 * the whole bitmap: a background disc, a progress wedge sweeping from twelve o'clock, and, unless
 * indeterminate, a cleared center that leaves only a ring. Both entry points are synchronized on
 * the view, so bounds and progress stay consistent during a redraw.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgress extends View {
    /**
     * Stays empty until the first onSizeChanged, so a setValue before layout stores the progress
     * but draws nothing.
     */
    private final RectF arcBounds = new RectF();
    private final RectF eraseBounds = new RectF();
    private final Paint progressPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    /**
     * CLEAR mode makes every covered pixel transparent instead of painting a color.
     */
    private final Paint clearPaint = new Paint();

    private Bitmap buffer;

    /**
     * Fraction of a full turn: 0.25 sweeps 90 degrees, and 1 sweeps the whole circle.
     */
    private float progress;
    private boolean indeterminate;
    private int progressColor = 0xFF_FF_FF_FF;
    private int backgroundColor = 0xFF_00_00_00;
    private float density;

    private final static Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);


    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = context.getResources().getDisplayMetrics().density * 1.0f;

        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);

        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);

        clearPaint.setXfermode(clearMode);
        clearPaint.setAntiAlias(true);
    }

    private void updateBitmap() {
        if (arcBounds == null || arcBounds.width() == 0) return;
        // Drawn into a new bitmap that onDraw sees only when it is complete.
        Bitmap bitmap = Bitmap.createBitmap((int) arcBounds.width(), (int) arcBounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawArc(arcBounds, -90, 360, true, backgroundPaint);
        if (progress < 0.01f) {
            // Mark the starting point when there is (almost) no progress arc to draw
            canvas.drawLine(arcBounds.width() / 2, arcBounds.height() / 2, arcBounds.width() / 2, 0, progressPaint);
        }
        // Android measures angles clockwise from three o'clock, so starting at -90 with a negative
        // sweep grows the wedge counterclockwise from the top; progress 0.25 fills the top-left
        // quarter.
        canvas.drawArc(arcBounds, -90, -progress * 360, true, progressPaint);
        if (!indeterminate) {
            // The hole spans 84% of the radius, leaving an outer band 16% of the radius wide.
            canvas.drawArc(eraseBounds, -90, 360, true, clearPaint);
        }

        buffer = bitmap;
        // postInvalidate works from any thread, unlike invalidate.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (buffer != null) {
            canvas.drawBitmap(buffer, getWidth() / 2 - buffer.getWidth() / 2, getHeight() / 2 - buffer.getHeight() / 2, null);
        }
    }

    @Override
    synchronized protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The arc box is the largest square within the view less 2dp, which onDraw centers. With
        // w=100, h=80 and density=2, it is 76x76.
        final float insetWidth = w - 2 * density;
        final float insetHeight = h - 2 * density;
        final float centerX = insetWidth / 2;
        final float centerY = insetHeight / 2;
        final float radius = Math.min(centerX, centerY);

        arcBounds.set(0, 0, 2 * radius, 2 * radius);
        // Centered on the arc box, so the hole is concentric with the drawn disc.
        eraseBounds.set(radius - radius * 0.84f,
            radius - radius * 0.84f,
            radius + radius * 0.84f,
            radius + radius * 0.84f);

        updateBitmap();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    synchronized public void setValue(float value) {
        this.progress = value;
        updateBitmap();
    }
}
