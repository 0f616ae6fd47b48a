/*
 * Maps DBMedicineBox objects to and from the DBMEDICINE_BOX SQLite table for greenDAO's
 * AbstractDao. createTable and dropTable handle the schema, and bindValues fills a prepared
 * statement from the entity's fields. readKey and both readEntity overloads read the five columns
 * back from a cursor, beginning at an offset. Property ordinals 0 to 4, the CREATE TABLE order,
 * bind indexes 1 to 5 and the cursor offsets have to match, so a new field must be added in each
 * place.
 */
package com.caldenex.drug.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBMedicineBoxDao extends AbstractDao<DBMedicineBox, Long> {

    public static final String TABLENAME = "DBMEDICINE_BOX";

    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag maps id to SQLite's _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Owner = new Property(2, String.class, "owner", false, "OWNER");
        public final static Property SyncId = new Property(3, String.class, "syncId", false, "SYNC_ID");
        public final static Property MedicineIds = new Property(4, String.class, "medicineIds", false, "MEDICINE_IDS");
    };

    public DBMedicineBoxDao(DaoConfig config) {
        super(config);
    }

    public DBMedicineBoxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // All four data columns are nullable TEXT; with ifNotExists false the statement fails when
        // the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "'DBMEDICINE_BOX' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME' TEXT ," + // 1: name
                "'OWNER' TEXT ," + // 2: owner
                "'SYNC_ID' TEXT ," + // 3: syncId
                "'MEDICINE_IDS' TEXT );"); // 4: medicineIds
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBMEDICINE_BOX'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBMedicineBox entity) {
        // Clearing first ensures a field skipped below binds as NULL, not as a value from the
        // statement's last use.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(3, owner);
        }

        String syncId = entity.getSyncId();
        if (syncId != null) {
            stmt.bindString(4, syncId);
        }

        String medicineIds = entity.getMedicineIds();
        if (medicineIds != null) {
            // medicineIds, ordinal 4, binds at index 5; a null value stays NULL because of the
            // clearBindings call above.
            stmt.bindString(5, medicineIds);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so an offset of 0 reads cursor column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBMedicineBox readEntity(Cursor cursor, int offset) {
        DBMedicineBox entity = new DBMedicineBox( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // owner
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // syncId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // medicineIds
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBMedicineBox entity, int offset) {
        // A NULL column sets the field to null, so values already in the passed entity are
        // overwritten, not kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwner(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSyncId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMedicineIds(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(DBMedicineBox entity, long rowId) {
        // Writes the assigned row id back so the caller's object now carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBMedicineBox entity) {
        // Returns null both for a null entity and for one not yet inserted.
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
