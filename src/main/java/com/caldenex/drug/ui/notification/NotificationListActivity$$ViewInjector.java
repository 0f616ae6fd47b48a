/*
 * Binds NotificationListActivity's three view fields from a layout source and wires their
 * handlers, mirroring that activity's @InjectView, @OnClick and @OnItemClick annotations. inject
 * must run after the content view is set, because each view is looked up by id in source, and each
 * lookup is a required one. reset sets the same three fields back to null.
 */
package com.caldenex.drug.ui.notification;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class NotificationListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NotificationListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notification_empty_list, "field 'mEmptyView' and method 'addNotification'");
    target.mEmptyView = view;
    // The empty view is also a tap target: a tap on it starts adding a reminder.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.addNotification();
      }
    });
    view = finder.findRequiredView(source, R.id.notification_list, "field 'mListView' and method 'editNotification'");
    target.mListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // Passes the item-click arguments unchanged, so editNotification receives the same parent,
      // row view, position and id.
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.editNotification(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
  }

  public static void reset(NotificationListActivity target) {
    target.mEmptyView = null;
    target.mListView = null;
    target.mTitleBar = null;
  }
}
