/*
 * A checkable row that shows a label between optional left and right icons and recolours the label
 * when checked. The XML constructor reads the label, icons, normal and checked colours, and text
 * size from the ImageCenterButton styled attributes. setChecked, toggle and isChecked share
 * mIsChecked. Each change reapplies the text colour and refreshes the drawable state, so
 * backgrounds using state_checked selectors follow it.
 */
package com.pelvevik.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.drug.R;

public class ImageCenterButton extends LinearLayout implements Checkable {
    private TextView mTextView;
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;

    /**
     * Both colours stay 0 unless the XML constructor reads them from attributes.
     */
    private int mNormalColor;
    private int mCheckedColor;

    private boolean mIsChecked;

    /**
     * Extra drawable state merged in while checked, so state_checked selectors in the background
     * match.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public ImageCenterButton(Context context) {
        super(context);
        initView(context);
    }

    public ImageCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ImageCenterButton, 0, 0);
        if (a != null) {
            mTextView.setText(a.getString(R.styleable.ImageCenterButton_text));
            if (a.hasValue(R.styleable.ImageCenterButton_iconLeft)) {
                // Icons are replaced only when the attribute is present, so the layout's own image
                // stays otherwise.
                mImageViewLeft.setImageDrawable(a
                        .getDrawable(R.styleable.ImageCenterButton_iconLeft));
            }
            if (a.hasValue(R.styleable.ImageCenterButton_iconRight)) {
                mImageViewRight.setImageDrawable(a
                        .getDrawable(R.styleable.ImageCenterButton_iconRight));
            }

            // A missing colour attribute falls back to black, for both the normal and the checked
            // colour.
            mNormalColor = a.getColor(R.styleable.ImageCenterButton_textColor,
                    Color.BLACK);
            mCheckedColor = a
                    .getColor(R.styleable.ImageCenterButton_checkedTextColor, Color.BLACK);
            // getDimensionPixelSize already converts units, e.g. 16sp to pixels, and falls back to
            // 18 pixels. Setting the size with COMPLEX_UNIT_PX keeps it from being scaled a second
            // time.
            float textSize = a.getDimensionPixelSize(R.styleable.ImageCenterButton_textSize,
                    18);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Recycled only after the last attribute read, since the array cannot be used after
            // recycle.
            a.recycle();
            // Applies the starting colour; mIsChecked is still false, so the normal colour is
            // used.
            refreshTextColor();
        }
    }

    private void initView(Context context) {
        // The inflated children attach to this layout, so findViewById on the returned view finds
        // them.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_image_center_button, this);
        mTextView = (TextView) view.findViewById(R.id.view_image_center_text);
        mImageViewLeft = (ImageView) view.findViewById(R.id.view_image_center_image_left);
        mImageViewRight = (ImageView) view.findViewById(R.id.view_image_center_image_right);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setIconLeft(int drawable) {
        mImageViewLeft.setImageResource(drawable);
    }

    @Override
    public void setChecked(boolean checked) {
        mIsChecked = checked;
        refreshTextColor();
        // Without this call the background would keep its old checked or unchecked drawable until
        // some other state change.
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room to add state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mIsChecked);
    }

    private void refreshTextColor() {
        if (mIsChecked) {
            mTextView.setTextColor(mCheckedColor);
        } else {
            mTextView.setTextColor(mNormalColor);
        }
    }

    public void setImageVisible(boolean imageVisible) {
        // Both icons are shown or hidden together; there is no per-side control here.
        if (!imageVisible) {
            mImageViewLeft.setVisibility(View.GONE);
            mImageViewRight.setVisibility(View.GONE);
        } else {
            mImageViewLeft.setVisibility(View.VISIBLE);
            mImageViewRight.setVisibility(View.VISIBLE);
        }
    }
}
