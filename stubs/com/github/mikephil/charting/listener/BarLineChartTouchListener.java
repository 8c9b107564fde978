/** Stand-in for MPAndroidChart's BarLineChartTouchListener (not served): a touch on the chart
 *  highlights the nearest visible entry (showing the marker there); a touch away from every
 *  entry clears it. There is no fling, so stopDeceleration has nothing to stop. */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;

public class BarLineChartTouchListener implements View.OnTouchListener {
    private final Chart chart;

    public BarLineChartTouchListener(Chart chart) {
        this.chart = chart;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!chart.isTouchEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            chart.highlightValue(chart.getHighlightByTouchPoint(event.getX(), event.getY()));
        }
        return true;
    }

    public void stopDeceleration() { }
}
