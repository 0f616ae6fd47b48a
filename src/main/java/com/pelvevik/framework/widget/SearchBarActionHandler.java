/*
 * Callbacks for running a search with a query string, or cancelling.
 */
package com.pelvevik.framework.widget;

public interface SearchBarActionHandler {
    public void onSearch(String query);

    public void onCancel();
}
