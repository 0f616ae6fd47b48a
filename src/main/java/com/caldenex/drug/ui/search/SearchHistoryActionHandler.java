/*
 * Callback receiving a search history keyword the user tapped in the list.
 */
package com.caldenex.drug.ui.search;

public interface SearchHistoryActionHandler {
    void onSearchHistoryItemSelected(String item);
}
