/*
 * Gson target for one of the user's queries, with a local status setter and an expired flag.
 */
package com.caldenex.drug.data.gson;

public class MyQuery {

    private String qid;
    private String title;
    private String createtime;
    private int status;
    /**
     * Marked transient, so Gson neither reads nor writes it; it is always false after parsing
     * until setExpired is called.
     */
    private transient boolean expired;

    public String getQid() {
        return qid;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

}
