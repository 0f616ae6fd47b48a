package com.caldenex.drug.view;

/**
 * 界面切换监听器
 */
public interface CustomScrollLayout$OnViewChangeListener {
    // 切换到指定位置后的事件原型
    void onViewChanged();
}
