/*
 * Wraps the SearchDisease list of a disease search result; the list is null until it is set.
 */
package com.caldenex.drug.engine.search;

import com.caldenex.drug.data.gson.SearchDisease;

import java.util.List;

/**
 * 疾病搜索结果对象
 * 
 */
public class SearchDiseaseList {

   private List<SearchDisease> list;

   public List<SearchDisease> getList() {
      return this.list;
   }

   public void setList(List<SearchDisease> list) {
      this.list = list;
   }
}
