/*
 * Gson target grouping DiseaseTag entries under the string in "first"; the list stays null when
 * absent.
 */
package com.caldenex.drug.data.gson;

import java.util.List;

public class DiseaseTagCategory {

    private String first;
    private List<DiseaseTag> list;

    public String getFirst() {
        return first;
    }

    public List<DiseaseTag> getList() {
        return list;
    }

}
