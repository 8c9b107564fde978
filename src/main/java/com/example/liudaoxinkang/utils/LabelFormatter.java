/*
 * Lets an MPAndroidChart axis show text labels at x positions.
 */
package com.example.liudaoxinkang.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * x轴标签：取整后的值作为下标取标签，超出范围为空
 */
public class LabelFormatter implements IAxisValueFormatter {
    private final List<String> labels;

    public LabelFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates toward zero, so 2.7 picks label 2, and -0.5 gives index 0, which
        // shows the first label.
        int index = (int) value;
        return index >= 0 && index < labels.size() ? labels.get(index) : "";
    }
}
