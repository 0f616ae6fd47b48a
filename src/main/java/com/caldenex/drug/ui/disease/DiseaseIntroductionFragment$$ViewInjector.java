/*
 * Binds four views from the introduction layout to the fields of a DiseaseIntroductionFragment,
 * and releases them again in reset.
 */
package com.caldenex.drug.ui.disease;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;

public class DiseaseIntroductionFragment$$ViewInjector {
  /**
   * Each id is looked up in source with findRequiredView, whose text argument names the field for
   * its error message, and is then cast to the field's type; mLoadFailedView is kept as a plain
   * View.
   */
  public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.disease.DiseaseIntroductionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nonet_or_norecord, "field 'nonet_or_norecord'");
    target.nonet_or_norecord = (ImageView) view;
    view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
    target.mLoadFailedView = view;
    
    view = finder.findRequiredView(source, R.id.disease_introduction_desc_content, "field 'mDescContent'");
    target.mDescContent = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.disease_introduction_desc_title, "field 'mDescTitle'");
    target.mDescTitle = (TextView) view;
    
  }

  /**
   * Sets the four fields filled by inject back to null so the fragment no longer holds the views.
   */
  public static void reset(com.caldenex.drug.ui.disease.DiseaseIntroductionFragment target) {
    target.nonet_or_norecord = null;
    target.mLoadFailedView = null;
    target.mDescContent = null;
    target.mDescTitle = null;
  }
}
