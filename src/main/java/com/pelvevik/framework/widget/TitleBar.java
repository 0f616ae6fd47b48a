/*
 * Inflates a fixed title bar layout and exposes its back button, its title text and two containers
 * for custom middle and right views. Both constructors inflate first. The XML constructor then
 * applies the titleText attribute to the inflated title view.
 */
package com.pelvevik.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.drug.R;

/**
 * Title bar with a back button on the left, a title (or any view) in the middle and an optional
 * view on the right.
 */
public class TitleBar extends FrameLayout {
    private View mBackButton;
    private LinearLayout mCenterLayout;
    private LinearLayout mRightLayout;
    private TextView mTitleView;

    public TitleBar(Context context) {
        super(context);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Read after initView because mTitleView exists only once the layout is inflated; a
        // missing attribute leaves the layout's own text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        String title = a.getString(R.styleable.TitleBar_titleText);
        a.recycle();
        if (title != null) {
            mTitleView.setText(title);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this);
        mBackButton = findViewById(R.id.title_bar_back_button);
        mCenterLayout = (LinearLayout) findViewById(R.id.title_bar_layout_center);
        mRightLayout = (LinearLayout) findViewById(R.id.title_bar_layout_right);
        mTitleView = (TextView) findViewById(R.id.title_bar_text_view);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * A null listener clears the back button's click listener.
     */
    public void setBackOnClickListener(View.OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setBackButtonVisibility(int visibility) {
        mBackButton.setVisibility(visibility);
    }

    /**
     * Replaces the title with the given view, stretched across the middle.
     */
    public void setCenterView(View view) {
        // Whatever the middle container held before is removed, so a second call swaps the view
        // and null leaves the container empty.
        mCenterLayout.removeAllViews();
        if (view != null) {
            mCenterLayout.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Puts the view at the right end; null removes what is there.
     */
    public void setRightView(View view) {
        mRightLayout.removeAllViews();
        if (view != null) {
            // The right view keeps its own width and fills the bar's height.
            mRightLayout.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
