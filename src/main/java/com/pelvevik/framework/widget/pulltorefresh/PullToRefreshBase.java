/*
 * Places a subclass-made child between a header above and a footer below, and brings them into
 * view by scrolling itself instead of moving children. onInterceptTouchEvent starts a pull once a
 * vertical drag begins at an edge that the mode allows and the subclass reports ready.
 * onTouchEvent then hands each move to pullEvent, which scrolls by the finger distance over
 * FRICTION and switches the state by comparing that scroll with the panel height. On lift, the
 * release state becomes REFRESHING, which holds the panel open and calls the listener; any other
 * state goes back to RESET. mState, mCurrentMode and mIsBeingDragged are shared by these paths,
 * and only onRefreshComplete ends a refresh.
 */
package com.pelvevik.framework.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caldenex.drug.R;

/**
 * Wraps a scrolling view: pulled past its start (or end) it shows a header (or footer), and
 * released far enough it calls the refresh listener and holds the header until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * The scroll moves half the finger distance, and the pull is capped at half this view's
     * height.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Used both for the snap back to 0 and for the scroll that holds a panel open.
     */
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * Maps the ptrMode attribute: 1 is start, 2 is end, 3 is both, and any other integer, 0
         * included, gives DISABLED.
         */
        static Mode mapIntToValue(int value) {
            switch (value) {
                case 1:
                    return PULL_FROM_START;
                case 2:
                    return PULL_FROM_END;
                case 3:
                    return BOTH;
                default:
                    return DISABLED;
            }
        }

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    protected T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * mMode is the set of edges the user may pull from, while mCurrentMode is the edge the latest
     * pull started at. mCurrentMode picks the panel and the scroll sign in pullEvent and setState.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;
    /**
     * Kept so that a new smoothScrollTo can cancel a scroll still running.
     */
    private ValueAnimator mScrollAnimator;

    private final int mTouchSlop;
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * pullEvent measures the pull from this down point, not from the point where the drag was
     * recognised.
     */
    private float mInitialMotionY;
    /**
     * Once set, onInterceptTouchEvent claims the rest of the gesture from the child.
     */
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // This runs the subclass method before the subclass's own field initializers and
        // constructor body, so it must not rely on them.
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 1));
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
            mHeaderLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
            mFooterLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
            int color = a.getColor(R.styleable.PullToRefresh_ptrHeaderTextColor, 0);
            mHeaderLayout.setTextColor(color);
            mFooterLayout.setTextColor(color);
        }
        // The TypedArray is returned here and must not be read afterwards.
        a.recycle();

        ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Header, list and footer are added in that order, but onLayout places them itself, so
        // LinearLayout's vertical stacking is never used.
        addView(mHeaderLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, fill);
        addView(mFooterLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final State getState() {
        return mState;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * Calls outside REFRESHING do nothing, so a stray call cannot snap back a pull still in
     * progress.
     */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    /**
     * RESET resets both panels because the last pull may have used either one. REFRESHING scrolls
     * to minus the header height, which reveals the header above the top edge, or to plus the
     * footer height. The listener is called after mState is set, so isRefreshing is true inside
     * onRefresh. If onRefresh calls onRefreshComplete at once, RESET cancels the hold scroll that
     * has just started.
     */
    private void setState(State state) {
        mState = state;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                smoothScrollTo(0);
                mHeaderLayout.reset();
                mFooterLayout.reset();
                break;
            case PULL_TO_REFRESH:
                currentLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                currentLayout().releaseToRefresh();
                break;
            case REFRESHING:
                currentLayout().refreshing();
                smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END
                        ? mFooterLayout.getHeight() : -mHeaderLayout.getHeight());
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                }
                break;
        }
    }

    /**
     * Any running animation is cancelled first, so two animators never drive scrollY at once.
     * Example: from -120 to 0, scrollTo is called with values rising to 0 over 200 ms.
     */
    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
        if (getScrollY() == y) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    private boolean isReadyForPull() {
        return (mMode.permitsPullFromStart() && isReadyForPullStart())
                || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves every touch to the children.
        if (mMode == Mode.DISABLED) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Returning true on a later event makes the child get a cancel, and the rest of the
        // gesture goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // No list scrolling while the header is held.
                if (isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    float y = event.getY();
                    float dy = y - mLastMotionY;
                    float dx = event.getX() - mLastMotionX;
                    // A drag needs to pass the slop and to be more vertical than horizontal.
                    // Example: with a slop of 16, dy 20 and dx 5 start a header pull if the start
                    // edge is ready. A negative dy, meaning the finger moved up, can only start a
                    // footer pull.
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if (mMode.permitsPullFromStart() && dy >= 1f && isReadyForPullStart()) {
                            // mLastMotionY changes only when a drag starts, so until then dy is
                            // measured from the down point.
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_START;
                        } else if (mMode.permitsPullFromEnd() && dy <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
        }
        // DOWN, and any move that is not yet a drag, returns false, so the child keeps handling
        // them.
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        // Every event is consumed while refreshing, so no new pull can start until
        // onRefreshComplete.
        if (isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a pull that reached RELEASE_TO_REFRESH starts a refresh; any shorter pull
                // snaps back.
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Worked example for a header pull: with a header 120 high and a view 800 high, maxPull is
     * 400. A move from y=100 to y=400 gives min(-300,0)/2 = -150 and a scroll of -150, and since
     * 150 > 120 the state goes from PULL_TO_REFRESH to RELEASE_TO_REFRESH. Moving back to y=300
     * gives -50, so the state returns to PULL_TO_REFRESH. The clamp to 0 means that moving past
     * the down point the other way gives no scroll, not a scroll in the opposite direction.
     */
    private void pullEvent() {
        int newScrollValue;
        int itemDimension;
        int maxPull = Math.round(getHeight() / FRICTION);
        if (mCurrentMode == Mode.PULL_FROM_END) {
            newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            newScrollValue = Math.min(newScrollValue, maxPull);
            itemDimension = mFooterLayout.getHeight();
        } else {
            newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            newScrollValue = Math.max(newScrollValue, -maxPull);
            itemDimension = mHeaderLayout.getHeight();
        }
        scrollTo(0, newScrollValue);
        // A zero scroll leaves the state unchanged, and RELEASE_TO_REFRESH is entered only from
        // PULL_TO_REFRESH.
        if (newScrollValue != 0) {
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * The child is measured first only to size this view, then measured again at exactly that
     * size. The panels get an exact width and an unspecified height, so they take their natural
     * height, which pullEvent and setState read back as getHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mRefreshableView, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(mRefreshableView.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(mRefreshableView.getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mRefreshableView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        mHeaderLayout.measure(exactWidth, unspecified);
        mFooterLayout.measure(exactWidth, unspecified);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // The header sits just above the top edge and the footer just below the bottom edge;
        // scrolling this view brings them in.
        mHeaderLayout.layout(0, -mHeaderLayout.getMeasuredHeight(), width, 0);
        mRefreshableView.layout(0, 0, width, height);
        mFooterLayout.layout(0, height, width, height + mFooterLayout.getMeasuredHeight());
    }
}
