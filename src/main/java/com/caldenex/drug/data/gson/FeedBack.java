/*
 * Gson target holding the fromid, touid and title strings of one feedback entry.
 */
package com.caldenex.drug.data.gson;

public class FeedBack {

    private String fromid;
    private String touid;
    private String title;

    public String getFromid() {
        return fromid;
    }

    public String getTouid() {
        return touid;
    }

    public String getTitle() {
        return title;
    }

}
