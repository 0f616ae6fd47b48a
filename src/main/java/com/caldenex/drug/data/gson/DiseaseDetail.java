/*
 * Gson target of a disease detail reply: a result string plus a nested data object. That object
 * holds the text fields jianjie and treat.
 */
package com.caldenex.drug.data.gson;

public class DiseaseDetail {

    private String result;
    private DiseaseDetailData data;

    public String getResult() {
        return result;
    }

    public DiseaseDetailData getData() {
        return data;
    }

    public static class DiseaseDetailData {

        private String jianjie;
        private String treat;

        public String getJianjie() {
            return jianjie;
        }

        public String getTreat() {
            return treat;
        }
    }

}
