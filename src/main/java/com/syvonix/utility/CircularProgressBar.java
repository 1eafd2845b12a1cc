/*
 * Draws a grey ring, a green arc over it sized by progress, and a centred title. The setters clamp
 * or store their values and call invalidate, so onDraw repaints from the fields.
 */
package com.syvonix.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring whose arc shows a progress of 0 to 100, with a title in its middle. */
public class CircularProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private String title = "";

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        // The width is in dp: at density 2, the 8 dp stroke is 16 px.
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setColor(Color.LTGRAY);
        // Copies the track's stroke style and width so the arc matches it, then overrides only the
        // colour. This must follow the track setup.
        arcPaint.set(trackPaint);
        arcPaint.setColor(getResources().getColor(com.syvonix.R.color.holo_green_dark));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(18 * density);
    }

    public int getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke so the ring is not clipped at the view's edges; a 16 px stroke
        // is inset 8 px.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, trackPaint);
        // Starts at the top (-90 degrees) and sweeps clockwise; a progress of 25 sweeps 90
        // degrees.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, arcPaint);
        // ascent is negative, so this moves the baseline down by half the text's height, centring
        // it vertically.
        float baseline = getHeight() / 2f - (titlePaint.descent() + titlePaint.ascent()) / 2;
        canvas.drawText(title, getWidth() / 2f, baseline, titlePaint);
    }
}
