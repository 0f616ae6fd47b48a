/*
 * Gson target for the question side of a query: sex, age, time, detail text and picture address
 * strings.
 */
package com.caldenex.drug.data.gson;

import java.util.List;

public class QueryQuestion {

    private String sex;
    private String age;
    private String createtime;
    private String detail;
    /**
     * Null when the reply has no "picture" array.
     */
    private List<String> picture;

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDetail() {
        return detail;
    }

    public List<String> getPicture() {
        return picture;
    }

}
