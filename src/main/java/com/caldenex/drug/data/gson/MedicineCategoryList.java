/*
 * Gson target wrapping a list of MedicineCommodity entries.
 */
package com.caldenex.drug.data.gson;

import java.util.List;

public class MedicineCategoryList {

    private List<MedicineCommodity> list;

    public List<MedicineCommodity> getList() {
        return list;
    }

}
