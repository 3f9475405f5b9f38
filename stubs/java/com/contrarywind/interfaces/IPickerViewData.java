// Stands in for Android-PickerView's wheel item interface (com.contrarywind), not served by a registry: the text a wheel shows for an item.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
