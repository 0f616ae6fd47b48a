/*
 * Gson target for one shop entry, with distance as text and coordinates as doubles. Every field
 * keeps the JSON key's underscore name so Gson can match it.
 */
package com.caldenex.drug.data.gson;

public class MedicineShop {

    private String store_name;
    private String distance;
    private String address;
    private String url;
    private String service;
    /**
     * A plain int from the reply; it stays 0 when the key is missing.
     */
    private int is_send;
    private double latitude;
    private double longitude;

    public String getStore_name() {
        return store_name;
    }

    public String getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }

    public String getService() {
        return service;
    }

    public int getIs_send() {
        return is_send;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

}
