/*
 * greenDAO data access object that stores FishpoundData in a two-column table, a long row key and
 * a TEXT column holding the list serialised by FishpoundData.ListConverter. bindValues writes an
 * entity into an insert/update statement, readEntity rebuilds one from a cursor, and
 * updateKeyAfterInsert copies the SQLite row id back into the entity.
 */
package com.quarinor.waterglass.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quarinor.waterglass.db.entity.FishpoundData;
import com.quarinor.waterglass.models.fishpond.FishInfo2;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class FishpoundDataDao extends AbstractDao<FishpoundData, Long> {

    public static final String TABLENAME = "FISHPOUND_DATA";

    /**
     * Properties of entity FishpoundData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinal 0 matches bind position 1 and cursor column offset+0; ordinals, bind
         * positions and CREATE TABLE order must stay aligned.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property listData = new Property(1, String.class, "listData", false, "LIST_DATA");
    }

    /**
     * One converter per DAO turns the FishInfo2 list into a string and back.
     */
    private final FishpoundData.ListConverter listConverter = new FishpoundData.ListConverter();

    public FishpoundDataDao(DaoConfig config, WaterGlassDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so inserting with a null id lets SQLite
        // assign one.
        db.execSQL("CREATE TABLE " + constraint + "\"FISHPOUND_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LIST_DATA\" TEXT);"); // 1: listData
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FishpoundData entity) {
        // Statements are reused, and null fields are skipped rather than bound, so clearing first
        // keeps a previous entity's values from leaking in as this one's.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        ArrayList<FishInfo2> listData = entity.getListData();
        if (listData != null) {
            // A null list leaves position 2 unbound, which stores SQL NULL and reads back as a
            // null list.
            stmt.bindString(2, listConverter.convertToDatabaseValue(listData));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FishpoundData entity) {
        // Same binding for the platform SQLiteStatement path.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        ArrayList<FishInfo2> listData = entity.getListData();
        if (listData != null) {
            stmt.bindString(2, listConverter.convertToDatabaseValue(listData));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public FishpoundData readEntity(Cursor cursor, int offset) {
        FishpoundData entity = new FishpoundData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 1)) // listData
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, FishpoundData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setListData(cursor.isNull(offset + 1) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 1)));
     }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(FishpoundData entity, long rowId) {
        // Because _id is the rowid, the row id from the insert becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(FishpoundData entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(FishpoundData entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
