/*
 * Gson target for a commodity given as an id and a name, both strings.
 */
package com.caldenex.drug.data.gson;

public class MedicineCommodity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
