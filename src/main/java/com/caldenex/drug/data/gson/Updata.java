/*
 * Gson target of the update check reply, parsed through the static fromJson. Numeric-looking
 * values minut and seconds arrive as strings, while result and type are ints that stay 0 when
 * absent.
 */
package com.caldenex.drug.data.gson;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class Updata {

    /** The update check's reply, or null when the reply is empty or no JSON. */
    public static Updata fromJson(String json) {
        try {
            // Gson returns null for a null or empty input, and a malformed one throws
            // JsonSyntaxException, caught below.
            return new Gson().fromJson(json, Updata.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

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
