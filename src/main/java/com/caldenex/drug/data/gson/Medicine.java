/*
 * Gson target for one medicine item. The JSON key names are the field names exactly, so renaming a
 * field makes Gson leave it unset without any error. The setters let callers fill or override id,
 * name, company and image after parsing.
 */
package com.caldenex.drug.data.gson;

public class Medicine {

    private String id;
    private String name;
    private String nameCommon;
    private String price;
    private String nameCompany;
    private String image;
    private String efficacy;
    /**
     * Left at 0 when the reply has no "category" key, because Gson does not assign primitives that
     * are missing.
     */
    private int category;
    private String uuidProduct;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCommon() {
        return nameCommon;
    }

    public String getPrice() {
        return price;
    }

    public String getNameCompany() {
        return nameCompany;
    }

    public void setNameCompany(String nameCompany) {
        this.nameCompany = nameCompany;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEfficacy() {
        return efficacy;
    }

    public int getCategory() {
        return category;
    }

    public String getUuidProduct() {
        return uuidProduct;
    }

}
