/** Stand-in for MPAndroidChart's chart base (not served): a ViewGroup that keeps the data,
 *  axes, legend, description, marker and viewport settings it is given and draws the visible
 *  data sets as plain polylines with axis labels, limit lines, legend, description and the
 *  marker at the highlighted entry. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart extends ViewGroup {
    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private IMarker marker;
    private Highlight highlight;
    private float maxHighlightDistance = 500f;
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, drawGridBackground = true, drawBorders;
    private int animateXMillis;
    private float visibleXRangeMaximum, viewX = Float.NaN;
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final BarLineChartTouchListener touchListener = new BarLineChartTouchListener(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // frame of the last layout pass: visible data ranges and content rectangle in pixels
    private float xLo, xHi, yLo, yHi, cl, ct, cr, cb, dp;

    public Chart(Context context) { this(context, null); }

    public Chart(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setOnTouchListener(touchListener);
        dp = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) { }

    public void setData(LineData data) { this.data = data; highlight = null; invalidate(); }
    public LineData getData() { return data; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public void setDescription(Description d) { description = d; invalidate(); }
    public IMarker getMarker() { return marker; }
    public void setMarker(IMarker marker) { this.marker = marker; invalidate(); }
    public float getMaxHighlightDistance() { return maxHighlightDistance; }
    public void setMaxHighlightDistance(float dist) { maxHighlightDistance = dist; }
    public boolean isTouchEnabled() { return touchEnabled; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public boolean isScaleEnabled() { return scaleEnabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setDrawGridBackground(boolean draw) { drawGridBackground = draw; }
    public void setDrawBorders(boolean draw) { drawBorders = draw; }
    /** Kept only: the stand-in draws the whole line at once. */
    public void animateX(int durationMillis) { animateXMillis = durationMillis; invalidate(); }
    public int getAnimateXMillis() { return animateXMillis; }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }
    public View.OnTouchListener getOnTouchListener() { return touchListener; }
    public void notifyDataSetChanged() { invalidate(); }
    /** Viewport moves apply at once here, so no jobs are ever pending. */
    public void clearAllViewportJobs() { }
    public float getVisibleXRangeMaximum() { return visibleXRangeMaximum; }
    public void setVisibleXRangeMaximum(float range) { visibleXRangeMaximum = range; invalidate(); }
    /** Puts x at the left edge of the visible range (held inside the data). */
    public void moveViewToX(float x) { viewX = x; invalidate(); }

    public void setScaleMinima(float scaleX, float scaleY) {
        viewPortHandler.setMinimumScaleX(scaleX);
        viewPortHandler.setMinimumScaleY(scaleY);
    }

    public void zoom(float scaleX, float scaleY, float x, float y) {
        Matrix m = new Matrix(viewPortHandler.getMatrixTouch());
        m.postScale(scaleX, scaleY, x, y);
        viewPortHandler.refresh(m, this, true);
    }

    public void highlightValue(Highlight h) { highlight = h; invalidate(); }
    public void highlightValues(Highlight[] highs) { highlightValue(highs == null || highs.length == 0 ? null : highs[0]); }
    public Highlight getHighlighted() { return highlight; }

    /** The visible entry nearest to the touch point within maxHighlightDistance dp, or null. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (data == null || !computeFrame()) return null;
        Highlight best = null;
        double bestDist = maxHighlightDistance * dp;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (!set.isVisible()) continue;
            for (int n = 0; n < set.getEntryCount(); n++) {
                Entry e = set.getEntryForIndex(n);
                double d = Math.hypot(px(e.getX()) - x, py(e.getY()) - y);
                if (d <= bestDist) { bestDist = d; best = new Highlight(e.getX(), e.getY(), i); }
            }
        }
        return best;
    }

    private float px(float x) { return cl + (x - xLo) / (xHi - xLo) * (cr - cl); }
    private float py(float y) { return cb - (y - yLo) / (yHi - yLo) * (cb - ct); }

    /** Works out the visible ranges and content rectangle; false when there is nothing to show. */
    private boolean computeFrame() {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        int count = 0;
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible()) continue;
            for (int n = 0; n < set.getEntryCount(); n++) {
                Entry e = set.getEntryForIndex(n);
                minX = Math.min(minX, e.getX()); maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY()); maxY = Math.max(maxY, e.getY());
                count++;
            }
        }
        if (count == 0) return false;
        float pad = (maxY - minY) * 0.1f;
        yLo = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : minY - pad;
        yHi = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : maxY + pad;
        if (yHi <= yLo) yHi = yLo + 1f;
        minX = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : minX;
        maxX = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : maxX;
        if (maxX <= minX) maxX = minX + 1f;
        float width = (maxX - minX) / viewPortHandler.getScaleX();
        if (visibleXRangeMaximum > 0) width = Math.min(width, visibleXRangeMaximum);
        xLo = Float.isNaN(viewX) ? minX : Math.max(minX, Math.min(viewX, maxX - width));
        xHi = xLo + width;
        cl = (axisLeft.isEnabled() ? 40 : 8) * dp;
        cr = getWidth() - (axisRight.isEnabled() ? 40 : 8) * dp;
        ct = 12 * dp;
        cb = getHeight() - ((xAxis.isEnabled() ? 18 : 4) + (legend.isEnabled() || description.isEnabled() ? 18 : 0)) * dp;
        return cr > cl && cb > ct;
    }

    private void text(Canvas canvas, ComponentBase c, String s, float x, float y, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(c.getTextColor());
        paint.setTextSize(c.getTextSize() * dp);
        paint.setTypeface(c.getTypeface() != null ? c.getTypeface() : Typeface.DEFAULT);
        paint.setTextAlign(align);
        canvas.drawText(s, x, y, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || !computeFrame()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) { paint.setColor(Color.rgb(240, 240, 240)); canvas.drawRect(cl, ct, cr, cb, paint); }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        if (drawBorders) { paint.setColor(Color.BLACK); canvas.drawRect(cl, ct, cr, cb, paint); }
        if (axisLeft.isEnabled()) {
            int n = Math.max(axisLeft.getLabelCount(), 2);
            for (int i = 0; i < n; i++) {
                float v = yLo + i * (yHi - yLo) / (n - 1);
                text(canvas, axisLeft, axisLeft.format(v), cl - 4 * dp, py(v) + axisLeft.getTextSize() * dp / 3, Paint.Align.RIGHT);
            }
        }
        for (LimitLine l : axisLeft.getLimitLines()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(l.getLineColor());
            paint.setStrokeWidth(l.getLineWidth() * dp);
            canvas.drawLine(cl, py(l.getLimit()), cr, py(l.getLimit()), paint);
            if (l.getLabel() != null && !l.getLabel().isEmpty())
                text(canvas, l, l.getLabel(), cr - 4 * dp, py(l.getLimit()) - 4 * dp, Paint.Align.RIGHT);
        }
        if (xAxis.isEnabled()) drawXLabels(canvas);
        int saved = canvas.save();
        canvas.clipRect(cl, ct, cr, cb);
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            Path path = new Path();
            for (int n = 0; n < set.getEntryCount(); n++) {
                Entry e = set.getEntryForIndex(n);
                if (n == 0) path.moveTo(px(e.getX()), py(e.getY())); else path.lineTo(px(e.getX()), py(e.getY()));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * dp);
            canvas.drawPath(path, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                for (int n = 0; n < set.getEntryCount(); n++) {
                    Entry e = set.getEntryForIndex(n);
                    if (e.getX() >= xLo && e.getX() <= xHi) canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius() * dp / 2, paint);
                }
            }
        }
        canvas.restoreToCount(saved);
        float bottom = getHeight() - 4 * dp;
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty())
            text(canvas, description, description.getText(), getWidth() - 8 * dp, bottom, Paint.Align.RIGHT);
        if (legend.isEnabled()) {
            float x = cl;
            for (ILineDataSet set : data.getDataSets()) {
                if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.getColor());
                paint.setStrokeWidth(2 * dp);
                canvas.drawLine(x, bottom - 4 * dp, x + 14 * dp, bottom - 4 * dp, paint);
                text(canvas, legend, set.getLabel(), x + 18 * dp, bottom, Paint.Align.LEFT);
                x += 26 * dp + paint.measureText(set.getLabel());
            }
        }
        Entry e = highlightedEntry();
        if (e != null && marker != null) {
            marker.refreshContent(e, highlight);
            marker.draw(canvas, px(e.getX()), py(e.getY()));
        }
    }

    private void drawXLabels(Canvas canvas) {
        int n = Math.max(xAxis.getLabelCount(), 2);
        float g = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        float step = (float) Math.ceil((xHi - xLo) / (n - 1) / g) * g;
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float y = top ? ct - 3 * dp : cb + (xAxis.getTextSize() + 3) * dp;
        for (float v = (float) Math.ceil(xLo / step) * step; v <= xHi + step / 1000; v += step)
            text(canvas, xAxis, xAxis.format(v), px(v), y, Paint.Align.CENTER);
    }

    private Entry highlightedEntry() {
        if (highlight == null || data == null) return null;
        ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null || !set.isVisible()) return null;
        for (int n = 0; n < set.getEntryCount(); n++) {
            Entry e = set.getEntryForIndex(n);
            if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) return e;
        }
        return null;
    }
}
