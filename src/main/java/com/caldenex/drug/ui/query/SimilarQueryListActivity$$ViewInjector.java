/*
 * Binds the five view fields of SimilarQueryListActivity, namely the failure panel, the
 * my-questions text, the reload button, the pull-to-refresh list and the title bar, to the views
 * with matching ids in the given source, casting each to its field type. reset nulls all five
 * fields, so inject must run again before they are used.
 */
package com.caldenex.drug.ui.query;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

public class SimilarQueryListActivity$$ViewInjector {
  /**
   * Every lookup is required, so activity_similar_query_list must contain all five ids.
   */
  public static void inject(ButterKnife.Finder finder, final SimilarQueryListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
    target.mLoadFailedView = view;
    view = finder.findRequiredView(source, R.id.tv_to_myquery, "field 'tv_to_myquery'");
    target.tv_to_myquery = (TextView) view;
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = (Button) view;
    view = finder.findRequiredView(source, R.id.similar_query_list, "field 'mListView'");
    target.mListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
  }

  public static void reset(SimilarQueryListActivity target) {
    target.mLoadFailedView = null;
    target.tv_to_myquery = null;
    target.reload = null;
    target.mListView = null;
    target.mTitleBar = null;
  }
}
