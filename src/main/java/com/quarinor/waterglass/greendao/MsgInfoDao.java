/*
 * greenDAO data access object that stores MsgInfo rows keyed by PEER_USER_ID, so the table holds
 * at most one row per peer and msgId is just a nullable column. msgType is a String on the entity
 * and an INTEGER in the table; MsgInfo.TypeConverter translates both ways. The read and isAnswer
 * flags are stored as 1/0 in NOT NULL columns. Binding, reading and the key methods all use the
 * same column order, with the key at index 3.
 */
package com.quarinor.waterglass.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quarinor.waterglass.bean.MsgInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MsgInfoDao extends AbstractDao<MsgInfo, String> {

    public static final String TABLENAME = "MSG_INFO";

    /**
     * Properties of entity MsgInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * msgId is not the key; duplicate or null msgIds are not prevented by the table.
         */
        public final static Property msgId = new Property(0, String.class, "msgId", false, "MSG_ID");
        public final static Property msgType = new Property(1, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property userId = new Property(2, String.class, "userId", false, "USER_ID");
        /**
         * The primary-key flag sits on peerUserId (ordinal 3), so readKey, getKey and hasKey all
         * work on this column.
         */
        public final static Property peerUserId = new Property(3, String.class, "peerUserId", true, "PEER_USER_ID");
        public final static Property peerNickName = new Property(4, String.class, "peerNickName", false, "PEER_NICK_NAME");
        public final static Property peerPortrait = new Property(5, String.class, "peerPortrait", false, "PEER_PORTRAIT");
        public final static Property msgContent = new Property(6, String.class, "msgContent", false, "MSG_CONTENT");
        /**
         * The two primitive booleans have no null state; they map to NOT NULL INTEGER columns.
         */
        public final static Property read = new Property(7, boolean.class, "read", false, "READ");
        public final static Property createTime = new Property(8, String.class, "createTime", false, "CREATE_TIME");
        public final static Property readTime = new Property(9, String.class, "readTime", false, "READ_TIME");
        public final static Property isAnswer = new Property(10, boolean.class, "isAnswer", false, "IS_ANSWER");
        public final static Property remark = new Property(11, String.class, "remark", false, "REMARK");
    }

    /**
     * Converts the entity's String message type to the stored integer and back.
     */
    private final MsgInfo.TypeConverter typeConverter = new MsgInfo.TypeConverter();

    public MsgInfoDao(DaoConfig config, WaterGlassDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PEER_USER_ID is TEXT PRIMARY KEY NOT NULL, so an insert with a null peer id, or with a
        // peer id already present, fails at the database.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_INFO\" (" +
                "\"MSG_ID\" TEXT," + // 0: msgId
                "\"MSG_TYPE\" INTEGER," + // 1: msgType
                "\"USER_ID\" TEXT," + // 2: userId
                "\"PEER_USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 3: peerUserId
                "\"PEER_NICK_NAME\" TEXT," + // 4: peerNickName
                "\"PEER_PORTRAIT\" TEXT," + // 5: peerPortrait
                "\"MSG_CONTENT\" TEXT," + // 6: msgContent
                "\"READ\" INTEGER NOT NULL ," + // 7: read
                "\"CREATE_TIME\" TEXT," + // 8: createTime
                "\"READ_TIME\" TEXT," + // 9: readTime
                "\"IS_ANSWER\" INTEGER NOT NULL ," + // 10: isAnswer
                "\"REMARK\" TEXT);"); // 11: remark
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgInfo entity) {
        // Nullable fields are skipped rather than bound, so clearing first keeps values from a
        // previous entity off the reused statement.
        stmt.clearBindings();

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            // The message type is bound as a long produced by the converter; a null type leaves
            // the column NULL.
            stmt.bindLong(2, typeConverter.convertToDatabaseValue(msgType));
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String peerUserId = entity.getPeerUserId();
        if (peerUserId != null) {
            // A null peerUserId leaves the key unbound, and the NOT NULL constraint then rejects
            // the row.
            stmt.bindString(4, peerUserId);
        }
 
        String peerNickName = entity.getPeerNickName();
        if (peerNickName != null) {
            stmt.bindString(5, peerNickName);
        }
 
        String peerPortrait = entity.getPeerPortrait();
        if (peerPortrait != null) {
            stmt.bindString(6, peerPortrait);
        }
 
        String msgContent = entity.getMsgContent();
        if (msgContent != null) {
            stmt.bindString(7, msgContent);
        }
        // Booleans are always bound, true as 1 and false as 0, since their columns are NOT NULL.
        stmt.bindLong(8, entity.getRead() ? 1L: 0L);
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }
 
        String readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindString(10, readTime);
        }
        stmt.bindLong(11, entity.getIsAnswer() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(12, remark);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgInfo entity) {
        // Mirror of the DatabaseStatement overload; both must keep the same twelve positions.
        stmt.clearBindings();

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(2, typeConverter.convertToDatabaseValue(msgType));
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String peerUserId = entity.getPeerUserId();
        if (peerUserId != null) {
            stmt.bindString(4, peerUserId);
        }
 
        String peerNickName = entity.getPeerNickName();
        if (peerNickName != null) {
            stmt.bindString(5, peerNickName);
        }
 
        String peerPortrait = entity.getPeerPortrait();
        if (peerPortrait != null) {
            stmt.bindString(6, peerPortrait);
        }
 
        String msgContent = entity.getMsgContent();
        if (msgContent != null) {
            stmt.bindString(7, msgContent);
        }
        stmt.bindLong(8, entity.getRead() ? 1L: 0L);
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }
 
        String readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindString(10, readTime);
        }
        stmt.bindLong(11, entity.getIsAnswer() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(12, remark);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from offset+3, not offset+0, because peerUserId is the fourth column.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MsgInfo readEntity(Cursor cursor, int offset) {
        MsgInfo entity = new MsgInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
                cursor.isNull(offset + 1) ? null : typeConverter.convertToEntityProperty(cursor.getInt(offset + 1)), // msgType
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // peerUserId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // peerNickName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // peerPortrait
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msgContent
                cursor.getShort(offset + 7) != 0, // read
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createTime
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // readTime
                cursor.getShort(offset + 10) != 0, // isAnswer
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // remark
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MsgInfo entity, int offset) {
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // Same null and converter rules as the constructing overload, applied to an existing
        // instance.
        entity.setMsgType(cursor.isNull(offset + 1) ? null : typeConverter.convertToEntityProperty(cursor.getInt(offset + 1)));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPeerUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPeerNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPeerPortrait(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRead(cursor.getShort(offset + 7) != 0);
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReadTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsAnswer(cursor.getShort(offset + 10) != 0);
        entity.setRemark(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(MsgInfo entity, long rowId) {
        // The rowid is ignored because the key is the text peer id the entity already holds.
        return entity.getPeerUserId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(MsgInfo entity) {
        // Tolerates a null entity, returning null.
        return entity != null ? entity.getPeerUserId() : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(MsgInfo entity) {
        // Dereferences the entity, so null is not accepted here.
        return entity.getPeerUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
