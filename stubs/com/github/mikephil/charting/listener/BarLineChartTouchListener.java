/** Stand-in for MPAndroidChart's BarLineChartTouchListener (the chart renderer is not rebuilt):
 *  it takes no gestures, so there is no fling for stopDeceleration to stop. */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;

public class BarLineChartTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void stopDeceleration() { }
}
