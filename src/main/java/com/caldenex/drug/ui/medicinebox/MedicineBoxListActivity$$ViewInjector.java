/*
 * Binds the list view and title bar of MedicineBoxListActivity to its fields: inject looks each
 * view up by id in the given source and casts it to the field's type, and reset sets both fields
 * back to null so the views can be released.
 */
package com.caldenex.drug.ui.medicinebox;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class MedicineBoxListActivity$$ViewInjector {

    public static void inject(final ButterKnife.Finder finder,final MedicineBoxListActivity target,Object source){
        View view;
        view = finder.findRequiredView(source,R.id.family_list_view,"field 'mListView'");
        target.mListView=(ListView)view;
        view = finder.findRequiredView(source,R.id.title_bar,"field 'mTitleBar'");
        target.mTitleBar=(TitleBar)view;
    }

    public static void reset(final MedicineBoxListActivity target){
        target.mListView=null;
        target.mTitleBar=null;
    }
}
