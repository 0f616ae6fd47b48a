/*
 * Gson target for one reply in a query thread; every field is a string except the picture list.
 */
package com.caldenex.drug.data.gson;

import java.util.List;

public class QueryReply {

    private String type;
    private String rid;
    private String ruid;
    private String nickname;
    private String photo;
    private String createtime;
    private String detail;
    /**
     * The field name must stay spelled as the JSON key "picutres" or Gson will leave the list
     * null.
     */
    private List<String> picutres;

    public String getType() {
        return type;
    }

    public String getRid() {
        return rid;
    }

    public String getRuid() {
        return ruid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDetail() {
        return detail;
    }

    public List<String> getPicutres() {
        return picutres;
    }

}
