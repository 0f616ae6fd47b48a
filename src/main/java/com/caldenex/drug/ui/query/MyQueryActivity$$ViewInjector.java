/*
 * Looks up four views by id in source and casts each into the matching injected field of
 * MyQueryActivity, and reset sets those same fields back to null. The quoted field names only
 * label the error ButterKnife raises when a required view is absent, so each cast must match the
 * view type in the layout.
 */
package com.caldenex.drug.ui.query;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

public class MyQueryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyQueryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_query_list, "field 'mListView'");
    target.mListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = (Button) view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
    target.mLoadFailedView = view;
  }

  public static void reset(MyQueryActivity target) {
    target.mListView = null;
    target.reload = null;
    target.mTitleBar = null;
    target.mLoadFailedView = null;
  }
}
