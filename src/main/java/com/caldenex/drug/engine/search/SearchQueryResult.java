/*
 * Parses a question search reply straight into this class with Gson, which fills result and data
 * by field name. Success is then set from those two fields.
 */
package com.caldenex.drug.engine.search;

import com.caldenex.drug.data.gson.SearchQuery;
import com.google.gson.Gson;

import java.util.List;

/**
 * 问题搜索结果：{"result":1,"data":{"total":总页数,"pagenum":当前页,"list":[问题]}}
 */
public class SearchQueryResult extends SearchResult {

   private int result;
   private SearchQueryData data;

   /**
    * Succeeds only for result 1 with data; malformed JSON throws.
    */
   public static SearchQueryResult createResultFromJson(String jsonStr) {
      // Gson gives null for an empty body; the fresh instance used then has result 0 and data
      // null, so it reports failure.
      SearchQueryResult queryResult = new Gson().fromJson(jsonStr, SearchQueryResult.class);
      if (queryResult == null) {
         queryResult = new SearchQueryResult();
      }
      // For example {"result":1,"data":{}} succeeds, while {"result":0} or {"result":1} with no
      // data does not.
      queryResult.setSucceed(queryResult.result == 1 && queryResult.data != null);
      return queryResult;
   }

   public SearchQueryData getData() {
      return data;
   }

   public static class SearchQueryData {
      private int total;
      private int pagenum;
      private List<SearchQuery> list;

      public int getTotal() {
         return total;
      }

      public int getPagenum() {
         return pagenum;
      }

      public List<SearchQuery> getList() {
         return list;
      }
   }
}
