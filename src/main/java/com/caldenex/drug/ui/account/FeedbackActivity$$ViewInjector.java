/*
 * Binds the feedback screen's six views to fields of a FeedbackActivity, among them the list,
 * editor, reload button and failure view, and routes editor actions from the feedback field to
 * onActionEvent; reset nulls the same fields.
 */
package com.caldenex.drug.ui.account;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

/**
 * 由ButterKnife自动生成的
 */
public class FeedbackActivity$$ViewInjector {
    /**
     * findRequiredView fails with the quoted description if an id is absent from source, so all
     * six ids must exist in the layout.
     */
    public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.account.FeedbackActivity target, Object source) {
        View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = (TitleBar) view;
    view = finder.findRequiredView(source, R.id.feedback_edit_l, "field 'feedback_edit_l'");
        target.feedback_edit_l = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.feedback_edit, "field 'mEditor' and method 'onActionEvent'");
        target.mEditor = (EditText) view;
    ((TextView) view).setOnEditorActionListener(
            new TextView.OnEditorActionListener() {
              @Override
              public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                return target.onActionEvent(actionId, event);
              }
            });
    view = finder.findRequiredView(source, R.id.feedback_list_view, "field 'mListView'");
        target.mListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
        target.reload = (Button) view;
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
        // The failure view is kept as a plain View; FeedbackActivity looks up its image and text
        // children itself.
        target.mLoadFailedView = view;
  }

  /**
   * The editor action listener stays attached; only the field references are cleared.
   */
  public static void reset(com.caldenex.drug.ui.account.FeedbackActivity target) {
    target.mTitleBar = null;
    target.feedback_edit_l = null;
    target.mEditor = null;
    target.mListView = null;
    target.reload = null;
    target.mLoadFailedView = null;
  }
}
