/*
 * Holds two independent flags for a search outcome: success, true by default, and a separate
 * isFalse flag, false by default; neither setter changes the other.
 */
package com.caldenex.drug.engine.search;

public class SearchResult {

   private boolean mIsSucceed = true;// 是否成功
   private boolean isFalse = false;

   public boolean isFalse() {
      return isFalse;
   }

   public void setFalse(boolean isFalse) {
      this.isFalse = isFalse;
   }

   public SearchResult() {
   }

   public boolean isSucceed() {
      return mIsSucceed;
   }

   public void setSucceed(boolean isSucceed) {
      this.mIsSucceed = isSucceed;
   }
}
