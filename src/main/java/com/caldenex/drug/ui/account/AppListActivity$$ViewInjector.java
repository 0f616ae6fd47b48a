/*
 * Binds the app-list activity's list, failure view, title bar and reload button to its fields, and
 * routes taps on list items to installApp with the tapped position. reset nulls the same four
 * fields.
 */
package com.caldenex.drug.ui.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class AppListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AppListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_list_view, "field 'mListView' and method 'installApp'");
    // The view is cast to AdapterView to attach the listener; of the four callback arguments, only
    // the position is passed on.
    target.mListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.installApp(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
    target.mLoadFailedView = view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
    // Each lookup throws with its description if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = (Button) view;
  }

  public static void reset(AppListActivity target) {
    target.mListView = null;
    target.mLoadFailedView = null;
    target.mTitleBar = null;
    target.reload = null;
  }
}
