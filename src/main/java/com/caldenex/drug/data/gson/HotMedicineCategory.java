/*
 * Gson target for a named group of Medicine entries; the name comes from the "hotname" key.
 */
package com.caldenex.drug.data.gson;

import java.util.List;

public class HotMedicineCategory {

    private String hotname;
    private List<Medicine> list;

    public String getHotname() {
        return hotname;
    }

    public List<Medicine> getList() {
        return list;
    }

}
