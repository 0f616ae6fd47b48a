/*
 * Binds the list, retry button, error panel and title bar from the source by id onto the
 * activity's fields, and routes list item clicks to onSelectMedicine. reset clears the same four
 * fields.
 */
package com.caldenex.drug.ui.medicine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class AllProductionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.medicine.AllProductionActivity target, Object source) {
    View view;
    // The description string names the field and method bound here, for the message given when the
    // view is absent.
    view = finder.findRequiredView(source, R.id.all_products_list, "field 'mListView' and method 'onSelectMedicine'");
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
          // Only the position is forwarded, and it counts any header rows the list holds.
          target.onSelectMedicine(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.load_again, "field 'load_again'");
    target.load_again = (Button) view;
    view = finder.findRequiredView(source, R.id.nonet_pic, "field 'nonet_pic'");
    target.nonet_pic = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
  }

  public static void reset(com.caldenex.drug.ui.medicine.AllProductionActivity target) {
    target.mListView = null;
    target.load_again = null;
    target.nonet_pic = null;
    target.mTitleBar = null;
  }
}
