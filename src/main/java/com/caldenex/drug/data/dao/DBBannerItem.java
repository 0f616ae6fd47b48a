/*
 * Holds one banner row as a mutable bean whose four nullable fields match the DBBANNER_ITEM
 * columns; DBBannerItemDao builds it with the four-argument constructor when reading a cursor and
 * reads it through the getters when binding a statement.
 */
package com.caldenex.drug.data.dao;

public class DBBannerItem {

    /**
     * Null until the row is inserted, when DBBannerItemDao.updateKeyAfterInsert stores the new row
     * id here.
     */
    private Long id;
    private String title;
    private String image;
    private String url;

    public DBBannerItem() {
    }

    public DBBannerItem(Long id, String title, String image, String url) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
