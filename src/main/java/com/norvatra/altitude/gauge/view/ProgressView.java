/*
 * Draws a horizontal bar that fills the given percentage of the view's width, starting from the
 * left edge, using an anti-aliased paint that starts out red. onSizeChanged stores the view's size
 * and onDraw reads it. setProgress stores the value and invalidates to trigger a redraw, while
 * setColor only changes the paint.
 */
package com.norvatra.altitude.gauge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ProgressView extends View {

    private int mWidth, mHeight;
    private Paint mPaint;
    /**
     * Read as a percentage. The value is not clamped, so numbers outside 0 to 100 draw a bar that
     * is too short or too long.
     */
    private int progress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        // Stroke width has no effect on drawRect with the paint's default fill style.
        mPaint.setStrokeWidth(10.f);
        mPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 画个百分比的内容
        canvas.drawRect(0, 0, mWidth * progress / 100f, mHeight, mPaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The size is cached here because onDraw reads these fields. Both stay 0 until the first
        // layout, and the bar is empty until then.
        mWidth = w;
        mHeight = h;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setColor(int color) {
        // No invalidate happens here, so the new color shows on the next redraw, such as the one
        // triggered by setProgress.
        mPaint.setColor(color);
    }

    public void setProgress(int progress) {
        this.progress = progress;

        invalidate();
    }
}
