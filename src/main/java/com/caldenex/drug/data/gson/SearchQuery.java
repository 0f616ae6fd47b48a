/*
 * Gson target for one query search hit, with title, reply text, username and photo.
 */
package com.caldenex.drug.data.gson;

public class SearchQuery {

    private String qid;
    private String title;
    private String reply;
    private String username;
    private String photo;

    public String getQid() {
        return qid;
    }

    public String getTitle() {
        return title;
    }

    public String getReply() {
        return reply;
    }

    public String getUsername() {
        return username;
    }

    public String getPhoto() {
        return photo;
    }

}
