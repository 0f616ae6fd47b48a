package com.caldenex.drug.data.gson;

public class Updata {

    private int result;
    private int type;
    private String msg;
    private String minut;
    private String seconds;
    private String data;

    public int getResult() {
        return result;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getMinut() {
        return minut;
    }

    public String getSeconds() {
        return seconds;
    }

    public String getData() {
        return data;
    }

}
