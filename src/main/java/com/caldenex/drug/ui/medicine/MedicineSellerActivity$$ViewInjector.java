/*
 * Binds MedicineSellerActivity's injected view fields and click handlers. inject looks each view
 * up by id in source, casts it to the field's type and stores it on target. Three of the selectors
 * also get a listener that forwards the click to the activity's handler method. reset undoes the
 * binding by nulling all fifteen fields.
 */
package com.caldenex.drug.ui.medicine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

public class MedicineSellerActivity$$ViewInjector {
  /**
   * Each findRequiredView call looks up one id in source; the quoted text names the field and
   * method so the library's error for a missing view says what it was bound to.
   */
  public static void inject(ButterKnife.Finder finder, final MedicineSellerActivity target, Object source) {
    // One local is reused for every lookup, because listeners must be attached to the view before
    // the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.medicine_seller_chooseType2, "field 'relaChooseType2' and method 'onClickType2'");
    target.relaChooseType2 = (RelativeLayout) view;
    // The listener ignores the clicked view and calls the target's handler; target is final so the
    // anonymous class can capture it.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClickType2();
        }
      });
    // Only listed fields are bound, so the title bar is cast and stored in one step with no
    // listener.
    target.mTitleBar = (TitleBar) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.medicine_seller_chooseImg2, "field 'mchooseImage2'");
    target.mchooseImage2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.medicine_seller_choosePackage, "field 'relaChoosePackage' and method 'onClickPackage'");
    target.relaChoosePackage = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClickPackage();
        }
      });
    view = finder.findRequiredView(source, R.id.medicine_seller_chooseType1, "field 'relaChooseType' and method 'onClickType1'");
    target.relaChooseType = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClickType1();
        }
      });
    // The reload and list-layout views are kept as plain View, so they need no cast.
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = view;
    view = finder.findRequiredView(source, R.id.medicine_choose_type, "field 'relaTitlePackage'");
    target.relaTitlePackage = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.medicine_seller_Text1, "field 'tv1'");
    target.tv1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.medicine_seller_list_view, "field 'mListView'");
    target.mListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.medicine_seller_chose_img, "field 'imgJiantou'");
    target.imgJiantou = (ImageView) view;
    view = finder.findRequiredView(source, R.id.medicine_seller_Text2, "field 'tv2'");
    target.tv2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.medicine_seller_chooseImg1, "field 'mchooseImage1'");
    target.mchooseImage1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.medicine_seller_list_layout, "field 'mListLayout'");
    target.mListLayout = view;
    view = finder.findRequiredView(source, R.id.medicine_seller_packageName, "field 'tvPackageName'");
    target.tvPackageName = (TextView) view;
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
    target.mLoadFailedView = view;
  }

  /**
   * Nulls every field that inject set, dropping the activity's references to its views; the click
   * listeners are left on the views.
   */
  public static void reset(MedicineSellerActivity target) {
    target.relaChooseType2 = null;
    target.mTitleBar = null;
    target.mchooseImage2 = null;
    target.relaChoosePackage = null;
    target.relaChooseType = null;
    target.reload = null;
    target.relaTitlePackage = null;
    target.tv1 = null;
    target.mListView = null;
    target.imgJiantou = null;
    target.tv2 = null;
    target.mchooseImage1 = null;
    target.mListLayout = null;
    target.tvPackageName = null;
    target.mLoadFailedView = null;
  }
}
