/*
 * Lays its children side by side as full-width pages and scrolls horizontally between them.
 * onMeasure gives each child the layout's own size and scrolls to currentPage, onLayout places
 * visible children left to right, snapToScreen starts a Scroller animation toward a page, and
 * computeScroll advances that animation frame by frame.
 */
package com.caldenex.drug.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 自定义scroll layout基类
 *
 */
public class CustomScrollLayout extends ViewGroup {
    private Scroller scroller;
    private OnViewChangeListener listener;
    // 第一个屏页置为默认屏页
    private int initialPage = 0;
    // 记录当前是第几页，默认为初试屏页
    private int currentPage = this.initialPage;

    public CustomScrollLayout(Context context) {
        super(context);
        this.init(context);
    }

    public CustomScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public CustomScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        // 将当前默认屏页置为预期屏页
        this.currentPage = this.initialPage;
        // 初始化滑动状态对象
        this.scroller = new Scroller(context);
    }

    /**
     * 屏页切换
     *
     * @param whichScreen 要切换的目标屏页
     */
    public final void snapToScreen(int whichScreen) {
        // Clamps the target into the child range: with three pages, 5 becomes 2 and -1 becomes 0;
        // with no children the result is 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        // 已经到达目标屏不需要额外处理
        if (getScrollX() == (whichScreen * getWidth())) {
            // When already there, currentPage and the listener are left untouched.
            return;
        }

        currentPage = whichScreen;

        int delta = whichScreen * getWidth() - getScrollX();
        // The duration is twice the pixel distance in milliseconds: going from 0 to page 2 at
        // width 480 gives delta 960 and a 1920 ms scroll.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
        // Fires as soon as the animation starts, not when it ends.
        if (this.listener != null) {
            this.listener.onViewChanged();
        }
    }

    /**
     * 监听设置
     *
     * @param listener 监听主体
     */
    public final void setOnViewChangeListener(OnViewChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void computeScroll() {
        // 当滚动动画未完成
        if (this.scroller.computeScrollOffset()) {
            // 滚动到当前偏移量
            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            // 重绘该层
            this.postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // every layout places the pages: one added later gets its place too
        int offset = 0;

        // 获取子View的数量
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // 遍历所有子View，对每个View进行布局

            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();

                // Pages are placed only by running offset, so page n sits at n times the width
                // only when every visible earlier child is exactly as wide as this layout; GONE
                // children take no space.
                child.layout(offset, 0, offset + childWidth, child.getMeasuredHeight());
                offset += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        // 强制每一屏页的实际宽度与控件宽度对齐
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // 将第currentScreen置为屏幕当前页面
        scrollTo(currentPage * width, 0);
    }

    /**
     * 界面切换监听器
     */
    public interface OnViewChangeListener {
        // 切换到指定位置后的事件原型
        void onViewChanged();
    }
}
