/*
 * Marker for a chart whose first two line data sets are high and low pressure. For the highlighted
 * x it reads both sets and shows their values, one per line, with the marker centered above the
 * point.
 */
package com.example.liudaoxinkang.weight;

import android.content.Context;
import android.widget.TextView;

import com.example.liudaoxinkang.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 血压标记：同一位置的高压(第0条)/低压(第1条)
 */
public class BloodMarkView extends MarkerView {
    private TextView tvContent;
    private LineChart lineChart;

    public BloodMarkView(Context context, int layoutResource, LineChart lineChart) {
        super(context, layoutResource);
        this.lineChart = lineChart;
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Looked up by x only. A missing entry in either set shows "-" instead of a number.
        Entry high = lineChart.getLineData().getDataSets().get(0).getEntryForXValue(e.getX(), Float.NaN);
        Entry low = lineChart.getLineData().getDataSets().get(1).getEntryForXValue(e.getX(), Float.NaN);
        // The (int) cast truncates, so 120.9 shows as 120.
        tvContent.setText("高压:" + (high == null ? "-" : (int) high.getY())
                + "\n低压:" + (low == null ? "-" : (int) low.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
