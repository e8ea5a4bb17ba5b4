package com.rescue.core.widget.picker.model;

/**
 * An item that gives the picker its own text to show.
 */
public interface PickerViewData {
    /**
     * Shown on the wheel instead of the item's toString.
     */
    String getPickerViewText();
}
