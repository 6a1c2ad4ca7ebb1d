/*
 * Maps NutritionDetails entities to and from the NUTRITION_DETAILS table for greenDAO. Writing
 * goes through bindFields, which copies each non-null field into a prepared statement. Reading
 * goes through readDetails or readFields, which pull the same three columns from a cursor starting
 * at a given offset. The pageData list becomes a single TEXT value through the entity's
 * ListConverter when written, and is rebuilt by it when read. The untyped AbstractDao callbacks at
 * the end cast their Object argument and hand it to these typed methods, and pageNum serves as the
 * string primary key throughout.
 */
package com.quarinor.waterglass.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quarinor.waterglass.bean.fishpound.NutritionDetails;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NutritionDetailsDao extends AbstractDao {

    public static final String TABLENAME = "NUTRITION_DETAILS";
    /**
     * A single converter instance serves every bind and read call on this DAO, so the list column
     * is written and read back through the same conversion.
     */
    private final NutritionDetails.ListConverter listConverter = new NutritionDetails.ListConverter();

    public static class Properties {
        /**
         * The true flag marks pageNum as the primary key, and ordinal 0 matches cursor column
         * offset + 0 and statement parameter 1.
         */
        public static final Property pageNum = new Property(0, String.class, "pageNum", true, "PAGE_NUM");
        public static final Property pageData = new Property(1, String.class, "pageData", false, "PAGE_DATA");
        public static final Property pageTotal = new Property(2, String.class, "pageTotal", false, "PAGE_TOTAL");
    }

    public NutritionDetailsDao(DaoConfig config, WaterGlassDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the Properties ordinals and the bind and read indexes,
        // because both sides address columns by position.
        db.execSQL("CREATE TABLE " + constraint + "\"NUTRITION_DETAILS\" (" +
                "\"PAGE_NUM\" TEXT PRIMARY KEY NOT NULL ," + // 0: pageNum
                "\"PAGE_DATA\" TEXT," + // 1: pageData
                "\"PAGE_TOTAL\" TEXT);"); // 2: pageTotal
    }

    protected final void bindFields(SQLiteStatement stmt, NutritionDetails entity) {
        // Clearing first matters because the statement is reused: a null field skips its bind, so
        // its parameter stays NULL instead of keeping the previous entity's value. A null pageNum
        // therefore leaves the key unbound, and the NOT NULL constraint rejects the row.
        stmt.clearBindings();

        String pageNum = entity.getPageNum();
        if (pageNum != null) {
            stmt.bindString(1, pageNum);
        }

        List<NutritionDetails.NutritionDetailsData> pageData = entity.getPageData();
        if (pageData != null) {
            // Only a non-null list reaches the converter, and an empty list is still converted and
            // stored as whatever string the converter produces.
            stmt.bindString(2, listConverter.convertToDatabaseValue(pageData));
        }

        String pageTotal = entity.getPageTotal();
        if (pageTotal != null) {
            stmt.bindString(3, pageTotal);
        }
    }

    /**
     * This overload binds the same parameters for greenDAO's Database statement wrapper, so any
     * column change must be made in both overloads.
     */
    protected final void bindFields(DatabaseStatement stmt, NutritionDetails entity) {
        stmt.clearBindings();

        String pageNum = entity.getPageNum();
        if (pageNum != null) {
            stmt.bindString(1, pageNum);
        }

        List<NutritionDetails.NutritionDetailsData> pageData = entity.getPageData();
        if (pageData != null) {
            stmt.bindString(2, listConverter.convertToDatabaseValue(pageData));
        }

        String pageTotal = entity.getPageTotal();
        if (pageTotal != null) {
            stmt.bindString(3, pageTotal);
        }
    }

    public String readPageNum(Cursor cursor, int offset) {
        // Parameter indexes start at 1 but cursor columns start at offset, so the key sits in
        // column offset + 0 while it is bound to parameter 1.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new entity from three consecutive columns starting at offset. With offset 2, for
     * example, it reads pageNum from column 2, pageData from column 3 and pageTotal from column 4.
     * A NULL PAGE_DATA gives a null list without calling the converter.
     */
    public NutritionDetails readDetails(Cursor cursor, int offset) {
        NutritionDetails entity = new NutritionDetails(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pageNum
                cursor.isNull(offset + 1) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 1)), // pageData
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // pageTotal
        );
        return entity;
    }

    /**
     * Refills an existing entity in place, using the same column layout and null handling as
     * readDetails.
     */
    public void readFields(Cursor cursor, NutritionDetails entity, int offset) {
        entity.setPageNum(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPageData(cursor.isNull(offset + 1) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setPageTotal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * The key is the text pageNum rather than SQLite's row id, so rowId is ignored and the
     * entity's own key is returned.
     */
    protected final String updateKeyAfterInsert(NutritionDetails entity, long rowId) {
        return entity.getPageNum();
    }

    public String getKey(NutritionDetails entity) {
        if (entity != null) {
            return entity.getPageNum();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so it expects a non-null argument.
     * AbstractDao's save() uses the result to choose between update and insert.
     */
    public boolean hasPageNum(NutritionDetails entity) {
        return entity.getPageNum() != null;
    }

    // Untyped AbstractDao callbacks delegate to the typed methods above.
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindFields(stmt, (NutritionDetails) entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindFields(stmt, (NutritionDetails) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((NutritionDetails) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasPageNum((NutritionDetails) entity);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readDetails(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readFields(cursor, (NutritionDetails) entity, offset);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readPageNum(cursor, offset);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((NutritionDetails) entity, rowId);
    }

}
