package com.caldenex.drug.ui.search;

/**
 * Callback pair for refreshing or extending a result list, keyed by keyword, user and history
 * type.
 */
public interface OnRefreshAndLoadMoreListener {
    public void onRefresh(int freshCount, String keyWord, String userId, int historyType);

    public void onLoadMore(int loadCount, String keyWord, String userId, int historyType);
}
