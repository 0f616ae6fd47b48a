/*
 * The banner entries are parsed straight into DBBannerItem database entities; data is null when
 * the reply has no "data" key.
 */
package com.caldenex.drug.engine.banner;

import com.caldenex.drug.data.dao.DBBannerItem;

import java.util.List;

/**
 * Gson target of the banner call: {"result":1,"msg":"...","data":[{"id","title","image","url"}]}.
 */
public class BannerResult {

    private int result;
    private List<DBBannerItem> data;

    /**
     * Gson uses this no-argument constructor to create the instance before filling its fields.
     */
    public BannerResult() {
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<DBBannerItem> getData() {
        return data;
    }

}
