/*
 * Binds the change-password screen's views to fields of a ChangePasswordActivity and routes the
 * change button's click to its changePassword method; reset clears those fields again.
 */
package com.caldenex.drug.ui.account;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

/**
 * 由ButterKnife自动生成的
 */
public class ChangePasswordActivity$$ViewInjector {
    /**
     * Each findRequiredView looks up an id in source and fails with the quoted field or method
     * name if the view is absent, so a layout missing any of these five ids stops injection.
     */
    public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.account.ChangePasswordActivity target, Object source) {
        View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = (TitleBar) view;
    view = finder.findRequiredView(source, R.id.change_password_confirm_password_edit, "field 'mConfirmPasswordEdit'");
        target.mConfirmPasswordEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.change_password_new_password_edit, "field 'mNewPasswordEdit'");
        target.mNewPasswordEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.change_password_old_password_edit, "field 'mOldPasswordEdit'");
        target.mOldPasswordEdit = (EditText) view;
        view = finder.findRequiredView(source, R.id.change_password_change_btn, "method 'changePassword'");
        // The listener captures target, so every click calls changePassword on the activity passed
        // in here.
        view.setOnClickListener(
            new android.view.View.OnClickListener() {
              @Override
              public void onClick(android.view.View view) {
                target.changePassword();
              }
            });
  }

  /**
   * Only the four view fields are nulled; the click listener set on the change button stays
   * attached.
   */
  public static void reset(com.caldenex.drug.ui.account.ChangePasswordActivity target) {
    target.mTitleBar = null;
    target.mConfirmPasswordEdit = null;
    target.mNewPasswordEdit = null;
    target.mOldPasswordEdit = null;
  }
}
