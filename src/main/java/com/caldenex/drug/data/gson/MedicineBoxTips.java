/*
 * Gson target pairing a "localid" string with the Medicine entries under "arr".
 */
package com.caldenex.drug.data.gson;

import java.util.List;

public class MedicineBoxTips {

    private String localid;
    private List<Medicine> arr;

    public String getLocalid() {
        return localid;
    }

    public List<Medicine> getArr() {
        return arr;
    }

}
