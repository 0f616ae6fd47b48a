/*
 * Binds a MedicineBoxListItem to its views: it looks up each required child by resource id, stores
 * it in the matching field, and routes clicks on the cancel and save buttons to cancelEdit and
 * saveMedicineBox. inject must run before the item touches any of these fields. reset clears all
 * five fields so the item no longer holds the views.
 */
package com.caldenex.drug.ui.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;

public class MedicineBoxListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.view.MedicineBoxListItem target, Object source) {
    View view;
    // The quoted text is passed to findRequiredView to describe the binding in the error raised
    // when that id is missing from the source.
    view = finder.findRequiredView(source, R.id.medicine_box_arrow_image, "field 'mIndiImage'");
    target.mIndiImage = view;
    view = finder.findRequiredView(source, R.id.medicine_box_list_item_edit_cancel_btn, "field 'mCancelBtn' and method 'cancelEdit'");
    target.mCancelBtn = view;
    // The listener captures the final target, so each click calls the same item that was injected.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.cancelEdit();
        }
      });
    target.mTitleEdit = (EditText) finder.findRequiredView(source, R.id.medicine_box_list_item_edit, "field 'mTitleEdit'");
    view = finder.findRequiredView(source, R.id.medicine_box_list_item_edit_save_btn, "field 'mSaveBtn' and method 'saveMedicineBox'");
    target.mSaveBtn = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.saveMedicineBox();
        }
      });
    target.mTitleView = (TextView) finder.findRequiredView(source, R.id.medicine_box_list_item_title, "field 'mTitleView'");
  }

  /**
   * Sets every bound field back to null. Any later use of them throws until inject runs again.
   */
  public static void reset(com.caldenex.drug.ui.view.MedicineBoxListItem target) {
    target.mIndiImage = null;
    target.mCancelBtn = null;
    target.mTitleEdit = null;
    target.mSaveBtn = null;
    target.mTitleView = null;
  }
}
