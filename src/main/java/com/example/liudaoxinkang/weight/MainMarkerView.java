/*
 * Marker for a multi-line chart. For the highlighted x it lists each data set that has an entry
 * there, as label and whole-number value, one per line, centered above the point.
 */
package com.example.liudaoxinkang.weight;

import android.content.Context;
import android.widget.TextView;

import com.example.liudaoxinkang.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 首页趋势图标记：同一位置每条曲线的名称和值
 */
public class MainMarkerView extends MarkerView {
    private TextView tvContent;
    private LineChart lineChart;

    public MainMarkerView(Context context, int layoutResource, LineChart lineChart) {
        super(context, layoutResource);
        this.lineChart = lineChart;
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        StringBuilder sb = new StringBuilder();
        for (ILineDataSet set : lineChart.getLineData().getDataSets()) {
            // Sets without an entry at this x are skipped rather than shown blank.
            Entry entry = set.getEntryForXValue(e.getX(), Float.NaN);
            if (entry != null) {
                // The newline goes only before the second and later lines. For example, sets
                // "A"=120.5 and "B"=80 give "A:120\nB:80".
                sb.append(sb.length() > 0 ? "\n" : "").append(set.getLabel()).append(":").append((int) entry.getY());
            }
        }
        tvContent.setText(sb.toString());
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
