/*
 * Binds the views of SubmitQueryActivity from its layout. inject looks up each id on the source,
 * stores the view in the activity's matching field, and wires click or checked-change events to
 * the activity's methods. reset clears those fields again. inject must run after the layout is
 * set, because every lookup is required. reset only nulls fields, so the listeners added by inject
 * stay on the views.
 */
package com.caldenex.drug.ui.query;

import android.view.View;

import butterknife.ButterKnife;

import com.caldenex.drug.R;

public class SubmitQueryActivity$$ViewInjector {
  /**
   * finder decides how source is searched. target's fields are written directly, so they cannot be
   * private. Each label string only appears in the failure message when its id is missing from the
   * layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.query.SubmitQueryActivity target, Object source) {
    View view;
    // Delete views are kept as plain View, so no cast is needed. The image, button, edit and title
    // fields below are cast to their widget types.
    view = finder.findRequiredView(source, R.id.submit_query_delete_view_3, "field 'mImageDeleteView3'");
    target.mImageDeleteView3 = view;
    view = finder.findRequiredView(source, R.id.submit_query_man_btn, "field 'mManBtn' and method 'selectMan'");
    // This cast must match the widget type in the layout, or inject fails with a
    // ClassCastException. The same holds for every cast below.
    target.mManBtn = (com.pelvevik.framework.widget.ImageCenterButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        // Each click listener ignores the clicked view and only calls the matching method on
        // target, which reads the activity's own fields.
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.selectMan();
        }
      });
    view = finder.findRequiredView(source, R.id.submit_query_image_2, "field 'mImageView2'");
    target.mImageView2 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.submit_query_woman_btn, "field 'mWomanBtn' and method 'selectWoman'");
    target.mWomanBtn = (com.pelvevik.framework.widget.ImageCenterButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.selectWoman();
        }
      });
    view = finder.findRequiredView(source, R.id.submit_query_first_query_layout, "field 'mFirstQueryLayout'");
    target.mFirstQueryLayout = view;
    view = finder.findRequiredView(source, R.id.submit_query_age_btn, "field 'mAgeBtn' and method 'selectAge'");
    target.mAgeBtn = (com.pelvevik.framework.widget.ImageCenterButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.selectAge();
        }
      });
    view = finder.findRequiredView(source, R.id.submit_query_image_3, "field 'mImageView3'");
    target.mImageView3 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.submit_query_edit, "field 'mEdit'");
    target.mEdit = (com.pelvevik.framework.widget.VoiceInputEditText) view;
    view = finder.findRequiredView(source, R.id.submit_query_delete_view_1, "field 'mImageDeleteView1'");
    target.mImageDeleteView1 = view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (com.pelvevik.framework.widget.TitleBar) view;
    view = finder.findRequiredView(source, R.id.submit_query_delete_view_2, "field 'mImageDeleteView2'");
    target.mImageDeleteView2 = view;
    view = finder.findRequiredView(source, R.id.submit_query_image_1, "field 'mImageView1'");
    target.mImageView1 = (android.widget.ImageView) view;
    // The checkbox, submit and mic views get no field, only a listener, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.submit_query_anonymous_checkbox, "method 'onAnonymousCheckChanged'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          // Only the new checked state p1 is forwarded; the button itself is dropped.
          target.onAnonymousCheckChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.submit_query_submit_btn, "method 'submit'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.submit();
        }
      });
    view = finder.findRequiredView(source, R.id.submit_query_mic_btn, "method 'startVoiceInput'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.startVoiceInput();
        }
      });
  }

  /**
   * Sets each of the twelve bound fields back to null. It does not detach listeners, so those
   * views still call into target if they fire afterwards.
   */
  public static void reset(com.caldenex.drug.ui.query.SubmitQueryActivity target) {
    target.mImageDeleteView3 = null;
    target.mManBtn = null;
    target.mImageView2 = null;
    target.mWomanBtn = null;
    target.mFirstQueryLayout = null;
    target.mAgeBtn = null;
    target.mImageView3 = null;
    target.mEdit = null;
    target.mImageDeleteView1 = null;
    target.mTitleBar = null;
    target.mImageDeleteView2 = null;
    target.mImageView1 = null;
  }
}
