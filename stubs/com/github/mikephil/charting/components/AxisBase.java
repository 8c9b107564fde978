/** Stand-in for MPAndroidChart's AxisBase (not served): range, labels, formatter and limit lines
 *  of one axis. A range not set by the caller follows the data (see isAxisMinCustom). */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private float axisMinimum, axisMaximum;
    private boolean minCustom, maxCustom;
    private float granularity = 1f;
    private int labelCount = 6;
    private boolean forceLabels, drawAxisLine = true;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }
    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; minCustom = true; }
    public float getAxisMaximum() { return axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; maxCustom = true; }
    public boolean isAxisMinCustom() { return minCustom; }
    public void resetAxisMinimum() { minCustom = false; }
    public void resetAxisMaximum() { maxCustom = false; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float g) { granularity = g; }
    public int getLabelCount() { return labelCount; }
    public void setLabelCount(int count) { labelCount = count; forceLabels = false; }
    public void setLabelCount(int count, boolean force) { labelCount = count; forceLabels = force; }
    public void setDrawAxisLine(boolean draw) { drawAxisLine = draw; }
    public void addLimitLine(LimitLine l) { limitLines.add(l); }
    public void removeAllLimitLines() { limitLines.clear(); }

    /** The label for a value: the set formatter's text, else the value rounded to the granularity. */
    public String format(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        return granularity >= 1f ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }
}
