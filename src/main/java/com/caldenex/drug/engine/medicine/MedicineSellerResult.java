/*
 * Holds one seller query result for a product: a selected type, the product uuid, two lists of
 * package specifications, and sellers split into a preferential section and a standard section.
 * Every member only stores or returns a field, and nothing is computed or checked. Any field may
 * be null, and the int totals read 0 until set.
 */
package com.caldenex.drug.engine.medicine;

import com.caldenex.drug.data.gson.MedicineSeller;
import com.caldenex.drug.data.gson.MedicineSpecification;

import java.util.List;

/**
 * 商家数据结果
 */
public class MedicineSellerResult {

    private String selectedtype;
    /**
     * "perferential": {（优惠版块）
     * "list": 商家列表
     * "total": 优惠版块里的商家总数
     */
    private PerferntialData perferential;
    /**
     * "standard": {（标准版块）
     * "list": 商家列表
     * "total": 标准版块里的商家总数
     */
    private StandardData standard;
    private String uuidProduct;
    private List<MedicineSpecification> spackings;
    private List<MedicineSpecification> ppackings;

    public String getSelectedtype() {
        return selectedtype;
    }

    public void setSelectedtype(String selectedtype) {
        this.selectedtype = selectedtype;
    }

    public String getUuidProduct() {
        return uuidProduct;
    }

    public void setUuidProduct(String uuidProduct) {
        this.uuidProduct = uuidProduct;
    }

    public List<MedicineSpecification> getSpackings() {
        return spackings;
    }

    public void setSpackings(List<MedicineSpecification> spackings) {
        this.spackings = spackings;
    }

    public List<MedicineSpecification> getPpackings() {
        return ppackings;
    }

    public void setPpackings(List<MedicineSpecification> ppackings) {
        this.ppackings = ppackings;
    }

    public StandardData getStandard() {
        return standard;
    }

    public void setStandard(StandardData standard) {
        this.standard = standard;
    }

    public PerferntialData getPerferential() {
        return perferential;
    }

    public void setPerferential(PerferntialData perferential) {
        this.perferential = perferential;
    }

    /**
     * Preferential section. Its total is a separately stored count, not derived from the list, so
     * it need not equal the list's size.
     */
    public static class PerferntialData {
        /**
         * "list": 商家列表
         */
        private List<MedicineSeller> list;
        /**
         * "total": 优惠版块里的商家总数
         */
        private int total;

        public List<MedicineSeller> getList() {
            return list;
        }

        public void setList(List<MedicineSeller> list) {
            this.list = list;
        }

        /**
         * Returns 0 when no total has been set, the int default.
         */
        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Wraps a specification list, but the outer result keeps ppackings as a bare list, so its
     * fields do not hold this type.
     */
    public static class PpackingsData {
        private List<MedicineSpecification> list;

        public List<MedicineSpecification> getList() {
            return list;
        }

        public void setList(List<MedicineSpecification> list) {
            this.list = list;
        }
    }
    /**
     * Same shape as PpackingsData, and likewise not what the outer spackings field holds.
     */
    public static class SpackingsData {
        private List<MedicineSpecification> list;

        public List<MedicineSpecification> getList() {
            return list;
        }

        public void setList(List<MedicineSpecification> list) {
            this.list = list;
        }
    }

    /**
     * Standard section. It mirrors PerferntialData field for field but is its own type, so neither
     * can be passed where the other is expected.
     */
    public static class StandardData {
        /**
         * "list": 商家列表
         */
        private List<MedicineSeller> list;
        /**
         * "total": 标准版块里的商家总数
         */
        private int total;

        public List<MedicineSeller> getList() {
            return list;
        }

        public void setList(List<MedicineSeller> list) {
            this.list = list;
        }

        /**
         * Like the preferential total, this is read as stored rather than counted from the list.
         */
        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
