/*
 * Supplies a ListView as the refreshable child and decides edge readiness from the list's first
 * and last visible rows. The two empty rows it adds give the start and end checks their extra
 * position of slack. The remaining methods pass calls through to the list.
 */
package com.pelvevik.framework.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The list always holds one (empty) header row and one footer
 * row, so list positions are adapter positions plus one, as the callers count them.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The list takes the XML's list attributes, but not this view's id.
        listView.setId(android.R.id.list);
        // Each row gets a null data object and cannot be selected; position 0 is this header row.
        listView.addHeaderView(new FrameLayout(context), null, false);
        listView.addFooterView(new FrameLayout(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        // With no rows to scroll, both edges count as ready, so an empty list can still be pulled
        // either way.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Positions 0 and 1 are the header row and the first data row. The list is laid out at top
        // 0, so the child's top is compared with 0.
        if (mRefreshableView.getFirstVisiblePosition() <= 1) {
            View first = mRefreshableView.getChildAt(0);
            if (first != null) {
                return first.getTop() >= mRefreshableView.getTop();
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // getCount includes the footer row, so the check accepts the last data row or the footer
        // row being visible. Subtracting the first visible position turns a list position into a
        // child index.
        int lastItemPosition = mRefreshableView.getCount() - 1;
        int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition - 1) {
            int childIndex = lastVisiblePosition - mRefreshableView.getFirstVisiblePosition();
            View last = mRefreshableView.getChildAt(childIndex);
            if (last != null) {
                return last.getBottom() <= mRefreshableView.getBottom();
            }
        }
        return false;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    /**
     * The list's own adapter, which counts the header row.
     */
    public ListAdapter getAdapter() {
        return mRefreshableView.getAdapter();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setSelection(int position) {
        mRefreshableView.setSelection(position);
    }

    public void scrollToBottom() {
        // Example: 10 adapter rows plus a header and a footer give a count of 12, and 12 - 1 - 1 =
        // 10 is the last data row.
        mRefreshableView.setSelection(mRefreshableView.getCount() - 1 - mRefreshableView.getFooterViewsCount());
    }
}
