/*
 * Binds the three view fields of QuerySearchListFragment to the views with matching ids in the
 * given source and casts them to their field types. reset sets the same fields back to null, so
 * inject must run again before they are used.
 */
package com.caldenex.drug.ui.query;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

public class QuerySearchListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QuerySearchListFragment target, Object source) {
    View view;
    // Each lookup is required, so the layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
    target.mLoadFailedView = view;
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = (Button) view;
    view = finder.findRequiredView(source, R.id.query_list_listview, "field 'mListView'");
    target.mListView = (PullToRefreshListView) view;
  }

  public static void reset(QuerySearchListFragment target) {
    target.mLoadFailedView = null;
    target.reload = null;
    target.mListView = null;
  }
}
