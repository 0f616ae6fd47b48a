/*
 * ViewPager whose swipe paging can be switched off. While setPagingEnabled(false) is in effect,
 * both touch handling and interception return false, so the pager neither scrolls nor takes
 * touches from its children.
 */
package com.pelvevik.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchControlledViewPager extends ViewPager {
    private boolean isPagingEnabled = true;

    public TouchControlledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        isPagingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isPagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isPagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setPagingEnabled(boolean enabled) {
        isPagingEnabled = enabled;
    }
}
