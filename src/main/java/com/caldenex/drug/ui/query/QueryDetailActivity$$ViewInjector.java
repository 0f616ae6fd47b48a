/*
 * Looks up the six views that QueryDetailActivity uses by resource id in source, stores them in
 * its fields and attaches a click handler to the follow-up bar. findRequiredView rejects an id it
 * cannot find and puts the named field in its message. reset sets the same six fields back to
 * null.
 */
package com.caldenex.drug.ui.query;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class QueryDetailActivity$$ViewInjector {

  public static void inject(final ButterKnife.Finder finder, final QueryDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.query_detail_addition_question_layout, "field 'mAddQuestionLayout' and method 'enterAdditionQuestion'");
    target.mAddQuestionLayout = view;
    // This listener is what makes a tap on the follow-up bar call enterAdditionQuestion on the
    // activity.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.enterAdditionQuestion();
        }
      });
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
    target.mLoadFailedView = view;
    target.mAddQuestionText = (TextView)finder.findRequiredView(source, R.id.query_detail_addition_question_edit, "field 'mAddQuestionText'");
    view = finder.findRequiredView(source, R.id.query_detail_list, "field 'mListView'");
    target.mListView = (ListView)view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar)view;
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = (Button)view;
  }

  public static void reset(QueryDetailActivity target) {
    target.mAddQuestionLayout = null;
    target.mLoadFailedView = null;
    target.mAddQuestionText = null;
    target.mListView = null;
    target.mTitleBar = null;
    target.reload = null;
  }
}
