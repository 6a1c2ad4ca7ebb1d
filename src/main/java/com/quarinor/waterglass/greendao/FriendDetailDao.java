/*
 * Maps FriendDetail objects to rows of the FRIEND_DETAIL SQLite table for greenDAO, keyed by the
 * user id string. All seventeen columns are TEXT, and every column except the key may be NULL.
 * bindValues binds a string only when the getter returns non-null, and both readEntity methods
 * turn NULL back into null. Writing and reading follow the column order of createTable, which is
 * also the order of the FriendDetail constructor arguments.
 */
package com.quarinor.waterglass.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quarinor.waterglass.bean.FriendDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * String is the key type and matches the TEXT USER_ID primary key.
 */
public class FriendDetailDao extends AbstractDao<FriendDetail, String> {

    /**
     * Table name used in the CREATE TABLE statement below.
     */
    public static final String TABLENAME = "FRIEND_DETAIL";

    /**
     * Properties of entity FriendDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property passes true as the primary-key flag. The index numbers 0 to 16 are
         * the cursor offsets that readEntity uses.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property NickRemark = new Property(2, String.class, "nickRemark", false, "NICK_REMARK");
        public final static Property PortraitUri = new Property(3, String.class, "portraitUri", false, "PORTRAIT_URI");
        public final static Property Level = new Property(4, String.class, "level", false, "LEVEL");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property Sex = new Property(6, String.class, "sex", false, "SEX");
        /**
         * Nutritional values and the drink and like counts are stored as text and read back as the
         * same strings; nothing here parses them as numbers.
         */
        public final static Property Nutritional = new Property(7, String.class, "nutritional", false, "NUTRITIONAL");
        public final static Property DrinkVolumn = new Property(8, String.class, "drinkVolumn", false, "DRINK_VOLUMN");
        public final static Property DrinkProgress = new Property(9, String.class, "drinkProgress", false, "DRINK_PROGRESS");
        public final static Property DrinkTimes = new Property(10, String.class, "drinkTimes", false, "DRINK_TIMES");
        public final static Property DrinkLastTime = new Property(11, String.class, "drinkLastTime", false, "DRINK_LAST_TIME");
        public final static Property LikeTimes = new Property(12, String.class, "likeTimes", false, "LIKE_TIMES");
        public final static Property PhoneNumber = new Property(13, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Distance = new Property(14, String.class, "distance", false, "DISTANCE");
        public final static Property MsgMask = new Property(15, String.class, "msgMask", false, "MSG_MASK");
        public final static Property PhoneMask = new Property(16, String.class, "phoneMask", false, "PHONE_MASK");
    }

    public FriendDetailDao(DaoConfig config, WaterGlassDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so the call does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order fixes bind slots 1 to 17 and cursor offsets 0 to 16 below. Adding or
        // moving a column needs matching changes in Properties, bindValues and both readEntity
        // methods.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_DETAIL\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: userId
                "\"NICK_NAME\" TEXT," + // 1: nickName
                "\"NICK_REMARK\" TEXT," + // 2: nickRemark
                "\"PORTRAIT_URI\" TEXT," + // 3: portraitUri
                "\"LEVEL\" TEXT," + // 4: level
                "\"STATUS\" TEXT," + // 5: status
                "\"SEX\" TEXT," + // 6: sex
                "\"NUTRITIONAL\" TEXT," + // 7: nutritional
                "\"DRINK_VOLUMN\" TEXT," + // 8: drinkVolumn
                "\"DRINK_PROGRESS\" TEXT," + // 9: drinkProgress
                "\"DRINK_TIMES\" TEXT," + // 10: drinkTimes
                "\"DRINK_LAST_TIME\" TEXT," + // 11: drinkLastTime
                "\"LIKE_TIMES\" TEXT," + // 12: likeTimes
                "\"PHONE_NUMBER\" TEXT," + // 13: phoneNumber
                "\"DISTANCE\" TEXT," + // 14: distance
                "\"MSG_MASK\" TEXT," + // 15: msgMask
                "\"PHONE_MASK\" TEXT);"); // 16: phoneMask
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendDetail entity) {
        // clearBindings resets every slot to NULL, so a field skipped below because it is null is
        // stored as NULL, not as a value left over from an earlier use of this reused statement.
        stmt.clearBindings();

        // USER_ID must be non-null: skipping it leaves the slot of the NOT NULL primary key as
        // NULL, and the write fails.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
        // Each optional column follows the same pattern, and the bind slot equals the Property
        // index plus one, so NICK_REMARK at index 2 binds to slot 3.
        String nickRemark = entity.getNickRemark();
        if (nickRemark != null) {
            stmt.bindString(3, nickRemark);
        }
        String portraitUri = entity.getPortraitUri();
        if (portraitUri != null) {
            stmt.bindString(4, portraitUri);
        }
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(5, level);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(7, sex);
        }
        // An empty string is bound as a value rather than skipped, so it reads back as an empty
        // string, not null.
        String nutritional = entity.getNutritional();
        if (nutritional != null) {
            stmt.bindString(8, nutritional);
        }
        String drinkVolumn = entity.getDrinkVolumn();
        if (drinkVolumn != null) {
            stmt.bindString(9, drinkVolumn);
        }
        String drinkProgress = entity.getDrinkProgress();
        if (drinkProgress != null) {
            stmt.bindString(10, drinkProgress);
        }
        String drinkTimes = entity.getDrinkTimes();
        if (drinkTimes != null) {
            stmt.bindString(11, drinkTimes);
        }
        String drinkLastTime = entity.getDrinkLastTime();
        if (drinkLastTime != null) {
            stmt.bindString(12, drinkLastTime);
        }
        String likeTimes = entity.getLikeTimes();
        if (likeTimes != null) {
            stmt.bindString(13, likeTimes);
        }
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(14, phoneNumber);
        }
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(15, distance);
        }
        String msgMask = entity.getMsgMask();
        if (msgMask != null) {
            stmt.bindString(16, msgMask);
        }
        String phoneMask = entity.getPhoneMask();
        if (phoneMask != null) {
            // PHONE_MASK is the last column: Property index 16 and bind slot 17.
            stmt.bindString(17, phoneMask);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendDetail entity) {
        // Wraps the platform SQLiteStatement so this overload binds through the same code as the
        // DatabaseStatement one.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns. offset allows the row to hold
        // other columns before them, and a NULL key returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FriendDetail readEntity(Cursor cursor, int offset) {
        // The seventeen String arguments are passed in column order, so the FriendDetail
        // constructor's parameter order must match. Swapping two parameters would still compile
        // and would silently swap the fields.
        return new FriendDetail(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16)
        );
    }

    @Override
    public void readEntity(Cursor cursor, FriendDetail entity, int offset) {
        // Fills an existing object from the row in the same order as the constructor version, and
        // overwrites every field, including the key.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickRemark(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPortraitUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLevel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // NUTRITIONAL is read at offset + 7, which matches bind slot 8 in bindValues.
        entity.setNutritional(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDrinkVolumn(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDrinkProgress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDrinkTimes(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDrinkLastTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLikeTimes(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPhoneNumber(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDistance(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMsgMask(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // A NULL column sets the field to null, which clears any old value on the reused object.
        entity.setPhoneMask(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final String updateKeyAfterInsert(FriendDetail entity, long rowId) {
        // The key is the entity's own user id, so the SQLite row id passed in is not used.
        return entity.getUserId();
    }

    @Override
    public String getKey(FriendDetail entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(FriendDetail entity) {
        // True only when getUserId() is non-null.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
