package com.caldenex.drug.view;

public interface EllipsizingTextView$OnDrawListener {
    /**
     * Called after the TextView has finished drawing itself and its contents. This is useful
     * if e.g. you need to know when we've finished ellipsizing the text.
     */
    public void onDrawFinished();
}
