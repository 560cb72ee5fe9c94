// Stand-in for lzyzsd's DonutProgress: draws a ring filled to its progress (0 to 100) with its
// text in the middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws fixed colors, stroke widths and text size; unlike the library's view, which reads these
 * from its XML attributes, this stub ignores any custom attributes in attrs.
 */
public class DonutProgress extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint done = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private String text = "";

    public DonutProgress(Context context) { this(context, null); }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(12 * density);
        track.setColor(Color.rgb(200, 230, 201));
        done.setStyle(Paint.Style.STROKE);
        done.setStrokeWidth(12 * density);
        done.setColor(Color.rgb(46, 125, 50));
        label.setColor(Color.rgb(27, 94, 32));
        label.setTextAlign(Paint.Align.CENTER);
        label.setTextSize(36 * density);
        setClickable(true);
    }

    public float getProgress() { return progress; }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public String getText() { return text; }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = track.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, track);
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, done);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (label.descent() + label.ascent()) / 2, label);
    }
}
