/*
 * Binds AccountFragment's four view fields from the inflated layout by id. It sends list item
 * clicks to onItemClick with the position and login button clicks to onUserButtonClick. reset
 * clears the fields again.
 */
package com.caldenex.drug.ui.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.caldenex.drug.ui.view.CircledNetworkImageView;
import com.pelvevik.framework.widget.CircleImageView;
import com.pelvevik.framework.widget.ImageCenterButton;

public class AccountFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AccountFragment target, Object source) {
    View view;
    // findRequiredView fails with an error that names the field when the id is absent from source.
    view = finder.findRequiredView(source, R.id.account_empty_user_image, "field 'mEmptyUserImage'");
    target.mEmptyUserImage = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.account_list_view, "field 'mListView' and method 'onItemClick'");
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
          // Only the clicked row position is passed on; the parent view, row view and row id are
          // dropped.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.account_user_image, "field 'mUserImage'");
    target.mUserImage = (CircledNetworkImageView) view;
    view = finder.findRequiredView(source, R.id.account_user_name, "field 'mUserNameView'");
    target.mUserNameView = (ImageCenterButton) view;
    // The login button gets a click handler only and no field.
    view = finder.findRequiredView(source, R.id.account_login_btn, "method 'onUserButtonClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onUserButtonClick();
        }
      });
  }

  /**
   * Clears only the fields. The listeners set in inject stay on the views.
   */
  public static void reset(AccountFragment target) {
    target.mEmptyUserImage = null;
    target.mListView = null;
    target.mUserImage = null;
    target.mUserNameView = null;
  }
}
