/*
 * Parses a JSON medicine search response into a SearchMedicineList with Gson and wraps it in a
 * SearchResult.
 */
package com.caldenex.drug.engine.search;

import com.google.gson.Gson;

public class SearchMedicineResult extends SearchResult {

   private SearchMedicineList mMedicines;// 药品列表

   public SearchMedicineResult() {
   }

   public static SearchMedicineResult createResultFromJson(String jsonStr) {
      SearchMedicineResult result = new SearchMedicineResult();
      Gson gson = new Gson();
      result.setSucceed(true);
      // Success is set before parsing, so malformed JSON still gives a succeeding result whose
      // getMedicines returns null.
      try {
         result.mMedicines = gson.fromJson(jsonStr, SearchMedicineList.class);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }

   public SearchMedicineList getMedicines() {
      return mMedicines;
   }
}
