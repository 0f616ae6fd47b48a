/*
 * Base list screen on the common layout. It holds the search box and the empty-state label, swaps
 * the list for the label in showEmptyState, and lets callers set the header text. onDataReady is
 * an empty hook, and onRestart clears the search box before the screen returns.
 */
package com.caldenex.drug.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.util.ActivityCounter;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ActivityLoadListener;
import com.caldenex.drug.util.ListStatsHelper;

public class CommonListActivity extends ListActivity implements ActivityLoadListener {
    AutoCompleteTextView searchInput;
    View emptyView;

    @Override
    public final void showEmptyState() {
        // The list is set to GONE rather than INVISIBLE, so the label takes its space.
        emptyView.setVisibility(View.VISIBLE);
        getListView().setVisibility(View.GONE);
    }
    public final void setHeaderTitle(String title){
    	 TextView textview = (TextView) findViewById(R.id.common_list_header_textview);
         textview.setText(title);
    }
    protected void onDataReady() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common);
        searchInput = (AutoCompleteTextView) findViewById(R.id.common_searchtext);
        new ActivityCounter(this);
        new ActivityHelper(this);
        new ListStatsHelper(this);
        emptyView = findViewById(R.id.empty_label);
        emptyView.setOnClickListener(new BackClickListener(this));
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onRestart() {
        // onRestart runs only after the screen was stopped, so typed text is wiped on return but
        // not on first launch.
        searchInput.setText("");
        super.onRestart();
    }
   @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
