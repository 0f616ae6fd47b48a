package com.caldenex.drug.ui.search;

/**
 * Callback pair for refreshing or extending a result list, with the current sort flag, category,
 * brand and price filter.
 */
public interface OnRefreshAndLoadMoreListener {
    public void onRefresh(int sortFlag, String category, String brand, int hasPrice);

    public void onLoadMore(int sortFlag, String category, String brand, int hasPrice);
}
