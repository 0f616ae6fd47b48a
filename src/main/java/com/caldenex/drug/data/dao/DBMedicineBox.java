/*
 * Holds one medicine-box row as a mutable bean whose five nullable fields match the DBMEDICINE_BOX
 * columns; DBMedicineBoxDao fills it from cursors and reads it through the getters when binding
 * statements.
 */
package com.caldenex.drug.data.dao;

public class DBMedicineBox {

    /**
     * Null until DBMedicineBoxDao.updateKeyAfterInsert stores the row id SQLite assigned.
     */
    private Long id;
    private String name;
    private String owner;
    private String syncId;
    /**
     * Stored as one String column; nothing in this class splits or checks its contents.
     */
    private String medicineIds;

    public DBMedicineBox() {
    }

    public DBMedicineBox(Long id, String name, String owner, String syncId, String medicineIds) {
        this.id = id;
        this.name = name;
        this.owner = owner;
        this.syncId = syncId;
        this.medicineIds = medicineIds;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public String getMedicineIds() {
        return medicineIds;
    }

    public void setMedicineIds(String medicineIds) {
        this.medicineIds = medicineIds;
    }

}
