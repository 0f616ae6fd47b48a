/*
 * Maps DBSearchHistory objects to and from the DBSEARCH_HISTORY SQLite table for greenDAO's
 * AbstractDao. Text fields go to TEXT columns and searchType goes to an INTEGER column through
 * bindLong. readKey and the readEntity overloads read the same four columns back from a cursor,
 * starting at an offset. Ordinals 0 to 3 in Properties, the CREATE TABLE order, bind indexes 1 to
 * 4 and cursor offsets must agree.
 */
package com.caldenex.drug.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBSearchHistoryDao extends AbstractDao<DBSearchHistory, Long> {

    public static final String TABLENAME = "DBSEARCH_HISTORY";

    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag maps id to SQLite's _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
        public final static Property Owner = new Property(2, String.class, "owner", false, "OWNER");
        public final static Property SearchType = new Property(3, Integer.class, "searchType", false, "SEARCH_TYPE");
    };

    public DBSearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public DBSearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps _id values from being reused after rows are deleted; the other three
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'DBSEARCH_HISTORY' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'KEYWORD' TEXT ," + // 1: keyword
                "'OWNER' TEXT ," + // 2: owner
                "'SEARCH_TYPE' INTEGER );"); // 3: searchType
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBSEARCH_HISTORY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBSearchHistory entity) {
        // Clearing first makes every field skipped below bind as NULL instead of a value left from
        // the previous use.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(3, owner);
        }

        Integer searchType = entity.getSearchType();
        if (searchType != null) {
            // searchType is widened to long for bindLong; a value of 2 binds 2 at index 4.
            stmt.bindLong(4, searchType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so an offset of 0 reads cursor column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBSearchHistory readEntity(Cursor cursor, int offset) {
        DBSearchHistory entity = new DBSearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyword
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // owner
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // searchType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBSearchHistory entity, int offset) {
        // A NULL column sets the field to null, so values already in the passed entity are
        // overwritten, not kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwner(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSearchType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(DBSearchHistory entity, long rowId) {
        // Writes the assigned row id back so the caller's object now carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBSearchHistory entity) {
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
