/*
 * Presents an array as wheel items. Each item's text is the element's toString, and the maximum
 * length is fixed, or DEFAULT_LENGTH (-1) when none is given.
 */
package com.pelvevik.framework.widget;

public class LocaWheelAdapter<T> implements WheelAdapter {
    public static final int DEFAULT_LENGTH = -1;

    private String format;
    private T[] items;
    private int length;

    public LocaWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = length;
    }

    public LocaWheelAdapter(T[] items) {
        this.items = items;
        this.length = DEFAULT_LENGTH;
    }

    @Override
    public String getItem(int index) {
        // Any index outside 0..items.length-1 yields null; e.g. index 5 on a five-item array.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
