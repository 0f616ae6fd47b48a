/*
 * Gson target for a disease search hit, with its id, eid and name.
 */
package com.caldenex.drug.data.gson;

public class SearchDisease {

    private String id;
    private String eid;
    private String name;

    public String getId() {
        return id;
    }

    public String getEid() {
        return eid;
    }

    public String getName() {
        return name;
    }

}
