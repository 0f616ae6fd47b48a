/*
 * Lists drugs matching a keyword taken from a system search or from the keyword extra, through a
 * SearchDrugAdapter. onDataLoaded hides the list and shows a centred toast when the source reports
 * no results.
 */
package com.caldenex.drug.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.caldenex.drug.R;
import com.caldenex.drug.adapter.SearchDrugAdapter;
import com.caldenex.drug.data.DrugListSource;

public class DrugBySearch extends DrugListActivity {
    private String keyword = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Extras are read before the action check, so even a system search intent must carry
        // extras.
        keyword = extras.getString("keyword");
        Intent intent = getIntent();
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                keyword = intent.getStringExtra(SearchManager.QUERY);
                // A system search is saved to recent suggestions under this provider authority.
                // Only the other branch copies the keyword into the search box.
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, "com.caldenex.drug.activity.SearchSuggestionProvider", SearchSuggestionProvider.DATABASE_MODE_QUERIES);
                suggestions.saveRecentQuery(keyword, null);
                SearchDrugAdapter listAdapter = new SearchDrugAdapter(this, keyword);
                bindAdapter(listAdapter);
                listAdapter.load();
            } else {
                SearchDrugAdapter listAdapter = new SearchDrugAdapter(this, keyword);
                searchInput.setText(keyword);
                bindAdapter(listAdapter);
                listAdapter.load();
            }
        setTitle(R.string.searchdrugs);
    }
    @Override
    public final void onDataLoaded(DrugListSource source) {
        super.onDataLoaded(source);
        long total = adapter.source.getTotalCount();
        if (total <= 0) {
            // A total of 0 or below counts as empty. INVISIBLE keeps the list's space in the
            // layout.
            getListView().setVisibility(View.INVISIBLE);
            Toast toast = Toast.makeText(getApplicationContext(), R.string.nosearchresults, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
