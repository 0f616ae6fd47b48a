/*
 * Lays out a full-size background, a menu strip and a full-size content view, in that drawing
 * order, and slides the content sideways by a translation offset (mOffset) that runs from 0 to the
 * measured menu width. onMeasure derives that width, and onLayout places the menu at the left or
 * right edge and re-pins the offset. Calls, animation frames and drags all change the offset
 * through setOffset and applyOffset, which also keep the menu's visibility in step. Touch is
 * split: onInterceptTouchEvent claims a gesture once it turns into a horizontal drag, and
 * onTouchEvent follows the drag and settles it open or closed on release.
 */
package com.pelvevik.framework.widget.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.caldenex.drug.R;

/**
 * Holds a content view (viewAbove) over a menu view (viewBehind); the content slides aside, by drag
 * or by call, to uncover the menu at the left or right edge.
 */
public class SlidingMenu extends ViewGroup {
    /**
     * Values for mMode, the edge the menu sits at; the mode XML attribute is read into the same
     * field.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /**
     * Values for mTouchModeAbove, which says where a press on closed content may start an opening
     * drag: a margin strip, anywhere, or nowhere; canStartDrag treats any other value as nowhere.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Length in milliseconds of each open or close animation.
     */
    private static final int ANIMATION_DURATION = 250;
    /**
     * Width of the edge strip for TOUCHMODE_MARGIN, and the lowest fling speed in dp per second;
     * the constructor scales both by density, e.g. 48 dp at density 2 gives 96 px.
     */
    private static final int MARGIN_DP = 48;
    private static final int MIN_FLING_DP = 400;

    private View mViewAbove;
    private View mViewBehind;
    private View mViewBackground;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    /**
     * Pixels of content left visible beside an open menu, used only while mBehindWidth is negative
     * (its default -1); see onMeasure.
     */
    private int mBehindOffset;
    private int mBehindWidth = -1;

    /**
     * Menu width derived in onMeasure; it stays 0 until the first measure, which makes slideTo
     * jump instead of animating.
     */
    private int mMenuWidth;
    // How far the content is moved aside, 0..mMenuWidth.
    private int mOffset;
    /**
     * The state the menu is headed for; slideTo sets it before any animation ends, so it can be
     * true while mOffset is still climbing.
     */
    private boolean mMenuShowing;
    /**
     * Running open or close animation, or null; it is cleared when the animation ends, when
     * slideTo cancels it and when a drag starts.
     */
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private final int mMarginWidth;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * Gesture state shared by the intercept and touch handlers: press position, last x already
     * applied to the offset, whether this press may drag, and whether a drag is under way.
     */
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mCanDrag;
    private boolean mDragging;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    /**
     * Reads the mode, touch mode, sizes and up to three layout resources from XML attributes, then
     * inflates and adds the layouts in background, behind, above order so later children draw on
     * top; a resource id of 0 leaves that view null, and later code checks for null before using a
     * view.
     */
    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginWidth = (int) (MARGIN_DP * density);
        mMinFlingVelocity = (int) (MIN_FLING_DP * density);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
        mMode = a.getInt(R.styleable.SlidingMenu_mode, LEFT);
        mTouchModeAbove = a.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN);
        mBehindOffset = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset, 0);
        mBehindWidth = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindWidth, -1);
        int background = a.getResourceId(R.styleable.SlidingMenu_viewBackground, 0);
        int behind = a.getResourceId(R.styleable.SlidingMenu_viewBehind, 0);
        int above = a.getResourceId(R.styleable.SlidingMenu_viewAbove, 0);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        if (background != 0) {
            mViewBackground = inflater.inflate(background, null);
            addView(mViewBackground);
        }
        if (behind != 0) {
            mViewBehind = inflater.inflate(behind, null);
            addView(mViewBehind);
        }
        if (above != 0) {
            mViewAbove = inflater.inflate(above, null);
            addView(mViewAbove);
        }
        // mOffset is 0 and mMenuShowing false here, so an inflated menu starts INVISIBLE.
        updateBehindVisibility();
    }

    /**
     * Flips the translation direction at once; requestLayout then moves the menu strip to the
     * other edge.
     */
    public void setMode(int mode) {
        mMode = mode;
        applyOffset();
        requestLayout();
    }

    /**
     * Takes effect on the next ACTION_DOWN, where canStartDrag reads it.
     */
    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu(boolean animate) {
        slideTo(true, animate);
    }

    public void showContent() {
        slideTo(false, true);
    }

    public void toggle() {
        slideTo(!mMenuShowing, true);
    }

    /**
     * Sets the target state first, cancels any running animation, then jumps or animates mOffset
     * from its current value to 0 or mMenuWidth. Example: a drag released at offset 120 of a 300
     * px menu with showMenu true animates from 120 to 300 over 250 ms.
     */
    private void slideTo(boolean showMenu, boolean animate) {
        mMenuShowing = showMenu;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        final int target = showMenu ? mMenuWidth : 0;
        // Jumps when no animation is wanted, before the first measure (width 0), or when already
        // at the target; the jump still refreshes the menu's visibility.
        if (!animate || mMenuWidth == 0 || mOffset == target) {
            setOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setOffset, so the value is clamped and the menu's
                // visibility follows.
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on a normal end and on cancel, so onLayout's null check sees the animation
                // as over.
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    /**
     * Clamps to 0..mMenuWidth, so drags past either end stop there: with width 300, offset 350
     * becomes 300 and -20 becomes 0.
     */
    private void setOffset(int offset) {
        mOffset = Math.max(0, Math.min(offset, mMenuWidth));
        applyOffset();
    }

    private void applyOffset() {
        if (mViewAbove != null) {
            // A positive translation moves the content right to uncover a left menu; a negative
            // one moves it left for a right menu.
            mViewAbove.setTranslationX(mMode == LEFT ? mOffset : -mOffset);
        }
        updateBehindVisibility();
    }

    private void updateBehindVisibility() {
        if (mViewBehind != null) {
            // The menu is visible while any content is moved aside or while it is the target, and
            // hidden only when the menu is fully closed.
            mViewBehind.setVisibility(mOffset > 0 || mMenuShowing ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, with 0 as the minimum.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Menu width is mBehindWidth when set, else the width minus mBehindOffset, clamped to
        // 0..width. Example: width 720 with offset 120 gives 600; behindWidth 900 gives 720;
        // offset 800 gives 0.
        mMenuWidth = Math.max(0, Math.min(width, mBehindWidth >= 0 ? mBehindWidth : width - mBehindOffset));
        int fullWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int fullHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (mViewBackground != null) {
            mViewBackground.measure(fullWidth, fullHeight);
        }
        if (mViewBehind != null) {
            // The menu is measured at exactly mMenuWidth; the background and the content fill the
            // whole view.
            mViewBehind.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY), fullHeight);
        }
        if (mViewAbove != null) {
            mViewAbove.measure(fullWidth, fullHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mViewBackground != null) {
            mViewBackground.layout(0, 0, width, height);
        }
        if (mViewBehind != null) {
            // A right menu's strip ends at the right edge: width 720 and menu 600 give left 120.
            int left = mMode == LEFT ? 0 : width - mMenuWidth;
            mViewBehind.layout(left, 0, left + mMenuWidth, height);
        }
        if (mViewAbove != null) {
            // The content is laid out at 0; its slide comes only from translationX, so a layout
            // pass does not undo the offset.
            mViewAbove.layout(0, 0, width, height);
        }
        // The menu width may have changed; keep a shown menu fully open.
        if (mAnimator == null && !mDragging) {
            // Skipped while an animation or a drag is running, since those set mOffset until they
            // finish.
            setOffset(mMenuShowing ? mMenuWidth : 0);
        }
    }

    /**
     * Whether x falls on the uncovered content rather than on the open menu strip: with a left
     * menu at offset 600, x 650 is content; with a right menu in a 720 px view, content ends at x
     * 120.
     */
    private boolean isOnContent(float x) {
        return mMode == LEFT ? x >= mOffset : x <= getWidth() - mOffset;
    }

    /**
     * Decides at press time whether a drag may start: with the menu open only a press on the
     * content qualifies; otherwise the touch mode chooses the margin strip, anywhere, or nothing.
     * Example: left mode with a 96 px margin, a press at x 50 qualifies and one at x 200 does not.
     */
    private boolean canStartDrag(float x) {
        if (mMenuShowing) {
            return isOnContent(x);
        }
        switch (mTouchModeAbove) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                return mMode == LEFT ? x <= mMarginWidth : x >= getWidth() - mMarginWidth;
            default:
                return false;
        }
    }

    /**
     * Turns a move into a drag only when the press allows it, the horizontal travel exceeds the
     * touch slop, and the move is more horizontal than vertical. With a slop of 16, dx 30 and dy
     * 10 starts a drag, while dx 30 and dy 40 stays undecided for later moves.
     */
    private boolean checkStartDrag(float x, float y) {
        float dx = x - mDownX;
        float dy = y - mDownY;
        if (!mCanDrag || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        // A closed menu opens by dragging the content away from the menu's edge.
        if (!mMenuShowing && (mMode == LEFT ? dx < 0 : dx > 0)) {
            // Clearing mCanDrag keeps this press from dragging at all, even if the finger later
            // turns back.
            mCanDrag = false;
            return false;
        }
        mDragging = true;
        mLastX = x;
        // A drag takes over from any running animation and continues from wherever the offset now
        // is.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (getParent() != null) {
            // Stops ancestors, such as a scrolling parent, from taking the gesture once the drag
            // has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mViewAbove == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mCanDrag = canStartDrag(mDownX);
                // While the menu is open, touches on the uncovered content go to this view.
                return mMenuShowing && isOnContent(mDownX);
            case MotionEvent.ACTION_MOVE:
                // Claims the gesture on the first move that checkStartDrag accepts; onTouchEvent
                // then receives the rest of it.
                return mDragging || checkStartDrag(ev.getX(), ev.getY());
            default:
                // An up or cancel without a drag ends the gesture here and leaves it with the
                // children.
                mDragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mViewAbove == null) {
            return false;
        }
        // One tracker per gesture, obtained on first use and released on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mCanDrag = canStartDrag(mDownX);
                // Returning false when no drag may start means this view receives no more of the
                // gesture.
                return mCanDrag;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkStartDrag(ev.getX(), ev.getY());
                }
                if (mDragging) {
                    // Follows the finger by its change since the last event, negated for a right
                    // menu: in left mode, x moving from 200 to 230 adds 30 to the offset.
                    float delta = ev.getX() - mLastX;
                    mLastX = ev.getX();
                    setOffset(mOffset + (int) (mMode == LEFT ? delta : -delta));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Pixels per second; the sign is flipped for a right menu so that a positive
                    // value means toward open.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    if (mMode == RIGHT) {
                        velocity = -velocity;
                    }
                    boolean open;
                    // A fast enough fling decides by its direction; otherwise the nearer end wins:
                    // with a 600 px menu, release at offset 320 opens and at 300 closes, since 300
                    // is not above 300.
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        open = velocity > 0;
                    } else {
                        open = mOffset > mMenuWidth / 2;
                    }
                    mDragging = false;
                    slideTo(open, true);
                } else if (mMenuShowing && isOnContent(ev.getX())) {
                    showContent();
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Cancel settles by position only, since no release velocity is read here.
                    slideTo(mOffset > mMenuWidth / 2, true);
                }
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
