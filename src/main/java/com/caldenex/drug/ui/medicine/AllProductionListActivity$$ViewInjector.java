/*
 * Binds the three views of AllProductionListActivity's layout to its fields by id, and clears them
 * again. inject needs every view present in the source and casts each to its field's type, while
 * reset nulls the same three fields.
 */
package com.caldenex.drug.ui.medicine;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class AllProductionListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AllProductionListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
    target.mLoadFailedView = view;
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = (Button) view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
  }

  /**
   * Drops the references inject set, so the activity no longer holds views from its old layout.
   */
  public static void reset(AllProductionListActivity target) {
    target.mLoadFailedView = null;
    target.reload = null;
    target.mTitleBar = null;
  }
}
