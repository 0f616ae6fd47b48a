/*
 * Gson target for one recommended app, with its icon, name, Android download address and package
 * name.
 */
package com.caldenex.drug.data.gson;

public class RecommendApp {

    private String app_icon;
    private String app_name;
    private String app_url_android;
    private String app_package;

    public String getApp_icon() {
        return app_icon;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_url_android() {
        return app_url_android;
    }

    public String getApp_package() {
        return app_package;
    }

}
