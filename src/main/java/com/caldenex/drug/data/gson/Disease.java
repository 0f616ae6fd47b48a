/*
 * Gson target for one disease entry; Gson matches each field name to the JSON key of the same
 * name.
 */
package com.caldenex.drug.data.gson;

public class Disease {

    private String id;
    private String ill_id;
    private String name;

    public String getId() {
        return id;
    }

    public String getIll_id() {
        return ill_id;
    }

    public String getName() {
        return name;
    }

}
