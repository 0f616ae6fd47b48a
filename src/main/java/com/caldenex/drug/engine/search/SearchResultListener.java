package com.caldenex.drug.engine.search;

/**
 * Receives a SearchResult, which callers may cast to the concrete subclass.
 */
public interface SearchResultListener {

   /**
    * 处理搜索结果 回应搜索的结果（Result）
    * 
    * @param result
    */
   void handleSearchResult(SearchResult result);

}
