/*
 * Binds the detail screen's views and click handlers onto a MedicineDetailActivity. inject looks
 * up each view by id through the ButterKnife finder, casts it to the field's declared type and
 * stores it on the target. It also wires three listeners that forward to the activity's
 * onitemclick, enterQuery and addToBox methods. reset nulls the thirteen view fields again. inject
 * has to run after the activity's layout is set, because every lookup is required.
 */
package com.caldenex.drug.ui.medicine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.caldenex.drug.R;
import com.pelvevik.framework.widget.SegmentedRadioGroup;
import com.pelvevik.framework.widget.TitleBar;

public class MedicineDetailActivity$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks one of these ids fails here
   * instead of leaving a null field. The string argument only names the binding for that failure
   * message. The anonymous listeners capture target, so they keep calling into this same activity
   * instance.
   */
  public static void inject(ButterKnife.Finder finder, final MedicineDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
    view = finder.findRequiredView(source, R.id.medicine_detail_price_text, "field 'mPriceText'");
    target.mPriceText = (TextView) view;
    view = finder.findRequiredView(source, R.id.medicine_detail_image, "field 'mImageView'");
    target.mImageView = (NetworkImageView) view;
    view = finder.findRequiredView(source, R.id.medicine_detail_prescription_image, "field 'mPrescriptionImage'");
    target.mPrescriptionImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.medicine_detail_seller_layout, "field 'mSellerListView' and method 'onitemclick'");
    target.mSellerListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the position reaches the activity. The position counts the list's header row,
          // which is why the activity subtracts one from it.
          target.onitemclick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.medicine_detail_radio_group, "field 'mRadioGroup'");
    target.mRadioGroup = (SegmentedRadioGroup) view;
    view = finder.findRequiredView(source, R.id.object_detail, "field 'object_detail'");
    target.object_detail = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.medicine_detail_name_text, "field 'mNameText'");
    target.mNameText = (TextView) view;
    view = finder.findRequiredView(source, R.id.medicine_detail_query_round_btn, "field 'ask_doctor' and method 'enterQuery'");
    // ask_doctor is declared as a plain View, so no cast is needed. The same view also gets the
    // click listener below, and the activity adds a separate touch listener for dragging.
    target.ask_doctor = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.enterQuery();
        }
      });
    view = finder.findRequiredView(source, R.id.medicine_detail_desc_layout, "field 'mDescLayout'");
    target.mDescLayout = view;
    view = finder.findRequiredView(source, R.id.medicine_detail_company_text, "field 'mCompanyText'");
    target.mCompanyText = (TextView) view;
    view = finder.findRequiredView(source, R.id.view_load_failed, "field 'vloadfailedView'");
    target.vloadfailedView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = (Button) view;
    // The add-to-box button is bound only for its click. No field holds it, which is why reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.medicine_detail_add_to_box_btn, "method 'addToBox'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.addToBox();
        }
      });
  }

  /**
   * Only the field references are cleared. The listeners set in inject stay attached to the views.
   */
  public static void reset(MedicineDetailActivity target) {
    target.mTitleBar = null;
    target.mPriceText = null;
    target.mImageView = null;
    target.mPrescriptionImage = null;
    target.mSellerListView = null;
    target.mRadioGroup = null;
    target.object_detail = null;
    target.mNameText = null;
    target.ask_doctor = null;
    target.mDescLayout = null;
    target.mCompanyText = null;
    target.vloadfailedView = null;
    target.reload = null;
  }
}
