/*
 * Holds the detail record of one medicine. Nearly every field is a String with a plain getter and
 * setter and no checks, so absent values stay null. The two int fields default to 0 instead.
 * pakings keeps its JSON unparsed. toString joins every field into one line.
 */
package com.caldenex.drug.data.gson;

import com.google.gson.JsonElement;

public class MedicineDetail {

    /**
     * A String, the same type as medicineId in DBNotification, while DBNotification's own id is a
     * Long.
     */
    private String id;
    private String name;
    private String efficacy;
    private String nameCommon;
    private String nameCompany;
    private String image;
    /**
     * Kept as a String, so any arithmetic needs parsing first and can fail on text that is not a
     * number.
     */
    private String price;
    /**
     * A primitive int, so a missing value reads as 0 and cannot be told apart from an explicit 0;
     * category behaves the same way.
     */
    private int ischu;
    private int category;
    private String approvedsymbol;
    private String reaction;
    private String attentions;
    private String taboo;
    private String druginteration;
    private String woman;
    private String elements;
    private String useage;
    private String pharmacology;
    private String overdose;
    private String storage;
    private String appropricate_crowd;
    /**
     * Held as a raw JsonElement, so its shape is not fixed here. It may be an array, object,
     * primitive or JsonNull, or Java null when never set, so check isJsonArray and the like before
     * reading it.
     */
    private JsonElement pakings;
    private String attribute_name;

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

    public String getEfficacy() {
        return efficacy;
    }

    public void setEfficacy(String efficacy) {
        this.efficacy = efficacy;
    }

    public String getNameCommon() {
        return nameCommon;
    }

    public void setNameCommon(String nameCommon) {
        this.nameCommon = nameCommon;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getIschu() {
        return ischu;
    }

    public void setIschu(int ischu) {
        this.ischu = ischu;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getApprovedsymbol() {
        return approvedsymbol;
    }

    public void setApprovedsymbol(String approvedsymbol) {
        this.approvedsymbol = approvedsymbol;
    }

    public String getAttentions() {
        return attentions;
    }

    public void setAttentions(String attentions) {
        this.attentions = attentions;
    }

    public String getTaboo() {
        return taboo;
    }

    public void setTaboo(String taboo) {
        this.taboo = taboo;
    }

    public String getDruginteration() {
        return druginteration;
    }

    public void setDruginteration(String druginteration) {
        this.druginteration = druginteration;
    }

    public String getWoman() {
        return woman;
    }

    public void setWoman(String woman) {
        this.woman = woman;
    }

    public String getElements() {
        return elements;
    }

    public void setElements(String elements) {
        this.elements = elements;
    }

    public String getUseage() {
        return useage;
    }

    public void setUseage(String useage) {
        this.useage = useage;
    }

    public String getPharmacology() {
        return pharmacology;
    }

    public void setPharmacology(String pharmacology) {
        this.pharmacology = pharmacology;
    }

    public String getOverdose() {
        return overdose;
    }

    public void setOverdose(String overdose) {
        this.overdose = overdose;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getAppropricate_crowd() {
        return appropricate_crowd;
    }

    public void setAppropricate_crowd(String appropricate_crowd) {
        this.appropricate_crowd = appropricate_crowd;
    }

    /**
     * Returns the stored element itself, so changes made to a JsonArray or JsonObject obtained
     * here also change this object.
     */
    public JsonElement getPakings() {
        return pakings;
    }

    public void setPakings(JsonElement pakings) {
        this.pakings = pakings;
    }

    public String getReaction() {
        return reaction;
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }

    public String getAttribute_name() {
        return attribute_name;
    }

    public void setAttribute_name(String attribute_name) {
        this.attribute_name = attribute_name;
    }

    /**
     * Built by plain concatenation, so null fields print as the word null and pakings prints as
     * JSON text through JsonElement.toString. A new field appears here only if it is added to this
     * chain by hand.
     */
    @Override
    public String toString() {
        return "MedicineDetail [id=" + id + ", name=" + name + ", efficacy=" + efficacy + ", nameCommon=" + nameCommon
                + ", nameCompany=" + nameCompany + ", image=" + image + ", price=" + price + ", ischu=" + ischu
                + ", category=" + category + ", approvedsymbol=" + approvedsymbol + ", reaction=" + reaction
                + ", attentions=" + attentions + ", taboo=" + taboo + ", druginteration=" + druginteration + ", woman=" + woman
                + ", elements=" + elements + ", useage=" + useage + ", pharmacology=" + pharmacology + ", overdose=" + overdose
                + ", storage=" + storage + ", appropricate_crowd=" + appropricate_crowd + ", pakings=" + pakings
                + ", attribute_name=" + attribute_name + "]";
    }

}
