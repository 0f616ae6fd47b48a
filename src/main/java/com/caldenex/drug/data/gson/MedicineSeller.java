/*
 * Gson target for one seller offer; the price is kept as a string exactly as sent.
 */
package com.caldenex.drug.data.gson;

public class MedicineSeller {

    private String store_name;
    private String shop_price;
    private String policy_id;

    public String getStore_name() {
        return store_name;
    }

    public String getShop_price() {
        return shop_price;
    }

    public String getPolicy_id() {
        return policy_id;
    }

}
