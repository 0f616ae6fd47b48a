/*
 * Binds the title bar of CommonMedicineListActivity's layout to its field by id, and reset clears
 * it again.
 */
package com.caldenex.drug.ui.medicine;

import android.view.View;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class CommonMedicineListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommonMedicineListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
  }

  public static void reset(CommonMedicineListActivity target) {
    target.mTitleBar = null;
  }
}
