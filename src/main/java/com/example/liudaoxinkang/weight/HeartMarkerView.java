/*
 * Marker for a single-line chart. It shows the highlighted entry's value as a whole number,
 * centered above the point.
 */
package com.example.liudaoxinkang.weight;

import android.content.Context;
import android.widget.TextView;

import com.example.liudaoxinkang.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 单条曲线的标记，显示选中点的值
 */
public class HeartMarkerView extends MarkerView {
    private TextView tvContent;

    public HeartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates, so 72.8 shows as "72".
        tvContent.setText(String.valueOf((int) e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // For example, a 100×40 marker gets offset (-50, -40), which centers it on x with its
        // bottom edge at the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
