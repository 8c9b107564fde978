/** Stand-in for PickerView's OptionsPickerView (not served): one wheel (NumberPicker) over the items. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Shows the items as a single NumberPicker wheel and reports the chosen index as options1. Unlike
 * PickerView, which offers up to three linked wheels, options2 and options3 always arrive as 0.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> items;
    private int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             int titleSize, int titleColor, boolean isDialog) {
        super(context, title, titleSize, titleColor, isDialog);
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    @Override
    protected View createPicker() {
        NumberPicker picker = new NumberPicker(context);
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(names.length - 1, 0));
        if (names.length > 0) picker.setDisplayedValues(names);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setValue(Math.min(Math.max(selected, 0), picker.getMaxValue()));
        return picker;
    }

    @Override
    protected void onSubmit(View picker) {
        if (items.isEmpty()) return;
        selected = ((NumberPicker) picker).getValue();
        listener.onOptionsSelect(selected, 0, 0, picker);
    }
}
