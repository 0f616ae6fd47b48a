/*
 * Once inflated, gives the first child a left segment background, the last child a right one and
 * any children between them a middle one. A group with just one child gets a standalone segment
 * background instead.
 */
package com.pelvevik.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.caldenex.drug.R;

/**
 * Radio group drawn as one segmented control: its buttons get left, middle and right segment
 * backgrounds.
 */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after inflation because only then are the XML children present; buttons added in
        // code later keep whatever background they have.
        super.onFinishInflate();
        changeButtonsImages();
    }

    private void changeButtonsImages() {
        int count = getChildCount();
        if (count > 1) {
            getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left);
            for (int i = 1; i < count - 1; i++) {
                getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
            }
            getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right);
        } else if (count == 1) {
            getChildAt(0).setBackgroundResource(R.drawable.segment_button);
        }
    }
}
