/*
 * Maps FishInfo2 objects to rows of the FISH_USER SQLite table for greenDAO, keyed by a text user
 * id. createTable defines the fifteen columns, and bindValues writes an entity's fields into an
 * insert or update statement. The two readEntity methods read a cursor row back in the same column
 * order. Booleans are stored as INTEGER 1 or 0, and the key comes from the entity itself rather
 * than from the SQLite row id.
 */
package com.quarinor.waterglass.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quarinor.waterglass.models.fishpond.FishInfo2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The second type argument, String, is the key type and matches the TEXT primary key.
 */
public class FishUserDao extends AbstractDao<FishInfo2, String> {

    public static final String TABLENAME = "FISH_USER";

    /**
     * Properties of entity FishInfo2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 and the true flag mark USER_ID as the primary key. Each Property's index equals
         * its column's position in createTable and in readEntity.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property FishSize = new Property(2, int.class, "fishSize", false, "FISH_SIZE");
        public final static Property Nutrition = new Property(3, int.class, "nutrition", false, "NUTRITION");
        public final static Property Expired = new Property(4, boolean.class, "expired", false, "EXPIRED");
        public final static Property Rewarded = new Property(5, boolean.class, "rewarded", false, "REWARDED");
        public final static Property RewardCount = new Property(6, int.class, "rewardCount", false, "REWARD_COUNT");
        public final static Property Portrait = new Property(7, String.class, "portrait", false, "PORTRAIT");
        public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
        public final static Property NutritionText = new Property(9, String.class, "nutritionText", false, "NUTRITION_TEXT");
        public final static Property Hint = new Property(10, String.class, "hint", false, "HINT");
        public final static Property Tip = new Property(11, String.class, "tip", false, "TIP");
        public final static Property Note = new Property(12, String.class, "note", false, "NOTE");
        public final static Property Visible = new Property(13, boolean.class, "visible", false, "VISIBLE");
        public final static Property NeedsImageRefresh = new Property(14, boolean.class, "needsImageRefresh", false, "NEEDS_IMAGE_REFRESH");
    }

    public FishUserDao(DaoConfig config, WaterGlassDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table exists; with false it fails if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FISH_USER\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: userId
                "\"NICK_NAME\" TEXT," + // 1: nickName
                "\"FISH_SIZE\" INTEGER NOT NULL," + // 2: fishSize
                "\"NUTRITION\" INTEGER NOT NULL," + // 3: nutrition
                "\"EXPIRED\" INTEGER NOT NULL," + // 4: expired
                "\"REWARDED\" INTEGER NOT NULL," + // 5: rewarded
                "\"REWARD_COUNT\" INTEGER NOT NULL," + // 6: rewardCount
                "\"PORTRAIT\" TEXT," + // 7: portrait
                "\"REMARK\" TEXT," + // 8: remark
                "\"NUTRITION_TEXT\" TEXT," + // 9: nutritionText
                "\"HINT\" TEXT," + // 10: hint
                "\"TIP\" TEXT," + // 11: tip
                "\"NOTE\" TEXT," + // 12: note
                "\"VISIBLE\" INTEGER NOT NULL," + // 13: visible
                "\"NEEDS_IMAGE_REFRESH\" INTEGER NOT NULL);"); // 14: needsImageRefresh
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FishInfo2 entity) {
        // Clearing first matters because statements are reused: a null string below leaves its
        // slot unbound, and clearBindings makes that slot NULL instead of the previous entity's
        // value.
        stmt.clearBindings();

        // The USER_ID key is taken from getName() and must be non-null, since an unbound slot is
        // NULL and the column is NOT NULL.
        String userId = entity.getName();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        // NICK_NAME comes from getTitle(), and readEntity writes that column back through
        // setTitle.
        String nickName = entity.getTitle();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
        // Bind indices are 1-based while cursor offsets are 0-based: FISH_SIZE is bind slot 3 here
        // and cursor offset + 2 when read.
        stmt.bindLong(3, entity.getFishSize());
        stmt.bindLong(4, entity.getNutrition());
        // Example: an expired entity binds 1 into slot 5, and readEntity turns the stored 1 back
        // into true through getShort(offset + 4) != 0.
        stmt.bindLong(5, entity.isExpired() ? 1L : 0L);
        stmt.bindLong(6, entity.isRewarded() ? 1L : 0L);
        stmt.bindLong(7, entity.getRewardCount());
        // PORTRAIT and REMARK come from getSummary() and getSubtitle(), and readEntity writes them
        // back through setSummary and setSubtitle.
        String portrait = entity.getSummary();
        if (portrait != null) {
            stmt.bindString(8, portrait);
        }
        String remark = entity.getSubtitle();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
        String nutritionText = entity.getNutritionText();
        if (nutritionText != null) {
            stmt.bindString(10, nutritionText);
        }
        String hint = entity.getHint();
        if (hint != null) {
            stmt.bindString(11, hint);
        }
        String tip = entity.getTip();
        if (tip != null) {
            stmt.bindString(12, tip);
        }
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(13, note);
        }
        stmt.bindLong(14, entity.isVisible() ? 1L : 0L);
        stmt.bindLong(15, entity.isNeedsImageRefresh() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FishInfo2 entity) {
        // Wraps the platform statement and reuses the DatabaseStatement overload, so both paths
        // bind in the same way.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and column offset + 0
        // holds the key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FishInfo2 readEntity(Cursor cursor, int offset) {
        // The arguments follow column order 0 to 14, so the FishInfo2 constructor must take its
        // parameters in that same order.
        return new FishInfo2(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getInt(offset + 3),
                cursor.getShort(offset + 4) != 0,
                cursor.getShort(offset + 5) != 0,
                cursor.getInt(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.getShort(offset + 13) != 0,
                cursor.getShort(offset + 14) != 0
        );
    }

    @Override
    public void readEntity(Cursor cursor, FishInfo2 entity, int offset) {
        // Refills an existing object in place instead of allocating a new one. NULL TEXT columns
        // become null, while INTEGER columns are read directly.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFishSize(cursor.getInt(offset + 2));
        entity.setNutrition(cursor.getInt(offset + 3));
        entity.setExpired(cursor.getShort(offset + 4) != 0);
        entity.setRewarded(cursor.getShort(offset + 5) != 0);
        entity.setRewardCount(cursor.getInt(offset + 6));
        entity.setSummary(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubtitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNutritionText(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHint(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTip(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNote(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVisible(cursor.getShort(offset + 13) != 0);
        entity.setNeedsImageRefresh(cursor.getShort(offset + 14) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(FishInfo2 entity, long rowId) {
        // The key is the entity's own text id, so the SQLite row id from the insert is ignored.
        return entity.getName();
    }

    @Override
    public String getKey(FishInfo2 entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getName() : null;
    }

    @Override
    public boolean hasKey(FishInfo2 entity) {
        // An entity counts as having a key only when getName() is non-null.
        return entity.getName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
