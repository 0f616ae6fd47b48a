/*
 * Maps DBNotification objects to and from the twelve-column DBNOTIFICATION SQLite table for
 * greenDAO's AbstractDao. Strings go to TEXT columns, and the Integer fields days, countInDay and
 * countInTime go to INTEGER columns through bindLong. The Boolean notificationEnabled is stored as
 * an INTEGER 1 or 0. bindValues writes fields by one-based index, readKey and the two readEntity
 * methods read them back from cursor columns starting at an offset, and every field may be null in
 * either direction. The ordinals 0 to 11 in Properties, the CREATE TABLE order, bind indexes 1 to
 * 12 and the cursor offsets must stay in step.
 */
package com.caldenex.drug.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBNotificationDao extends AbstractDao<DBNotification, Long> {

    public static final String TABLENAME = "DBNOTIFICATION";

    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag maps id to _id; ordinals 1 to 11 follow the CREATE
         * TABLE column order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MedicineId = new Property(1, String.class, "medicineId", false, "MEDICINE_ID");
        public final static Property MedicineName = new Property(2, String.class, "medicineName", false, "MEDICINE_NAME");
        public final static Property MedicineCompany = new Property(3, String.class, "medicineCompany", false, "MEDICINE_COMPANY");
        public final static Property MedicineImageUrl = new Property(4, String.class, "medicineImageUrl", false, "MEDICINE_IMAGE_URL");
        /**
         * Integer rather than int, so a missing day count can be stored and read back as NULL.
         */
        public final static Property Days = new Property(5, Integer.class, "days", false, "DAYS");
        public final static Property CountInDay = new Property(6, Integer.class, "countInDay", false, "COUNT_IN_DAY");
        public final static Property Times = new Property(7, String.class, "times", false, "TIMES");
        public final static Property CountInTime = new Property(8, Integer.class, "countInTime", false, "COUNT_IN_TIME");
        public final static Property UnitOfTime = new Property(9, String.class, "unitOfTime", false, "UNIT_OF_TIME");
        public final static Property Owner = new Property(10, String.class, "owner", false, "OWNER");
        /**
         * Declared Boolean but kept in an INTEGER column, since SQLite has no separate boolean
         * type.
         */
        public final static Property NotificationEnabled = new Property(11, Boolean.class, "notificationEnabled", false, "NOTIFICATION_ENABLED");
    };

    public DBNotificationDao(DaoConfig config) {
        super(config);
    }

    public DBNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, this fails if DBNOTIFICATION already exists; every column
        // besides _id accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'DBNOTIFICATION' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MEDICINE_ID' TEXT ," + // 1: medicineId
                "'MEDICINE_NAME' TEXT ," + // 2: medicineName
                "'MEDICINE_COMPANY' TEXT ," + // 3: medicineCompany
                "'MEDICINE_IMAGE_URL' TEXT ," + // 4: medicineImageUrl
                "'DAYS' INTEGER ," + // 5: days
                "'COUNT_IN_DAY' INTEGER ," + // 6: countInDay
                "'TIMES' TEXT ," + // 7: times
                "'COUNT_IN_TIME' INTEGER ," + // 8: countInTime
                "'UNIT_OF_TIME' TEXT ," + // 9: unitOfTime
                "'OWNER' TEXT ," + // 10: owner
                "'NOTIFICATION_ENABLED' INTEGER );"); // 11: notificationEnabled
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBNOTIFICATION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBNotification entity) {
        // Without this, a field that is null now would keep the value bound for a previous entity,
        // because null fields are skipped rather than bound.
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

        String medicineCompany = entity.getMedicineCompany();
        if (medicineCompany != null) {
            stmt.bindString(4, medicineCompany);
        }

        String medicineImageUrl = entity.getMedicineImageUrl();
        if (medicineImageUrl != null) {
            stmt.bindString(5, medicineImageUrl);
        }

        Integer days = entity.getDays();
        if (days != null) {
            // Widens the Integer to long for bindLong; for example, days of 7 binds 7 at index 6.
            stmt.bindLong(6, days);
        }

        Integer countInDay = entity.getCountInDay();
        if (countInDay != null) {
            stmt.bindLong(7, countInDay);
        }

        String times = entity.getTimes();
        if (times != null) {
            stmt.bindString(8, times);
        }

        Integer countInTime = entity.getCountInTime();
        if (countInTime != null) {
            stmt.bindLong(9, countInTime);
        }

        String unitOfTime = entity.getUnitOfTime();
        if (unitOfTime != null) {
            stmt.bindString(10, unitOfTime);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(11, owner);
        }

        Boolean notificationEnabled = entity.getNotificationEnabled();
        if (notificationEnabled != null) {
            // true binds 1 and false binds 0 at index 12, the last column.
            stmt.bindLong(12, notificationEnabled ? 1l : 0l);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns; with offset 0 that is cursor
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBNotification readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset to offset+11, turning each SQL NULL into a Java
        // null.
        DBNotification entity = new DBNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // medicineId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // medicineName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // medicineCompany
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // medicineImageUrl
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // days
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // countInDay
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // times
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // countInTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // unitOfTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // owner
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // notificationEnabled
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBNotification entity, int offset) {
        // Refills an existing entity in place; each NULL column sets its field to null,
        // overwriting what the entity held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMedicineId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMedicineName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMedicineCompany(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMedicineImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDays(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCountInDay(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTimes(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCountInTime(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setUnitOfTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOwner(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Any non-zero stored value reads as true, so 1 gives true and 0 gives false, while NULL
        // gives null rather than false.
        entity.setNotificationEnabled(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(DBNotification entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so later updates and deletes can find
        // it by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBNotification entity) {
        // Null comes back both for a null entity and for one whose id was never set.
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
