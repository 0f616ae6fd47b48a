/*
 * Draws a vertical list of adapter item views, with the current item in a highlighted middle band
 * and shadows at both ends. Items are never attached as children; they are laid out by hand, drawn
 * at offsets from the centre and reused between frames. Drags change mScrollingOffset through
 * doScroll. Flings and animated setCurrentItem run a Scroller stepped by mAnimationStep. When
 * motion ends, justify snaps the wheel to a whole item. The current item changes each time the
 * offset passes a full item height.
 */
package com.pelvevik.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.caldenex.drug.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: drag or fling it, it settles on the item in its middle band. Items come
 * from a text WheelAdapter (setAdapter) or a WheelViewAdapter (setViewAdapter).
 */
public class WheelView extends View {
    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int SCROLLING_DURATION = 400;
    /**
     * Offsets within 1 pixel count as settled, and justify adds 1 pixel so that a snap crosses an
     * item boundary.
     */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    private static final int[] SHADOWS_COLORS = {0xFF111111, 0x00AAAAAA, 0x00AAAAAA};

    private WheelAdapter mAdapter;
    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem;
    private int mVisibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Tallest measured item height in pixels; 0 makes getItemHeight fall back to 40dp.
     */
    private int mItemHeight;
    private boolean mCyclic;

    // Pixels the items are moved down from the settled position.
    private int mScrollingOffset;
    /**
     * True between onScrollingStarted and onScrollingFinished, so each is sent once per scroll.
     */
    private boolean mScrollingPerformed;
    /**
     * Set while justify's snap animation runs, so that its end calls finishScrolling rather than
     * justifying again.
     */
    private boolean mJustifying;
    /**
     * Last Scroller position seen by mAnimationStep; the difference to the new position is applied
     * as a scroll delta.
     */
    private int mLastScrollY;
    private Scroller mScroller;
    private GestureDetector mGestureDetector;

    private Drawable mCenterDrawable;
    private Drawable mTopShadow;
    private Drawable mBottomShadow;

    // Parent for inflating item views; item views are drawn here without being attached.
    private LinearLayout mItemsParent;
    /**
     * Item views drawn in the last frame, keyed by adapter index. Views that stop being shown move
     * to mRecycledViews as convert views.
     */
    private SparseArray<View> mShownViews = new SparseArray<View>();
    private final List<View> mRecycledViews = new ArrayList<View>();
    private View mMeasureView;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, mGestureListener);
        // With long press on, a finger held still before dragging would turn into a long press and
        // suppress the scroll events that follow.
        mGestureDetector.setIsLongpressEnabled(false);
        mItemsParent = new LinearLayout(context);
        mCenterDrawable = getResources().getDrawable(R.drawable.wheel_val);
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.wheel_bg);
        }
    }

    public void setAdapter(final WheelAdapter adapter) {
        mAdapter = adapter;
        // Wraps the string adapter in a text adapter that builds plain text views whose own view
        // is the text view; null clears the wheel.
        setViewAdapter(adapter == null ? null : new AbstractWheelTextAdapter(getContext(),
                AbstractWheelTextAdapter.TEXT_VIEW_ITEM_RESOURCE, AbstractWheelTextAdapter.NO_RESOURCE) {
            @Override
            public int getItemsCount() {
                return adapter.getItemsCount();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return adapter.getItem(index);
            }
        });
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mViewAdapter = adapter;
        // Views built by the old adapter must not be reused as convert views for the new one.
        clearItemViews();
        mMeasureView = null;
        int count = getItemsCount();
        // Keeps the index valid for the new count: item 30 with 24 items becomes 23, and an empty
        // adapter gives 0. Listeners are not told.
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        mScrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setTopShadow(int resId) {
        mTopShadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBottomShadow(int resId) {
        mBottomShadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Cyclic wheels wrap the index, e.g. -1 with 24 items gives ((-1 % 24) + 24) % 24 =
            // 23; non-cyclic wheels ignore out-of-range values.
            index = ((index % count) + count) % count;
        }
        if (index == mCurrentItem) {
            return;
        }
        if (animated) {
            // The index changes step by step in doScroll, which notifies listeners as items are
            // passed.
            scroll(index - mCurrentItem, SCROLLING_DURATION);
        } else {
            mScrollingOffset = 0;
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, mCurrentItem);
            }
            invalidate();
        }
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    private void scroll(int itemsToScroll, int time) {
        mScroller.forceFinished(true);
        removeCallbacks(mAnimationStep);
        mLastScrollY = 0;
        mJustifying = false;
        // The distance includes the current offset so the wheel ends centred. Example: 2 items at
        // 40px with offset 10 scrolls 90px, applied as negative deltas; the offset reaches -80,
        // then two items forward and 0.
        mScroller.startScroll(0, 0, 0, itemsToScroll * getItemHeight() + mScrollingOffset, time);
        startScrolling();
        post(mAnimationStep);
    }

    private int getItemHeight() {
        if (mItemHeight <= 0) {
            mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        return mItemHeight;
    }

    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int itemsCount = getItemsCount();
        if (itemsCount == 0) {
            return;
        }
        mScrollingOffset += delta;
        // Integer division truncates toward zero and keeps the rest as a partial offset. Example:
        // height 40, offset 0 and delta 90 give count 2, so the index moves back 2 and the offset
        // becomes 90 - 80 = 10.
        int count = mScrollingOffset / itemHeight;
        int pos = mCurrentItem - count;
        if (mCyclic) {
            pos = ((pos % itemsCount) + itemsCount) % itemsCount;
        } else if (pos < 0) {
            count = mCurrentItem;
            pos = 0;
        } else if (pos >= itemsCount) {
            count = mCurrentItem - itemsCount + 1;
            pos = itemsCount - 1;
        }
        // Saved because setCurrentItem(pos, false) resets mScrollingOffset to 0.
        int offset = mScrollingOffset;
        if (pos != mCurrentItem) {
            setCurrentItem(pos, false);
        }
        mScrollingOffset = offset - count * itemHeight;
        // Caps overdrag at either end to the larger of the view height and one item height.
        int limit = Math.max(getHeight(), itemHeight);
        if (Math.abs(mScrollingOffset) > limit) {
            mScrollingOffset = mScrollingOffset > 0 ? limit : -limit;
        }
        invalidate();
    }

    private void justify() {
        if (mViewAdapter == null) {
            return;
        }
        mLastScrollY = 0;
        int itemHeight = getItemHeight();
        int offset = mScrollingOffset;
        // A positive offset points toward the previous item and a negative one toward the next;
        // canMove tells whether that item exists.
        boolean canMove = offset > 0 ? mCurrentItem > 0 : mCurrentItem < getItemsCount() - 1;
        // Past half an item, the target becomes the neighbour, 1px beyond the boundary. Example:
        // height 40, offset 25 becomes 25 - 41 = -16; scrolling that takes the offset to 41, the
        // index back 1 and the offset to 1, which finishScrolling clears.
        if ((mCyclic || canMove) && Math.abs(offset) > itemHeight / 2f) {
            if (offset < 0) {
                offset += itemHeight + MIN_DELTA_FOR_SCROLLING;
            } else {
                offset -= itemHeight + MIN_DELTA_FOR_SCROLLING;
            }
        }
        // Scrolling by the offset undoes it, since the animation applies it negated; e.g. 15
        // returns to 0.
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            mScroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            mJustifying = true;
            removeCallbacks(mAnimationStep);
            post(mAnimationStep);
        } else {
            finishScrolling();
        }
    }

    private void startScrolling() {
        // Drags call this on every move, but onScrollingStarted goes out only once per scroll.
        if (!mScrollingPerformed) {
            mScrollingPerformed = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        mScrollingOffset = 0;
        invalidate();
        if (mScrollingPerformed) {
            mScrollingPerformed = false;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * One frame: applies the Scroller's movement since the last frame, then schedules another
     * frame, ends a snap, or starts a snap after a fling or animated scroll.
     */
    private final Runnable mAnimationStep = new Runnable() {
        @Override
        public void run() {
            mScroller.computeScrollOffset();
            int currY = mScroller.getCurrY();
            int delta = mLastScrollY - currY;
            mLastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // Within 1px of the target the Scroller is forced to finish.
            if (Math.abs(currY - mScroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                mScroller.forceFinished(true);
            }
            if (!mScroller.isFinished()) {
                postOnAnimation(this);
            } else if (mJustifying) {
                mJustifying = false;
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    private final GestureDetector.SimpleOnGestureListener mGestureListener =
            new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch during a running scroll or snap stops it where it is.
            if (mScrollingPerformed) {
                mScroller.forceFinished(true);
                removeCallbacks(mAnimationStep);
                mJustifying = false;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is old position minus new, so its negation is the finger's downward
            // movement.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int itemHeight = getItemHeight();
            // The fling runs in content coordinates, index * itemHeight - offset; e.g. item 3 at
            // 40px with offset 10 starts at 110.
            mLastScrollY = mCurrentItem * itemHeight - mScrollingOffset;
            // Non-cyclic flings stop at item 0 and the last item, and the velocity is halved and
            // negated to match this coordinate.
            int max = mCyclic ? Integer.MAX_VALUE / 2 : (getItemsCount() - 1) * itemHeight;
            int min = mCyclic ? -max : 0;
            mScroller.fling(0, mLastScrollY, 0, (int) -velocityY / 2, 0, 0, min, max);
            mJustifying = false;
            startScrolling();
            removeCallbacks(mAnimationStep);
            post(mAnimationStep);
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops scrolling parents from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // A release the detector does not consume, such as the end of a drag without a fling, is
        // snapped here; a fling reaches justify when its animation ends.
        if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        mItemHeight = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            View view = mViewAdapter.getItem(i, mMeasureView, mItemsParent);
            if (view == null) {
                continue;
            }
            mMeasureView = view;
            // Unconstrained measurement gives each item's natural size; the widest and tallest
            // items set the wheel width and item height.
            view.measure(unspecified, unspecified);
            maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            mItemHeight = Math.max(mItemHeight, view.getMeasuredHeight());
        }
        int itemHeight = getItemHeight();
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Example: 48px items with 5 visible ask for 240px plus padding.
        int height = resolveSize(itemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached views were laid out for the old width, so all are dropped.
        clearItemViews();
    }

    private void clearItemViews() {
        mShownViews.clear();
        mRecycledViews.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        if (getItemsCount() > 0) {
            drawItems(canvas, centerY, itemHeight);
        }
        // Band and shadows are drawn over the items; each shadow covers one and a half item
        // heights.
        mCenterDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
        mCenterDrawable.draw(canvas);
        int shadowHeight = (int) (1.5 * itemHeight);
        mTopShadow.setBounds(0, 0, getWidth(), shadowHeight);
        mTopShadow.draw(canvas);
        mBottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        mBottomShadow.draw(canvas);
    }

    private void drawItems(Canvas canvas, int centerY, int itemHeight) {
        int count = getItemsCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rows tried on each side of the centre; e.g. height 200 and items 40 give 4, so current-4
        // to current+4.
        int half = getHeight() / itemHeight / 2 + 2;
        SparseArray<View> frame = new SparseArray<View>();
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        for (int k = -half; k <= half; k++) {
            int index = mCurrentItem + k;
            if (mCyclic) {
                // A cyclic wheel with few items can show one index at several rows; frame then
                // returns the same view to draw again.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // Row k sits k item heights from the centre, shifted by the scroll offset; rows fully
            // outside the view are skipped.
            int top = centerY - itemHeight / 2 + k * itemHeight + mScrollingOffset;
            if (top >= getHeight() || top + itemHeight <= 0) {
                continue;
            }
            View view = frame.get(index);
            if (view == null) {
                view = obtainItemView(index, width, itemHeight);
                if (view == null) {
                    continue;
                }
                frame.put(index, view);
            }
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
        for (int i = 0; i < mShownViews.size(); i++) {
            mRecycledViews.add(mShownViews.valueAt(i));
        }
        mShownViews = frame;
    }

    private View obtainItemView(int index, int width, int itemHeight) {
        // A view that showed this index last frame is taken over without asking the adapter again.
        View view = mShownViews.get(index);
        if (view != null) {
            mShownViews.remove(index);
            return view;
        }
        View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
        view = mViewAdapter.getItem(index, convertView, mItemsParent);
        if (view != null) {
            // Unattached views must be measured and laid out here, at the inner width and item
            // height, before they can draw.
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);
        }
        return view;
    }
}
