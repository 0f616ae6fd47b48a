/*
 * Three string fields, uuidBox, name and wdights, each with a plain getter and setter.
 */
package com.caldenex.drug.data.gson;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed one and
 * breaks reading copies serialized earlier.
 */
public class MedicineSpecification implements Serializable{

    private String uuidBox;

    public String getUuidBox() {
        return uuidBox;
    }

    public void setUuidBox(String uuidBox) {
        this.uuidBox = uuidBox;
    }

    private String name;

    private String wdights;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWdights() {
        return wdights;
    }

    public void setWdights(String wdights) {
        this.wdights = wdights;
    }

}
