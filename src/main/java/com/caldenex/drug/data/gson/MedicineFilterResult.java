/*
 * Parsed once per filter reply, and each filter dimension becomes its own list of id/name items.
 * The two nested classes are static, so Gson can create them without an outer instance.
 */
package com.caldenex.drug.data.gson;

import java.util.List;

/**
 * Gson target of the filter call: {"result":1,"data":{"category":[{"id","name"}],"brand":[{"id","name"}]}}.
 */
public class MedicineFilterResult {

    /**
     * Stays 0 when the key is missing, because Gson leaves absent primitives at their default.
     */
    private int result;
    private FilterData data;

    public int getResult() {
        return result;
    }

    public FilterData getData() {
        return data;
    }

    public static class FilterData {
        /**
         * Null, not empty, when the reply has no "category" array; callers must check before
         * iterating. The same holds for brand.
         */
        private List<FilterItem> category;
        private List<FilterItem> brand;

        public List<FilterItem> getCategory() {
            return category;
        }

        public List<FilterItem> getBrand() {
            return brand;
        }
    }

    public static class FilterItem {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
