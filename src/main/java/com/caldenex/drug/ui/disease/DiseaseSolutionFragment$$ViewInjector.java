/*
 * Binds four views from the solution layout to the fields of a DiseaseSolutionFragment, and
 * releases them in reset.
 */
package com.caldenex.drug.ui.disease;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;

public class DiseaseSolutionFragment$$ViewInjector {
  /**
   * Each id is resolved in source by findRequiredView, whose text names the field for its error
   * message, then cast to the field's type; the failed panel stays a plain View.
   */
  public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.disease.DiseaseSolutionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nonet_or_norecord, "field 'nonet_or_norecord'");
    target.nonet_or_norecord = (ImageView) view;
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
    target.mLoadFailedView = view;
    
    view = finder.findRequiredView(source, R.id.disease_solution_desc_content, "field 'mDescContent'");
    target.mDescContent = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.disease_solution_desc_title, "field 'mDescTitle'");
    target.mDescTitle = (TextView) view;
    
  }

  /**
   * Sets the same four fields back to null so the views can be let go.
   */
  public static void reset(com.caldenex.drug.ui.disease.DiseaseSolutionFragment target) {
    target.nonet_or_norecord = null;
    target.mLoadFailedView = null;
    target.mDescContent = null;
    target.mDescTitle = null;
  }
}
