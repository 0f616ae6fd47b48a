/*
 * Carries one medicine reminder record: which medicine it is (id, name, company, image URL), its
 * day and count values, the times string, unit, owner, and whether the notification is enabled. It
 * holds data only and has no logic. Every field is a boxed type, so any of them can be null. The
 * three constructors differ only in how many fields they fill: none, the id alone, or all of them.
 */
package com.caldenex.drug.data.dao;

public class DBNotification {

    /**
     * Boxed, so it stays null after the no-argument constructor until setId is called or the
     * id-only constructor is used.
     */
    private Long id;
    private String medicineId;
    private String medicineName;
    private String medicineCompany;
    private String medicineImageUrl;
    private Integer days;
    private Integer countInDay;
    /**
     * Stored as one String rather than a list, and nothing here parses it, so its format is set by
     * whatever code writes it.
     */
    private String times;
    private Integer countInTime;
    private String unitOfTime;
    private String owner;
    /**
     * Unboxing a null value, as in if (getNotificationEnabled()), throws NullPointerException, so
     * callers should test for null or compare against Boolean.TRUE.
     */
    private Boolean notificationEnabled;

    public DBNotification() {}

    public DBNotification(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned in declaration order, and several neighbouring parameters share a
     * type (String or Integer), so swapped arguments still compile and silently land in the wrong
     * field.
     */
    public DBNotification(Long id, String medicineId, String medicineName, String medicineCompany,
            String medicineImageUrl, Integer days, Integer countInDay, String times,
            Integer countInTime, String unitOfTime, String owner, Boolean notificationEnabled) {
        this.id = id;
        this.medicineId = medicineId;
        this.medicineName = medicineName;
        this.medicineCompany = medicineCompany;
        this.medicineImageUrl = medicineImageUrl;
        this.days = days;
        this.countInDay = countInDay;
        this.times = times;
        this.countInTime = countInTime;
        this.unitOfTime = unitOfTime;
        this.owner = owner;
        this.notificationEnabled = notificationEnabled;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMedicineId() {
        return medicineId;
    }

    public void setMedicineId(String medicineId) {
        this.medicineId = medicineId;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getMedicineCompany() {
        return medicineCompany;
    }

    public void setMedicineCompany(String medicineCompany) {
        this.medicineCompany = medicineCompany;
    }

    public String getMedicineImageUrl() {
        return medicineImageUrl;
    }

    public void setMedicineImageUrl(String medicineImageUrl) {
        this.medicineImageUrl = medicineImageUrl;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public Integer getCountInDay() {
        return countInDay;
    }

    public void setCountInDay(Integer countInDay) {
        this.countInDay = countInDay;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public Integer getCountInTime() {
        return countInTime;
    }

    public void setCountInTime(Integer countInTime) {
        this.countInTime = countInTime;
    }

    public String getUnitOfTime() {
        return unitOfTime;
    }

    public void setUnitOfTime(String unitOfTime) {
        this.unitOfTime = unitOfTime;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Boolean getNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(Boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

}
