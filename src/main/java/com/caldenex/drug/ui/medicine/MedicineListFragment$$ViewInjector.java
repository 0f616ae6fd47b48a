/*
 * Binds the views of MedicineListFragment's inflated layout to its fields, wires its click
 * handlers, and clears those fields again. inject looks up each id through the ButterKnife Finder
 * on source, casts the view to the field's type and assigns it. For six of the views it also
 * installs an OnClickListener that forwards to a method on the target. reset nulls every field
 * that inject set, so inject must run against a view that already holds the layout.
 */
package com.caldenex.drug.ui.medicine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.ImageCenterButton;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

public class MedicineListFragment$$ViewInjector {
    /**
     * findRequiredView does not return null for a missing id; ButterKnife fails instead and
     * reports the description string, which names the field and the handler method bound to that
     * id.
     */
    public static void inject(ButterKnife.Finder finder, final com.caldenex.drug.ui.medicine.MedicineListFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.medicine_list_category_layout, "field 'mCategoryLayout'");
        target.mCategoryLayout = (ViewGroup) view;
        view = finder.findRequiredView(source, R.id.load_failed_view, "field 'mLoadFailedView'");
        target.mLoadFailedView = view;
        view = finder.findRequiredView(source, R.id.medicine_list_price_filter_no_limit, "field 'mNoLimitPriceBtn' and method 'setNoLimitPrice'");
        target.mNoLimitPriceBtn = (ToggleButton) view;
        // The listener captures the final target, so each click calls the fragment's handler; the
        // clicked view is ignored for every handler except showFilterView.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View p0
            ) {
                target.setNoLimitPrice();
            }
        });
        view = finder.findRequiredView(source, R.id.medicine_list_filter_btn, "field 'mFilterView' and method 'showFilterView'");
        target.mFilterView = (ImageCenterButton) view;
        // Only this handler receives the clicked view, matching the showFilterView(View)
        // signature.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View p0
            ) {
                target.showFilterView(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.medicine_list_price_sort_btn, "field 'mPriceSortView' and method 'sortByPrice'");
        target.mPriceSortView = (ImageCenterButton) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View p0
            ) {
                target.sortByPrice();
            }
        });
        // reload is bound without a listener; the fragment sets its own click listener in
        // onCreateView.
        view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
        target.reload = (Button) view;
        view = finder.findRequiredView(source, R.id.medicine_list_price_filter_up, "field 'mUpPriceBtn' and method 'setUpPrice'");
        target.mUpPriceBtn = (ToggleButton) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View p0
            ) {
                target.setUpPrice();
            }
        });
        view = finder.findRequiredView(source, R.id.medicine_list_price_filter_down, "field 'mDownPriceBtn' and method 'setDownPrice'");
        target.mDownPriceBtn = (ToggleButton) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View p0
            ) {
                target.setDownPrice();
            }
        });
        // The price dropdown is kept as a plain View, so no cast is needed; the fragment only
        // toggles its visibility.
        view = finder.findRequiredView(source, R.id.medicine_list_price_filter_view, "field 'mPriceSelectView'");
        target.mPriceSelectView = view;
        view = finder.findRequiredView(source, R.id.medicine_list_view, "field 'mListView'");
        target.mListView = (PullToRefreshListView) view;
        view = finder.findRequiredView(source, R.id.medicine_list_sort_btn, "field 'mGeneralSortView' and method 'showSortView'");
        target.mGeneralSortView = (ImageCenterButton) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View p0
            ) {
                target.showSortView();
            }
        });
    }

    /**
     * reset clears all eleven references but leaves the click listeners attached; any fragment
     * method that dereferences these fields after reset would hit a null.
     */
    public static void reset(com.caldenex.drug.ui.medicine.MedicineListFragment target) {
        target.mCategoryLayout = null;
        target.mLoadFailedView = null;
        target.mNoLimitPriceBtn = null;
        target.mFilterView = null;
        target.mPriceSortView = null;
        target.reload = null;
        target.mUpPriceBtn = null;
        target.mDownPriceBtn = null;
        target.mPriceSelectView = null;
        target.mListView = null;
        target.mGeneralSortView = null;
    }
}
