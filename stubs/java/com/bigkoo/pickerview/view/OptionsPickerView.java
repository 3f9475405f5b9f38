// Stands in for Android-PickerView 4.x (com.bigkoo.pickerview), not served by a registry: one or two linked option wheels.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private final int option1;
    private final int option2;
    private List<T> items1;
    private List<List<T>> items2;
    private NumberPicker wheel1;
    private NumberPicker wheel2;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener, OnOptionsSelectListener selectListener,
                             OnOptionsSelectChangeListener changeListener, int option1, int option2, boolean cancelable, int visibleCount) {
        super(context, layoutRes, customListener, cancelable, visibleCount);
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        this.option1 = option1;
        this.option2 = option2;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        items1 = options1Items;
        items2 = options2Items;
        wheelsLayout.removeAllViews();
        wheel1 = addWheel();
        setValues(wheel1, texts(items1), option1);
        if (items2 != null) {
            wheel2 = addWheel();
            fillSecond(option2);
        }
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == wheel1 && wheel2 != null) {
                    fillSecond(0);
                }
                if (changeListener != null) {
                    changeListener.onOptionsSelectChanged(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(), 0);
                }
            }
        };
        wheel1.setOnValueChangedListener(listener);
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(listener);
        }
    }

    private void fillSecond(int index) {
        int firstIndex = wheel1.getValue();
        List<T> second = items2 != null && firstIndex < items2.size() ? items2.get(firstIndex) : null;
        setValues(wheel2, texts(second), index);
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    /** Hands the wheels' indexes to the select listener. */
    public void returnData() {
        if (selectListener != null && wheel1 != null) {
            // The third index is always 0, since this stub builds at most two wheels, unlike the
            // library, which can take a third level of options.
            selectListener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(), 0, contentContainer);
        }
    }
}
