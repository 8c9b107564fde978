/**
 * Stand-in for the jaygoo RangeSeekBar of the training layouts (not served): a one-thumb
 * android.widget.SeekBar whose range comes from android:min / android:max in the layout, whose
 * value is read as a float through getLeftSeekBar().getProgress(), and which draws the value,
 * formatted with setIndicatorTextDecimalFormat, above the thumb.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.text.DecimalFormat;

public class RangeSeekBar extends android.widget.SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SeekBar leftSeekBar = new SeekBar(this);
    private DecimalFormat indicatorFormat = new DecimalFormat("0.##");

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        // Room above the track for the value text.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (textPaint.getTextSize() * 1.5f),
                getPaddingRight(), getPaddingBottom());
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        indicatorFormat = new DecimalFormat(pattern);
        invalidate();
    }

    /** Sets the value, clamped by the bar to [min, max] and rounded to a whole step. */
    public void setProgress(float value) {
        setProgress(Math.round(value));
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getThumb() == null) return;
        float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().centerX();
        canvas.drawText(indicatorFormat.format(leftSeekBar.getProgress()), x, textPaint.getTextSize(), textPaint);
    }
}
