/*
 * Binds the edit-reminder activity's views by layout id, wires their click handlers, and clears
 * those references again. inject looks up each required view through the Finder against source,
 * casts it to the field's declared type and stores it on target. For seven of those views it also
 * attaches a click listener that calls one method on target. reset nulls every field that inject
 * assigned, so the two methods must list the same nineteen fields.
 */
package com.caldenex.drug.ui.notification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class EditNotificationActivity$$ViewInjector {
  /**
   * findRequiredView receives a text naming the field and, where relevant, the bound method, which
   * ButterKnife uses in the error it raises when the id is missing from source. Each cast assumes
   * the view under that id has the declared widget type; a different widget fails with
   * ClassCastException during injection.
   */
  public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.notification.EditNotificationActivity target, Object source) {
    // One local holds each looked-up view in turn, so a listener can be attached to it right after
    // the field is set.
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
    view = finder.findRequiredView(source, R.id.notification_count_unit_edit, "field 'mCountUnitButton' and method 'showUnitSelector'");
    target.mCountUnitButton = (Button) view;
    // Tapping the unit button opens the unit chooser; the clicked view argument is ignored.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.showUnitSelector();
      }
    });
    target.mMedicineNameText = (TextView) finder.findRequiredView(source, R.id.notification_medicine_name_text, "field 'mMedicineNameText'");
    view = finder.findRequiredView(source, R.id.notification_medicine_list, "field 'mMedicineListView'");
    target.mMedicineListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.notification_count_in_time_edit, "field 'mCountInTimeEdit'");
    target.mCountInTimeEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.notification_main_layout, "field 'mMainLayout'");
    // The main layout is kept as a plain View because the activity only gives it a touch listener.
    target.mMainLayout = view;
    target.mScrollView = (ScrollView) finder.findRequiredView(source, R.id.notification_scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.notification_days_edit, "field 'mDaysEdit' and method 'sendl'");
    target.mDaysEdit = (EditText) view;
    // Tapping the days field only triggers sendl on the target; the field stays editable as usual.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.sendl();
      }
    });
    view = finder.findRequiredView(source, R.id.notification_medicine_edit, "field 'mEdit' and method 'send'");
    target.mEdit = (EditText) view;
    // Tapping the medicine name field calls send on the target.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.send();
      }
    });
    target.mMedicineImage = (NetworkImageView) finder.findRequiredView(source, R.id.notification_medicine_image, "field 'mMedicineImage'");
    view = finder.findRequiredView(source, R.id.notification_times_in_day_edit, "field 'mCountInDayButton' and method 'showCountInDaySelector'");
    target.mCountInDayButton = (Button) view;
    // Tapping the times-per-day button opens the count chooser.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.showCountInDaySelector();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_notification_save_button, "field 'mSaveBtn' and method 'saveData'");
    target.mSaveBtn = view;
    // The save view is stored as a plain View; only its click matters, and it triggers saveData.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.saveData();
      }
    });
    view = finder.findRequiredView(source, R.id.notification_medicine_edit_layout, "field 'mEditLayout'");
    target.mEditLayout = view;
    view = finder.findRequiredView(source, R.id.notification_medicine_list_background_view, "field 'mMedicineListLayout' and method 'hideMedicineList'");
    target.mMedicineListLayout = view;
    // Tapping the backdrop behind the search result list hides that list.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.hideMedicineList();
      }
    });
    view = finder.findRequiredView(source, R.id.notification_medicine_display_layout, "field 'mDisplayLayout'");
    target.mDisplayLayout = view;
    target.mMedicineCompanyText = (TextView) finder.findRequiredView(source, R.id.notification_medicine_company_text, "field 'mMedicineCompanyText'");
    view = finder.findRequiredView(source, R.id.notification_toggle_button, "field 'mNotificationSwitcher'");
    target.mNotificationSwitcher = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.notification_medicine_delete_view, "field 'mDeleteBtn' and method 'deleteMedicine'");
    target.mDeleteBtn = view;
    // Tapping the delete area switches the medicine section back to free-text entry.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.deleteMedicine();
      }
    });
    view = finder.findRequiredView(source, R.id.notification_time_item_layout, "field 'mItemLayout'");
    // Stored as a ViewGroup because the activity adds and removes time rows as its children.
    target.mItemLayout = (ViewGroup) view;
  }

  /**
   * Drops only the field references on target; the click listeners set by inject stay attached to
   * the views themselves.
   */
  public static void reset(com.caldenex.drug.ui.notification.EditNotificationActivity target) {
    target.mTitleBar = null;
    target.mCountUnitButton = null;
    target.mMedicineNameText = null;
    target.mMedicineListView = null;
    target.mCountInTimeEdit = null;
    target.mMainLayout = null;
    target.mScrollView = null;
    target.mDaysEdit = null;
    target.mEdit = null;
    target.mMedicineImage = null;
    target.mCountInDayButton = null;
    target.mSaveBtn = null;
    target.mEditLayout = null;
    target.mMedicineListLayout = null;
    target.mDisplayLayout = null;
    target.mMedicineCompanyText = null;
    target.mNotificationSwitcher = null;
    target.mDeleteBtn = null;
    target.mItemLayout = null;
  }
}
