/*
 * Binds views from the add-medicine layout into the matching fields of MedicineBoxAddActivity,
 * looking each one up by resource id, and routes list row clicks to its addMedicine method. The
 * string given with each lookup names the field being filled, so ButterKnife's findRequiredView
 * can report which binding failed. reset undoes the bindings.
 */
package com.caldenex.drug.ui.medicinebox;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class MedicineBoxAddActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.medicinebox.MedicineBoxAddActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
    view = finder.findRequiredView(source, R.id.load_failed_text, "field 'load_failed_text'");
    target.load_failed_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = (Button) view;
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
    target.mLoadFailedView = view;
    // This view is both stored in a field and given a row-click listener, which is why its
    // description names a field and a method.
    view = finder.findRequiredView(source, R.id.medicine_box_add_list, "field 'mListView' and method 'addMedicine'");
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
          // Only the clicked position is passed on. The parent, row view and row id are dropped,
          // and addMedicine maps the position straight onto its adapter.
          target.addMedicine(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.nonet_or_norecord, "field 'nonet_or_norecord'");
    target.nonet_or_norecord = (ImageView) view;
  }

  /**
   * Nulls every field that inject assigned, in the same set, so the activity keeps no view
   * references once it is released.
   */
  public static void reset(com.caldenex.drug.ui.medicinebox.MedicineBoxAddActivity target) {
    target.mTitleBar = null;
    target.load_failed_text = null;
    target.reload = null;
    target.mLoadFailedView = null;
    target.mListView = null;
    target.nonet_or_norecord = null;
  }
}
