/*
 * Gson target for a named group of Disease entries; the list is null when the reply has no "list"
 * key.
 */
package com.caldenex.drug.data.gson;

import java.util.List;

public class DiseaseCategory {

    private String name;
    private List<Disease> list;

    public String getName() {
        return name;
    }

    public List<Disease> getList() {
        return list;
    }

}
