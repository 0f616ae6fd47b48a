package com.caldenex.drug.view;

public interface EllipsizingTextView$EllipsizeListener {
    /**
     * Runs in onDraw only when the ellipsized state flips.
     */
    void onEllipsize();
}
