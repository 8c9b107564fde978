/** Stand-in for PickerView's TimePickerView (not served): picks a day (year, month, day) in a DatePicker, today first. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Picks only a day, in a platform DatePicker, and reports it as a Date at 00:00 local time.
 */
public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, OnTimeSelectListener listener, String title,
                          int titleSize, int titleColor) {
        super(context, title, titleSize, titleColor, false);
        this.listener = listener;
    }

    @Override
    protected View createPicker() {
        DatePicker picker = new DatePicker(context);
        return picker;
    }

    @Override
    protected void onSubmit(View picker) {
        DatePicker dp = (DatePicker) picker;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
        listener.onTimeSelect(c.getTime(), picker);
    }
}
