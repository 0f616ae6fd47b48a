/*
 * Gson target for a disease tag given as an id and a name.
 */
package com.caldenex.drug.data.gson;

public class DiseaseTag {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
