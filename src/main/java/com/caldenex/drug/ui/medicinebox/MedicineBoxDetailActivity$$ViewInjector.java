/*
 * Binds views from the box-detail layout into the fields of MedicineBoxDetailActivity by resource
 * id, and routes list row clicks to enterMedicineDetail. reset nulls the same fields afterwards.
 */
package com.caldenex.drug.ui.medicinebox;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class MedicineBoxDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.medicinebox.MedicineBoxDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.medicine_box_detail_empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
    // The list gets both a field binding and a row-click listener, which is why its description
    // names a field and a method.
    view = finder.findRequiredView(source, R.id.medicine_box_detail_list_view, "field 'mListView' and method 'enterMedicineDetail'");
    target.mListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Passes the raw list position, which counts any header view. enterMedicineDetail
          // therefore reads the item through the list's own adapter.
          target.enterMedicineDetail(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.medicine_box_detail_add_tips_text, "field 'mAddTipsView'");
    target.mAddTipsView = (TextView) view;
  }

  /**
   * Clears every field that inject set, so the activity holds no views after release.
   */
  public static void reset(com.caldenex.drug.ui.medicinebox.MedicineBoxDetailActivity target) {
    target.mEmptyView = null;
    target.mTitleBar = null;
    target.mListView = null;
    target.mAddTipsView = null;
  }
}
