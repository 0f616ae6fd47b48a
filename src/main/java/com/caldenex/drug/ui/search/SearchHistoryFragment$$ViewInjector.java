/*
 * Binds the search history list view into the fragment by resource id and passes each item click
 * to the fragment's click method with the same four arguments.
 */
package com.caldenex.drug.ui.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;

public class SearchHistoryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.search.SearchHistoryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_history_list_view, "field 'mListView' and method 'onSearchHistoryClick'");
    target.mListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onSearchHistoryClick(p0, p1, p2, p3);
      }
    });
  }

  /**
   * Clears the view reference so the fragment stops holding the list.
   */
  public static void reset(com.caldenex.drug.ui.search.SearchHistoryFragment target) {
    target.mListView = null;
  }
}
