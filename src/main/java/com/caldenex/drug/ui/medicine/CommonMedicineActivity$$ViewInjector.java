/*
 * Binds the four views of CommonMedicineActivity's layout to its fields by id, and reset clears
 * them again. inject needs each view present in the source, and it casts the list to
 * ExpandableListView and the reload view to Button before storing them.
 */
package com.caldenex.drug.ui.medicine;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class CommonMedicineActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommonMedicineActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
    target.mLoadFailedView = view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
    view = finder.findRequiredView(source, R.id.common_medicine_list_view, "field 'mListView'");
    target.mListView = (ExpandableListView) view;
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = (Button) view;
  }

  /**
   * Nulls the same four fields that inject filled, so the activity drops its references to the old
   * views.
   */
  public static void reset(CommonMedicineActivity target) {
    target.mLoadFailedView = null;
    target.mTitleBar = null;
    target.mListView = null;
    target.reload = null;
  }
}
