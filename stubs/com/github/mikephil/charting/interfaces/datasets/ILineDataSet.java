/** Stand-in for MPAndroidChart's ILineDataSet (not served): the data-set calls the app and the
 *  chart make through LineData. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    String getLabel();
    int getEntryCount();
    Entry getEntryForIndex(int index);
    /** The entry nearest to xValue (nearest to closestToY among equals, unless NaN), or null. */
    Entry getEntryForXValue(float xValue, float closestToY);
    void addEntry(Entry e);
    boolean removeFirst();
    boolean isVisible();
    void setVisible(boolean visible);
    void notifyDataSetChanged();
    int getColor();
    float getLineWidth();
    boolean isDrawCirclesEnabled();
    float getCircleRadius();
    int getCircleColor();
    YAxis.AxisDependency getAxisDependency();
}
