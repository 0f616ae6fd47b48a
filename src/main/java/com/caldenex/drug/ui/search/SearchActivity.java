/*
 * Hosts three fragments in one container. The history fragment is shown at start. The empty page
 * is added hidden and handed to the history fragment. The result fragment is added on the first
 * search. onSearch saves the keyword, hides the other two fragments, shows the results and runs
 * the search. A tapped history item goes through the search bar and then into the same path.
 */
package com.caldenex.drug.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.engine.search.SearchHistoryEngine;
import com.pelvevik.framework.widget.SearchBar;
import com.pelvevik.framework.widget.SearchBarActionHandler;

/**
 * Search screen: the history of the given type until a keyword is searched, then the results.
 * Extras: "SearchType" (ordinal of SearchResultFragment.SearchType), "SearchHint" (optional),
 * "SearchHistoryType" (SearchHistoryEngine's constants).
 */
public class SearchActivity extends FragmentActivity implements SearchBarActionHandler,
        SearchHistoryActionHandler {

    private SearchBar mSearchBar;
    private SearchHistoryFragment mHistoryFragment;
    private SearchEmptyFragment mEmptyFragment;
    private SearchResultFragment mResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Intent intent = getIntent();

        mSearchBar = (SearchBar) findViewById(R.id.search_bar);
        mSearchBar.setSearchActionHandler(this);
        String hint = intent.getStringExtra("SearchHint");
        // Falls back to the default search hint when no hint extra is given.
        mSearchBar.setHintText(hint != null ? hint : getString(R.string.search_hint));

        mEmptyFragment = new SearchEmptyFragment();
        mHistoryFragment = new SearchHistoryFragment();
        mHistoryFragment.setActionHandler(this);
        mHistoryFragment.setHistoryType(intent.getIntExtra("SearchHistoryType",
                SearchHistoryEngine.ALL_TYPE_SEARCH_HISTORY));
        mHistoryFragment.setEmptyFragment(mEmptyFragment);
        mResultFragment = new SearchResultFragment();
        // The extra is an ordinal. The default 0 picks the first SearchType, and an ordinal
        // outside the enum throws ArrayIndexOutOfBoundsException.
        mResultFragment.setSearchType(SearchResultFragment.SearchType.values()[intent.getIntExtra("SearchType", 0)]);

        // The result fragment is left out here and is added only when the first search runs.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.search_fragment_layout, mHistoryFragment)
                .add(R.id.search_fragment_layout, mEmptyFragment)
                .hide(mEmptyFragment)
                .commit();
    }

    @Override
    public void onSearch(String keyword) {
        // A null, empty or whitespace-only keyword does nothing, and nothing is saved to history.
        if (keyword == null || keyword.trim().length() == 0) {
            return;
        }
        mHistoryFragment.saveSearchHistory(keyword);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added only once. Later searches just show it again and call search with the new keyword.
        if (!mResultFragment.isAdded()) {
            transaction.add(R.id.search_fragment_layout, mResultFragment);
        }
        transaction.hide(mHistoryFragment).hide(mEmptyFragment).show(mResultFragment).commit();
        // the result fragment builds its pages in onCreateView, which search() needs
        fragmentManager.executePendingTransactions();
        mResultFragment.search(keyword);
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onSearchHistoryItemSelected(String item) {
        EditText editText = (EditText) mSearchBar.findViewById(R.id.search_bar_edit_text);
        editText.setText(item);
        // Puts the cursor after the inserted text.
        editText.setSelection(item.length());
        mSearchBar.hideSoftInput();
        onSearch(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The support library keeps a fragment index in the upper 16 bits, so 0 there means this
        // activity made the request itself. For a fragment request, the low 16 bits are its own
        // code. For example, (2 << 16) | 5 is passed on as 5.
        if ((requestCode >> 16) == 0) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (mResultFragment.isAdded()) {
            // asked by a fragment inside the result fragment (the medicine filter): support r19
            // would look its index up among this activity's own fragments
            mResultFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's resume and pause to Baidu mobstat.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
