/*
 * Builds a disease search result from the raw reply. The list goes through Gson into
 * SearchDiseaseList, and total is read from the same parsed JSON tree.
 */
package com.caldenex.drug.engine.search;

import com.caldenex.drug.data.gson.SearchDisease;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * 疾病搜索结果：{"total":总页数,"list":[疾病]}
 */
public class SearchDiseaseResult extends SearchResult {

   private List<SearchDisease> mData;
   private int mTotal;

   /**
    * Malformed JSON throws.
    */
   public static SearchDiseaseResult createResultFromJson(String jsonStr) {
      JsonObject json = JsonParser.parseString(jsonStr).getAsJsonObject();
      SearchDiseaseResult result = new SearchDiseaseResult();
      // Gson reads the already parsed tree, so the text is parsed only once; the list is whatever
      // SearchDiseaseList's getList returns.
      result.mData = new Gson().fromJson(json, SearchDiseaseList.class).getList();
      // A missing or JSON-null "total" leaves mTotal at 0, while a value that is not a number
      // throws from getAsInt.
      JsonElement total = json.get("total");
      if (total != null && !total.isJsonNull()) {
         result.mTotal = total.getAsInt();
      }
      return result;
   }

   public List<SearchDisease> getData() {
      return mData;
   }

   public int getTotal() {
      return mTotal;
   }
}
