/*
 * Maps DBBannerItem objects to and from the DBBANNER_ITEM SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable run the schema statements, and bindValues copies entity
 * fields into a prepared statement by position. readKey and the two readEntity methods rebuild a
 * key or an entity from cursor columns starting at a given offset. The ordinals 0 to 3 in
 * Properties, the column order in CREATE TABLE, the bind indexes 1 to 4 and the cursor offsets
 * must stay in step, so adding a column means changing all of them.
 */
package com.caldenex.drug.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBBannerItemDao extends AbstractDao<DBBannerItem, Long> {

    public static final String TABLENAME = "DBBANNER_ITEM";

    public static class Properties {
        /**
         * The true flag marks id as the primary key, which is stored in SQLite's _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
    };

    public DBBannerItemDao(DaoConfig config) {
        super(config);
    }

    public DBBannerItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT gives each insert with a null id a fresh row id that is not reused after
        // deletes; with ifNotExists false this statement fails if the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "'DBBANNER_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TITLE' TEXT ," + // 1: title
                "'IMAGE' TEXT ," + // 2: image
                "'URL' TEXT );"); // 3: url
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBBANNER_ITEM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBBannerItem entity) {
        // Clearing first makes every field skipped below bind as NULL instead of keeping a value
        // from the statement's previous use.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so ordinal 0 (id) binds at 1 and ordinal 3 (url) binds at
            // 4.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with offset 4 the id is column 4 and url is
        // column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBBannerItem readEntity(Cursor cursor, int offset) {
        DBBannerItem entity = new DBBannerItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBBannerItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(DBBannerItem entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so later updates and deletes by key
        // find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBBannerItem entity) {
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
