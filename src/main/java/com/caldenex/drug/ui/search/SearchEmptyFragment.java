/*
 * Builds the "no data" page in code as one TextView. It fills its container, centers its text, and
 * uses the app background color with grey text.
 */
package com.caldenex.drug.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.drug.R;

/**
 * Empty page shown in place of the search history once it has been cleaned.
 */
public class SearchEmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        // MATCH_PARENT makes it fill the area where the hidden history fragment sits.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(getResources().getColor(R.color.appbg));
        textView.setTextColor(getResources().getColor(R.color.public_main_text_grey));
        textView.setText(R.string.public_no_data);
        return textView;
    }
}
