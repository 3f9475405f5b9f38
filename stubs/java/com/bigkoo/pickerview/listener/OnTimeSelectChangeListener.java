// Stands in for Android-PickerView 4.x (com.bigkoo.pickerview), not served by a registry: the date under the wheels while they turn.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
