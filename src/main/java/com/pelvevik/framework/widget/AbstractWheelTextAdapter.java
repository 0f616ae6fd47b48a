/*
 * Base for wheel adapters whose items are text. Subclasses give the item count and each item's
 * text. getItem either builds a styled single-line text view or inflates the item layout, then
 * writes the text into it. The two resource ids decide where the text goes, and a passed-in
 * convert view is refilled rather than replaced.
 */
package com.pelvevik.framework.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter showing a text per item, in a plain text view or in a text view of an item layout.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /** Item resource meaning: build a plain text view. */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** No resource given. */
    protected static final int NO_RESOURCE = 0;

    private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    private static final int DEFAULT_TEXT_SIZE = 20;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index yields null, which WheelView skips when measuring or drawing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = createView(parent);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text becomes an empty string so a reused view does not keep the previous
            // item's text.
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    private View createView(ViewGroup parent) {
        // Both -1 and 0 select the built-in text view; any other value is treated as a layout id.
        if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE || itemResourceId == NO_RESOURCE) {
            TextView view = new TextView(context);
            view.setTextColor(DEFAULT_TEXT_COLOR);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
            view.setGravity(Gravity.CENTER);
            view.setMaxLines(1);
            view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            // Vertical padding of 8dp in pixels, e.g. 16px at density 2, which together with the
            // text gives the row height the wheel measures.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, pad, 0, pad);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }
        return inflater.inflate(itemResourceId, parent, false);
    }

    private TextView getTextView(View view) {
        // Without a text id, the item view itself must be the TextView. Otherwise the text view is
        // looked up inside it, and anything else gives null, so getItem leaves the view unfilled.
        if (itemTextResourceId == NO_RESOURCE) {
            return view instanceof TextView ? (TextView) view : null;
        }
        View text = view.findViewById(itemTextResourceId);
        return text instanceof TextView ? (TextView) text : null;
    }
}
