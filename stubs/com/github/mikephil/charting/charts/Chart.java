/** Stand-in for MPAndroidChart's chart base (a renderer, not rebuilt): a ViewGroup that keeps the
 *  data, axes, legend, description, marker, highlight and viewport settings it is given, so the
 *  presenters can read them back; it draws nothing of its own. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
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
    private final BarLineChartTouchListener touchListener = new BarLineChartTouchListener();

    public Chart(Context context) { this(context, null); }

    public Chart(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(touchListener);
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
    /**
     * The flag is only stored and touches still go to the listener; the library drops touches when
     * it is false.
     */
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setDrawGridBackground(boolean draw) { drawGridBackground = draw; }
    public void setDrawBorders(boolean draw) { drawBorders = draw; }
    /**
     * Only stores the duration; the library animates the lines in over that time.
     */
    public void animateX(int durationMillis) { animateXMillis = durationMillis; invalidate(); }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }
    public View.OnTouchListener getOnTouchListener() { return touchListener; }
    public void notifyDataSetChanged() { invalidate(); }
    /** Viewport moves apply at once here, so no jobs are ever pending. */
    public void clearAllViewportJobs() { }
    /**
     * Only stores the range; the library turns it into a minimum X scale on the viewport handler.
     */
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

    /**
     * Keeps h without the library's check that it points to an entry in the data.
     */
    public void highlightValue(Highlight h) { highlight = h; invalidate(); }
    /**
     * Keeps only the first highlight, where the library keeps the whole array.
     */
    public void highlightValues(Highlight[] highs) { highlightValue(highs == null || highs.length == 0 ? null : highs[0]); }
}
