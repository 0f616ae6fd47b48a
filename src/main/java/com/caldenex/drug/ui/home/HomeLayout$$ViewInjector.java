/*
 * Binds the seven ImageButton fields of HomeLayout to the views with the matching ids, and clears
 * them again. inject must run before any code reads these fields. reset nulls every field that
 * inject set.
 */
package com.caldenex.drug.ui.home;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.caldenex.drug.R;

public class HomeLayout$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so the view must exist under source; the quoted field name
   * is passed along with the id for its error message. Each result is cast to ImageButton, so a
   * view of another type under one of these ids fails here.
   */
  public static void inject(ButterKnife.Finder finder, final HomeLayout target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_medicine_notification, "field 'mNotificationButton'");
    target.mNotificationButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.home_find_medicine, "field 'mFindMedicineButton'");
    target.mFindMedicineButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.home_consultant, "field 'mConsultantButton'");
    target.mConsultantButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.home_medicine_box, "field 'mMedicineBoxButton'");
    target.mMedicineBoxButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.home_all_products, "field 'mAllProductsButton'");
    target.mAllProductsButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.home_common_medicine, "field 'mCommonMedicineButton'");
    target.mCommonMedicineButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.home_nearby_shop, "field 'mShopButton'");
    target.mShopButton = (ImageButton) view;
  }

  /**
   * Clears exactly the seven fields assigned in inject; a new button field must be added to both
   * methods.
   */
  public static void reset(HomeLayout target) {
    target.mNotificationButton = null;
    target.mFindMedicineButton = null;
    target.mConsultantButton = null;
    target.mMedicineBoxButton = null;
    target.mAllProductsButton = null;
    target.mCommonMedicineButton = null;
    target.mShopButton = null;
  }
}
