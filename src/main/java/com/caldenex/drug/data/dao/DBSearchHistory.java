/*
 * Holds one search-history row as a mutable bean whose four nullable fields match the
 * DBSEARCH_HISTORY columns; DBSearchHistoryDao builds it from cursors and reads it through the
 * getters when binding statements.
 */
package com.caldenex.drug.data.dao;

public class DBSearchHistory {

    private Long id;
    private String keyword;
    private String owner;
    /**
     * Boxed Integer, so a row with no search type reads back as null instead of 0.
     */
    private Integer searchType;

    public DBSearchHistory() {
    }

    public DBSearchHistory(Long id, String keyword, String owner, Integer searchType) {
        this.id = id;
        this.keyword = keyword;
        this.owner = owner;
        this.searchType = searchType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Integer getSearchType() {
        return searchType;
    }

    public void setSearchType(Integer searchType) {
        this.searchType = searchType;
    }

}
