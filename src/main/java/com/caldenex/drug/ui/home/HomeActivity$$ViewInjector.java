/*
 * Binds HomeActivity's annotated fields and its click handler to views in the activity's inflated
 * layout. inject casts three required views into the fields and sends clicks on the account button
 * to gotoAccount, and reset nulls the three fields again.
 */
package com.caldenex.drug.ui.home;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.SearchBar;
import com.pelvevik.framework.widget.slidingmenu.SlidingMenu;

public class HomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // failure, so inject must run only after the layout is set.
    view = finder.findRequiredView(source, R.id.search_bar, "field 'mSearchBar'");
    target.mSearchBar = (SearchBar) view;
    
    view = finder.findRequiredView(source, R.id.home_guide_layout, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    
    view = finder.findRequiredView(source, R.id.home_sliding_menu, "field 'mSlidingMenu'");
    target.mSlidingMenu = (SlidingMenu) view;
    
    view = finder.findRequiredView(source, R.id.home_account_button, "method 'gotoAccount'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.gotoAccount();
        }
      });
    
  }

  public static void reset(HomeActivity target) {
    target.mSearchBar = null;
    target.mViewPager = null;
    target.mSlidingMenu = null;
  }
}
