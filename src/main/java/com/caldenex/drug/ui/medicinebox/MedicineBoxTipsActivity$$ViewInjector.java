/*
 * Binds the tips list view and title bar of MedicineBoxTipsActivity to its fields: inject looks
 * each view up by id in the given source and casts it to the field's type, and reset sets both
 * fields back to null so the views can be released.
 */
package com.caldenex.drug.ui.medicinebox;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class MedicineBoxTipsActivity$$ViewInjector {

    public static void inject(final ButterKnife.Finder finder,final MedicineBoxTipsActivity target,Object source){
        View view;
        view = finder.findRequiredView(source,R.id.medicine_box_tips_list,"field 'mListView'");
        target.mListView=(ListView)view;
        view = finder.findRequiredView(source,R.id.title_bar,"field 'mTitleBar'");
        target.mTitleBar=(TitleBar)view;
    }

    public static void reset(final MedicineBoxTipsActivity target){
        target.mListView=null;
        target.mTitleBar=null;
    }
}
