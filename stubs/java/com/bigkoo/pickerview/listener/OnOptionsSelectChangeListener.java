// Stands in for Android-PickerView 4.x (com.bigkoo.pickerview), not served by a registry: the option indexes under the wheels while they turn.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
