/*
 * Gson target for a medicine search reply. Fields are filled by name from "list" and "data" and
 * stay null when the reply lacks them.
 */
package com.caldenex.drug.engine.search;

import com.caldenex.drug.data.gson.Medicine;

import java.util.List;

/**
 * 药品搜索结果：{"list":[药品],"data":{"currentPage":当前页,"total":总数}}
 */
public class SearchMedicineList {

   private List<Medicine> list;
   private SearchMedicineListData data;

   public List<Medicine> getList() {
      return list;
   }

   public SearchMedicineListData getData() {
      return data;
   }

   public static class SearchMedicineListData {

      /**
       * Both stay 0 when the reply's data object leaves them out.
       */
      private int currentPage;
      private int total;

      public int getCurrentPage() {
         return currentPage;
      }

      public int getTotal() {
         return total;
      }
   }
}
