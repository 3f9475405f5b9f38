// Stands in for Android-PickerView 4.x (com.bigkoo.pickerview), not served by a registry: year, month and day wheels inside a date range.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public TimePickerView(Context context, int layoutRes, CustomListener customListener, OnTimeSelectListener selectListener,
                          OnTimeSelectChangeListener changeListener, Calendar date, Calendar start, Calendar end,
                          boolean cancelable, int visibleCount) {
        super(context, layoutRes, customListener, cancelable, visibleCount);
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        this.start = start != null ? start : yearStart(1900);
        this.end = end != null ? end : yearStart(2100);
        Calendar selected = date != null ? date : Calendar.getInstance();
        year = addWheel();
        month = addWheel();
        day = addWheel();
        year.setMinValue(this.start.get(Calendar.YEAR));
        year.setMaxValue(this.end.get(Calendar.YEAR));
        year.setValue(selected.get(Calendar.YEAR));
        // The month and day wheels always span the whole year and month, even in the range's first
        // or last year, unlike the library, which narrows them; getDate pulls an out-of-range
        // choice back to the nearest end of the range instead.
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(selected.get(Calendar.MONTH) + 1);
        clampDays();
        day.setValue(selected.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                clampDays();
                if (TimePickerView.this.changeListener != null) {
                    TimePickerView.this.changeListener.onTimeSelectChanged(getDate().getTime());
                }
            }
        };
        year.setOnValueChangedListener(listener);
        month.setOnValueChangedListener(listener);
        day.setOnValueChangedListener(listener);
    }

    private static Calendar yearStart(int y) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, Calendar.JANUARY, 1);
        return c;
    }

    /** Keeps the day wheel within the chosen month's length. */
    private void clampDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMinValue(1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The wheels' date, kept inside the range. */
    public Calendar getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        if (c.before(start)) {
            return (Calendar) start.clone();
        }
        if (c.after(end)) {
            return (Calendar) end.clone();
        }
        return c;
    }

    public void returnData() {
        if (selectListener != null) {
            selectListener.onTimeSelect(getDate().getTime(), contentContainer);
        }
    }
}
