/*
 * Maps TodayDrinkBean entities to the TODAY_DRINK_BEAN table, which holds todayTime, continusDays
 * and a data list and has no primary key column. bindFields copies each non-null field into a
 * statement, and the entity's ListConverter flattens the data list to TEXT. readBean and
 * readFields rebuild entities from three cursor columns starting at an offset. Every key-related
 * method returns null or false, so rows can only be found by querying their columns. The
 * Object-typed AbstractDao overrides at the end cast their argument and forward it to the typed
 * methods.
 */
package com.quarinor.waterglass.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quarinor.waterglass.models.home.Bean.TodayDrinkBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TodayDrinkBeanDao extends AbstractDao {

    public static final String TABLENAME = "TODAY_DRINK_BEAN";
    private final TodayDrinkBean.ListConverter listConverter = new TodayDrinkBean.ListConverter();

    public static class Properties {
        /**
         * All three properties pass false for the primary-key flag, matching the keyless table,
         * and their ordinals follow the column order.
         */
        public static final Property todayTime = new Property(0, String.class, "todayTime", false, "TODAY_TIME");
        public static final Property continusDays = new Property(1, String.class, "continusDays", false, "CONTINUS_DAYS");
        public static final Property data = new Property(2, String.class, "data", false, "DATA");
    }

    public TodayDrinkBeanDao(DaoConfig config, WaterGlassDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column is a key, so SQLite's implicit rowid is the only row identity, and this DAO
        // never reads it.
        db.execSQL("CREATE TABLE " + constraint + "\"TODAY_DRINK_BEAN\" (" +
                "\"TODAY_TIME\" TEXT," + // 0: todayTime
                "\"CONTINUS_DAYS\" TEXT," + // 1: continusDays
                "\"DATA\" TEXT);"); // 2: data
    }

    protected final void bindFields(SQLiteStatement stmt, TodayDrinkBean entity) {
        // The statement is reused, so clearing it makes every skipped null field bind as NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();

        String todayTime = entity.getTodayTime();
        if (todayTime != null) {
            stmt.bindString(1, todayTime);
        }

        String continusDays = entity.getContinusDays();
        if (continusDays != null) {
            stmt.bindString(2, continusDays);
        }

        List<TodayDrinkBean.DataBean> data = entity.getData();
        // An empty list is still passed to the converter and stored as whatever string it returns;
        // only a null list leaves DATA as NULL.
        if (data != null) {
            stmt.bindString(3, listConverter.convertToDatabaseValue(data));
        }
    }

    /**
     * This overload mirrors the SQLiteStatement version for greenDAO's wrapper, and both must keep
     * the same parameter positions.
     */
    protected final void bindFields(DatabaseStatement stmt, TodayDrinkBean entity) {
        stmt.clearBindings();

        String todayTime = entity.getTodayTime();
        if (todayTime != null) {
            stmt.bindString(1, todayTime);
        }

        String continusDays = entity.getContinusDays();
        if (continusDays != null) {
            stmt.bindString(2, continusDays);
        }

        List<TodayDrinkBean.DataBean> data = entity.getData();
        if (data != null) {
            stmt.bindString(3, listConverter.convertToDatabaseValue(data));
        }
    }

    // The table has no primary key, so key lookups always yield null.
    public Void readVoidKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * Reads columns offset, offset+1 and offset+2 as todayTime, continusDays and data, so offset 0
     * covers columns 0 to 2. The converter runs only when DATA is not NULL.
     */
    public TodayDrinkBean readBean(Cursor cursor, int offset) {
        TodayDrinkBean entity = new TodayDrinkBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // todayTime
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // continusDays
                cursor.isNull(offset + 2) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 2)) // data
        );
        return entity;
    }

    /**
     * Overwrites all three fields of the given entity in place, using the same column layout as
     * readBean.
     */
    public void readFields(Cursor cursor, TodayDrinkBean entity, int offset) {
        entity.setTodayTime(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContinusDays(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 2)));
    }

    /**
     * There is no key to copy back onto the entity, so the row id from the insert is discarded.
     */
    protected final Void updateKeyAfterInsert(TodayDrinkBean entity, long rowId) {
        return null;
    }

    public Void getKey(TodayDrinkBean entity) {
        return null;
    }

    /**
     * Because this is always false, AbstractDao's save() always inserts a new row for this type
     * and never updates an existing one.
     */
    public boolean hasKeyValue(TodayDrinkBean entity) {
        return false;
    }

    // Untyped AbstractDao callbacks delegate to the typed methods above.
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindFields(stmt, (TodayDrinkBean) entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindFields(stmt, (TodayDrinkBean) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((TodayDrinkBean) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKeyValue((TodayDrinkBean) entity);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readBean(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readFields(cursor, (TodayDrinkBean) entity, offset);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readVoidKey(cursor, offset);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((TodayDrinkBean) entity, rowId);
    }

}
