/*
 * Binds the account-info activity's views to its fields and wires taps on the password row to
 * changePassword. inject runs once the layout is set, and reset clears the same five fields.
 */
package com.caldenex.drug.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.caldenex.drug.ui.view.CircledNetworkImageView;
import com.pelvevik.framework.widget.TitleBar;

public class AccountInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AccountInfoActivity target, Object source) {
    View view;
    // findRequiredView throws with this description if the id is absent, so each of these views
    // must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.account_info_change_password_layout, "field 'mChangePswView' and method 'changePassword'");
    target.mChangePswView = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.changePassword();
        }
      });
    view = finder.findRequiredView(source, R.id.account_info_nickname_layout, "field 'mNicknameView'");
    target.mNicknameView = view;
    view = finder.findRequiredView(source, R.id.account_info_user_name, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.account_info_user_image, "field 'mUserImage'");
    target.mUserImage = (CircledNetworkImageView) view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
  }

  public static void reset(AccountInfoActivity target) {
    // Nulling every bound field drops the activity's references to its views once they are no
    // longer needed.
    target.mChangePswView = null;
    target.mNicknameView = null;
    target.mUserName = null;
    target.mUserImage = null;
    target.mTitleBar = null;
  }
}
