/*
 * Holds the seller list for one medicine package plus the product uuid, as plain fields with
 * getters and setters.
 */
package com.caldenex.drug.engine.medicine;

import com.caldenex.drug.data.gson.MedicineSeller;

import java.util.List;

/**
 * 药品包装-商家数据结果
 */
public class MedicinePackageSellerResult {
    /**
     * "list": 商家列表
     */
    private List<MedicineSeller> list;
    private String uuidProduct;

    public String getUuidProduct() {
        return uuidProduct;
    }

    public List<MedicineSeller> getList() {
        return list;
    }

    public void setList(List<MedicineSeller> list) {
        this.list = list;
    }

    public void setUuidProduct(String uuidProduct) {
        this.uuidProduct = uuidProduct;
    }

    /**
     * Keeps only a private seller list with no accessors of its own.
     */
    public static class PackageResult {
        private List<MedicineSeller> list;
    }
}
