/*
 * Stores recent search queries as suggestions under the authority given to setupSuggestions, which
 * must match the authority this provider is registered with.
 */
package com.caldenex.drug.activity;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public SearchSuggestionProvider() {
        super();
        setupSuggestions("com.caldenex.drug.activity.SearchSuggestionProvider", DATABASE_MODE_QUERIES);
    }
}
