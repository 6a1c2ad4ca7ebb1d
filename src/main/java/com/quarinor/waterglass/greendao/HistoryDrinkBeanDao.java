/*
 * greenDAO data access object that stores HistoryDrinkBean rows: a long rowid key, two timestamps
 * kept as plain text, and a list of HistoryDrinkBean.DataBean serialised to one TEXT column by
 * HistoryDrinkBean.ListConverter. Writes go through bindValues and reads through readEntity, both
 * using the same column order. The rowid SQLite returns on insert is stored back as the entity's
 * id.
 */
package com.quarinor.waterglass.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quarinor.waterglass.models.home.Bean.HistoryDrinkBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HistoryDrinkBeanDao extends AbstractDao<HistoryDrinkBean, Long> {

    public static final String TABLENAME = "HISTORY_DRINK_BEAN";

    /**
     * Properties of entity HistoryDrinkBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0–3 equal cursor offsets and are one less than the bind positions used below;
         * all three orders must match CREATE TABLE.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property historyTime = new Property(1, String.class, "historyTime", false, "HISTORY_TIME");
        public final static Property registerTime = new Property(2, String.class, "registerTime", false, "REGISTER_TIME");
        public final static Property data = new Property(3, String.class, "data", false, "DATA");
    }

    /**
     * Shared by both bindValues overloads and both readEntity overloads, so the stored text format
     * round-trips.
     */
    private final HistoryDrinkBean.ListConverter listConverter = new HistoryDrinkBean.ListConverter();

    public HistoryDrinkBeanDao(DaoConfig config, WaterGlassDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY aliases the rowid; the other columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_DRINK_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HISTORY_TIME\" TEXT," + // 1: historyTime
                "\"REGISTER_TIME\" TEXT," + // 2: registerTime
                "\"DATA\" TEXT);"); // 3: data
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryDrinkBean entity) {
        // Clearing is required because null fields are skipped; otherwise values bound for an
        // earlier entity would stay on the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String historyTime = entity.getHistoryTime();
        if (historyTime != null) {
            // historyTime and registerTime are stored exactly as given, with no parsing or format
            // check.
            stmt.bindString(2, historyTime);
        }
 
        String registerTime = entity.getRegisterTime();
        if (registerTime != null) {
            stmt.bindString(3, registerTime);
        }
 
        List<HistoryDrinkBean.DataBean> data = entity.getData();
        if (data != null) {
            // Only a non-null list is converted; a null list stays unbound and is stored as NULL.
            stmt.bindString(4, listConverter.convertToDatabaseValue(data));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryDrinkBean entity) {
        // Mirror of the DatabaseStatement overload for the platform statement type; keep both in
        // step when columns change.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String historyTime = entity.getHistoryTime();
        if (historyTime != null) {
            stmt.bindString(2, historyTime);
        }
 
        String registerTime = entity.getRegisterTime();
        if (registerTime != null) {
            stmt.bindString(3, registerTime);
        }
 
        List<HistoryDrinkBean.DataBean> data = entity.getData();
        if (data != null) {
            stmt.bindString(4, listConverter.convertToDatabaseValue(data));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0; NULL means the row has no id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public HistoryDrinkBean readEntity(Cursor cursor, int offset) {
        // Constructor argument order must match the column order; each NULL column maps to null
        // instead of being passed to the converter.
        HistoryDrinkBean entity = new HistoryDrinkBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // historyTime
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // registerTime
                cursor.isNull(offset + 3) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 3)) // data
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, HistoryDrinkBean entity, int offset) {
        // Refills an existing instance in place with the same null rules as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHistoryTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRegisterTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 3)));
     }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(HistoryDrinkBean entity, long rowId) {
        // The rowid doubles as the primary key, so it is copied onto the entity after insert.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(HistoryDrinkBean entity) {
        // Tolerates a null entity, returning null.
        return entity != null ? entity.getId() : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(HistoryDrinkBean entity) {
        // Dereferences the entity, so null is not accepted here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
