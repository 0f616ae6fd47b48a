/*
 * Binds the title bar, tab radio group and page view of the disease detail layout onto the
 * activity's fields by id, failing with the quoted field description when one is missing; reset
 * sets the same three fields back to null.
 */
package com.caldenex.drug.ui.disease;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class DiseaseDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DiseaseDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
    view = finder.findRequiredView(source, R.id.disease_detail_radio_group, "field 'mRadioGroup'");
    target.mRadioGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.disease_detail_viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  public static void reset(DiseaseDetailActivity target) {
    target.mTitleBar = null;
    target.mRadioGroup = null;
    target.mViewPager = null;
  }
}
