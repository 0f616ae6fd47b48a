/*
 * A header or footer panel that shows an arrow, a progress spinner and a label, and switches among
 * four looks as a pull moves through its states. The owner calls reset, pullToRefresh,
 * releaseToRefresh and refreshing; fromStart picks the header or footer strings and which way the
 * arrow faces.
 */
package com.pelvevik.framework.widget.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldenex.drug.R;

/**
 * The header (pull from start) or footer (pull from end) showing an arrow and the pull state.
 */
class LoadingLayout extends FrameLayout {
    private final ImageView mImage;
    private final ProgressBar mProgress;
    private final TextView mText;
    private final boolean mFromStart;

    LoadingLayout(Context context, boolean fromStart) {
        super(context);
        mFromStart = fromStart;
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        mText = (TextView) findViewById(R.id.pull_to_refresh_text);
        // Starting in the reset look means a new panel shows the pull label with the spinner
        // hidden before any state change reaches it.
        reset();
    }

    void setTextColor(int color) {
        mText.setTextColor(color);
    }

    /**
     * Worked values: a header gives 0 while pulling and 180 once release counts, and a footer
     * gives 180 then 0.
     */
    private float arrowRotation(boolean release) {
        // The arrow points down for the header and up for the footer; releasing turns it over.
        return (mFromStart != release) ? 0f : 180f;
    }

    void reset() {
        mImage.setVisibility(View.VISIBLE);
        mImage.setRotation(arrowRotation(false));
        mProgress.setVisibility(View.GONE);
        mText.setText(mFromStart ? R.string.pull_to_refresh_pull_label
                : R.string.pull_to_refresh_from_bottom_pull_label);
    }

    void pullToRefresh() {
        // This is an animation rather than a direct set, so a pull that drops back under the
        // threshold turns the arrow back over 150 ms.
        mImage.animate().rotation(arrowRotation(false)).setDuration(150);
        mText.setText(mFromStart ? R.string.pull_to_refresh_pull_label
                : R.string.pull_to_refresh_from_bottom_pull_label);
    }

    void releaseToRefresh() {
        mImage.animate().rotation(arrowRotation(true)).setDuration(150);
        mText.setText(mFromStart ? R.string.pull_to_refresh_release_label
                : R.string.pull_to_refresh_from_bottom_release_label);
    }

    void refreshing() {
        // Cancelling stops a rotation still running on the arrow; INVISIBLE rather than GONE keeps
        // the arrow's space in the panel.
        mImage.animate().cancel();
        mImage.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mText.setText(mFromStart ? R.string.pull_to_refresh_refreshing_label
                : R.string.pull_to_refresh_from_bottom_refreshing_label);
    }
}
