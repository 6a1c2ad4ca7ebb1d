/*
 * Maps UpDrinkValueBean entities, each holding four strings (id, ts, glassId and volume), to the
 * UP_DRINK_VALUE_BEAN table, which has no primary key. bindFields copies each non-null string into
 * statement parameters 1 to 4. readBean and readFields read the same four columns back from a
 * cursor starting at an offset. The key methods return null or false, so greenDAO treats these
 * rows as keyless. The untyped AbstractDao overrides at the end cast their argument and forward it
 * to the typed methods.
 */
package com.quarinor.waterglass.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quarinor.waterglass.models.bluetooth.manager.UpDrinkValueBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UpDrinkValueBeanDao extends AbstractDao {

    public static final String TABLENAME = "UP_DRINK_VALUE_BEAN";

    public static class Properties {
        /**
         * ID is an ordinary column here, with the primary-key flag set to false, so several rows
         * may hold the same id.
         */
        public static final Property id = new Property(0, String.class, "id", false, "ID");
        public static final Property ts = new Property(1, String.class, "ts", false, "TS");
        public static final Property glassId = new Property(2, String.class, "glassId", false, "GLASS_ID");
        public static final Property volume = new Property(3, String.class, "volume", false, "VOLUME");
    }

    public UpDrinkValueBeanDao(DaoConfig config, WaterGlassDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column has PRIMARY KEY or NOT NULL, so any field can be stored as NULL and duplicate
        // rows are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"UP_DRINK_VALUE_BEAN\" (" +
                "\"ID\" TEXT," + // 0: id
                "\"TS\" TEXT," + // 1: ts
                "\"GLASS_ID\" TEXT," + // 2: glassId
                "\"VOLUME\" TEXT);"); // 3: volume
    }

    protected final void bindFields(SQLiteStatement stmt, UpDrinkValueBean entity) {
        // Clearing first means each field skipped for being null binds as NULL instead of keeping
        // a value from the previous entity on this reused statement.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String ts = entity.getTs();
        if (ts != null) {
            stmt.bindString(2, ts);
        }

        String glassId = entity.getGlassId();
        if (glassId != null) {
            stmt.bindString(3, glassId);
        }

        String volume = entity.getVolume();
        if (volume != null) {
            stmt.bindString(4, volume);
        }
    }

    /**
     * This is the same four-parameter binding for greenDAO's Database statement, and it must stay
     * in step with the overload above.
     */
    protected final void bindFields(DatabaseStatement stmt, UpDrinkValueBean entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String ts = entity.getTs();
        if (ts != null) {
            stmt.bindString(2, ts);
        }

        String glassId = entity.getGlassId();
        if (glassId != null) {
            stmt.bindString(3, glassId);
        }

        String volume = entity.getVolume();
        if (volume != null) {
            stmt.bindString(4, volume);
        }
    }

    // The table has no primary key, so key lookups always yield null.
    public Void readVoidKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * Columns are read as id, ts, glassId and volume from offset to offset+3. With offset 1, for
     * example, volume comes from column 4.
     */
    public UpDrinkValueBean readBean(Cursor cursor, int offset) {
        UpDrinkValueBean entity = new UpDrinkValueBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ts
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // glassId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // volume
        );
        return entity;
    }

    /**
     * Overwrites all four fields of an existing entity, using the same column layout and null
     * checks as readBean.
     */
    public void readFields(Cursor cursor, UpDrinkValueBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTs(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGlassId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVolume(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * Nothing identifies the row, so the inserted row id is dropped and no key is cached.
     */
    protected final Void updateKeyAfterInsert(UpDrinkValueBean entity, long rowId) {
        return null;
    }

    public Void getKey(UpDrinkValueBean entity) {
        return null;
    }

    /**
     * Because this always returns false, AbstractDao's save() always takes the insert path for
     * this type.
     */
    public boolean hasKeyValue(UpDrinkValueBean entity) {
        return false;
    }

    // Untyped AbstractDao callbacks delegate to the typed methods above.
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindFields(stmt, (UpDrinkValueBean) entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindFields(stmt, (UpDrinkValueBean) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((UpDrinkValueBean) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKeyValue((UpDrinkValueBean) entity);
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
        readFields(cursor, (UpDrinkValueBean) entity, offset);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readVoidKey(cursor, offset);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((UpDrinkValueBean) entity, rowId);
    }

}
