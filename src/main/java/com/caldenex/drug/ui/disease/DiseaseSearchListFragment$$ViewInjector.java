/*
 * Binds the list, the failed-load panel and its reload button from the search list layout to a
 * DiseaseSearchListFragment, and reset clears the three references again.
 */
package com.caldenex.drug.ui.disease;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

public class DiseaseSearchListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.disease.DiseaseSearchListFragment target, Object source) {
    View view;
    // The list widget is cast to PullToRefreshListView, the type the fragment relies on for paging
    // by pull.
    view = finder.findRequiredView(source, R.id.disease_list_listView, "field 'mListView'");
    target.mListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
    target.mLoadFailedView = view;
    
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = (Button) view;
    
  }

  public static void reset(com.caldenex.drug.ui.disease.DiseaseSearchListFragment target) {
    target.mListView = null;
    target.mLoadFailedView = null;
    target.reload = null;
  }
}
