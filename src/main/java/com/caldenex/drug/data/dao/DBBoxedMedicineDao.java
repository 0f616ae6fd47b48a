/*
 * Maps DBBoxedMedicine objects to and from the DBBOXED_MEDICINE SQLite table for greenDAO's
 * AbstractDao. Schema statements come from createTable and dropTable, and writes go through
 * bindValues. Reads go through readKey and the readEntity overloads, which take columns from a
 * cursor starting at an offset. Column ordinals 0 to 4 in Properties, the CREATE TABLE order, bind
 * indexes 1 to 5 and the cursor offsets must all line up.
 */
package com.caldenex.drug.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBBoxedMedicineDao extends AbstractDao<DBBoxedMedicine, Long> {

    public static final String TABLENAME = "DBBOXED_MEDICINE";

    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag; the entity's id lives in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MedicineId = new Property(1, String.class, "medicineId", false, "MEDICINE_ID");
        public final static Property MedicineName = new Property(2, String.class, "medicineName", false, "MEDICINE_NAME");
        public final static Property CompanyName = new Property(3, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
    };

    public DBBoxedMedicineDao(DaoConfig config) {
        super(config);
    }

    public DBBoxedMedicineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _id is nullable TEXT, so no field is required when inserting.
        db.execSQL("CREATE TABLE " + constraint + "'DBBOXED_MEDICINE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MEDICINE_ID' TEXT ," + // 1: medicineId
                "'MEDICINE_NAME' TEXT ," + // 2: medicineName
                "'COMPANY_NAME' TEXT ," + // 3: companyName
                "'IMAGE_URL' TEXT );"); // 4: imageUrl
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBBOXED_MEDICINE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBBoxedMedicine entity) {
        // Clearing old bindings makes each null field below go in as NULL rather than as a value
        // left from an earlier row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String medicineId = entity.getMedicineId();
        if (medicineId != null) {
            stmt.bindString(2, medicineId);
        }

        String medicineName = entity.getMedicineName();
        if (medicineName != null) {
            stmt.bindString(3, medicineName);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(4, companyName);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            // imageUrl has ordinal 4 and so binds at index 5, because bind indexes are one-based.
            stmt.bindString(5, imageUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so an offset of 0 reads cursor column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBBoxedMedicine readEntity(Cursor cursor, int offset) {
        // Creates a new entity; the overload below fills an existing one from the same columns.
        DBBoxedMedicine entity = new DBBoxedMedicine( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // medicineId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // medicineName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // companyName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // imageUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBBoxedMedicine entity, int offset) {
        // A NULL column sets the field to null, so earlier values in the passed entity are
        // overwritten, not kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMedicineId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMedicineName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(DBBoxedMedicine entity, long rowId) {
        // Writes the assigned row id back so the caller's object now carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBBoxedMedicine entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
