/*
 * Binds the four views of the disease category list layout onto the activity's fields by id, and
 * reset clears them again. inject looks up each id in source through the finder, which fails with
 * the quoted field description if a view is missing, then casts the view to the field's type.
 */
package com.caldenex.drug.ui.disease;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class DiseaseCategoryListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DiseaseCategoryListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
    target.mLoadFailedView = view;
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = (Button) view;
    view = finder.findRequiredView(source, R.id.disease_list_list_view, "field 'mListView'");
    target.mListView = (ExpandableListView) view;
  }

  public static void reset(DiseaseCategoryListActivity target) {
    target.mTitleBar = null;
    target.mLoadFailedView = null;
    target.reload = null;
    target.mListView = null;
  }
}
