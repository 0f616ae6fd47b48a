/*
 * Holds one boxed-medicine row as a mutable bean with five nullable fields matching the
 * DBBOXED_MEDICINE columns; DBBoxedMedicineDao builds it from a cursor and reads it through the
 * getters when binding statements.
 */
package com.caldenex.drug.data.dao;

public class DBBoxedMedicine {

    /**
     * Local row key, null until DBBoxedMedicineDao.updateKeyAfterInsert stores the id SQLite
     * assigned.
     */
    private Long id;
    /**
     * Text value kept apart from id; the local row key and this field are independent of each
     * other.
     */
    private String medicineId;
    private String medicineName;
    private String companyName;
    private String imageUrl;

    public DBBoxedMedicine() {
    }

    public DBBoxedMedicine(Long id, String medicineId, String medicineName, String companyName, String imageUrl) {
        this.id = id;
        this.medicineId = medicineId;
        this.medicineName = medicineName;
        this.companyName = companyName;
        this.imageUrl = imageUrl;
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

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
