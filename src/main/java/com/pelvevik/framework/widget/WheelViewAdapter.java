package com.pelvevik.framework.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a wheel's items as views.
 */
public interface WheelViewAdapter {
    /**
     * Valid indexes for getItem run from 0 to this count minus one.
     */
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
