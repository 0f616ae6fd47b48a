/*
 * Binds the evaluation screen's views to the target's fields and wires the microphone button,
 * following the ButterKnife pattern: inject looks each required view up in source and assigns it,
 * and reset clears those references again.
 */
package com.caldenex.drug.ui.query;

import android.view.View;
import android.widget.RatingBar;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;
import com.pelvevik.framework.widget.VoiceInputEditText;

public class QueryEvaluationActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.query.QueryEvaluationActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
    view = finder.findRequiredView(source, R.id.query_evaluation_rating_bar, "field 'mRatingBar'");
    target.mRatingBar = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.query_evaluation_edit, "field 'mContentEdit'");
    target.mContentEdit = (VoiceInputEditText) view;
    // Only the click is kept; the button itself is not stored on the target, so reset has nothing
    // of it to clear.
    view = finder.findRequiredView(source, R.id.query_evaluation_edit_mic_btn, "method 'startVoiceInput'");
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

  public static void reset(com.caldenex.drug.ui.query.QueryEvaluationActivity target) {
    target.mTitleBar = null;
    target.mRatingBar = null;
    target.mContentEdit = null;
  }
}
