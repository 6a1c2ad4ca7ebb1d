/*
 * Defines the greenDAO schema at version 7: it creates the eight tables, registers their DAO
 * classes and opens typed sessions. A SchemaOpenHelper subclass opens the database, and the
 * constructor registers each DAO class so the base class keeps a DaoConfig for it in daoConfigMap.
 * newWaterGlassSession hands that map to WaterGlassDaoSession, which clones the configs for its
 * own use.
 */
package com.quarinor.waterglass.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class WaterGlassDaoMaster extends AbstractDaoMaster {
    /**
     * This value goes to both the open helper and AbstractDaoMaster. Android's open helper
     * compares it with the stored database version to decide whether an upgrade is needed.
     */
    public static final int SCHEMA_VERSION = 7;

    public static void createAllTables(Database db, boolean ifNotExists) {
        FishpoundDataDao.createTable(db, ifNotExists);
        NutritionDetailsDao.createTable(db, ifNotExists);
        FriendDetailDao.createTable(db, ifNotExists);
        MsgInfoDao.createTable(db, ifNotExists);
        HistoryDrinkBeanDao.createTable(db, ifNotExists);
        TodayDrinkBeanDao.createTable(db, ifNotExists);
        UpDrinkValueBeanDao.createTable(db, ifNotExists);
        FishUserDao.createTable(db, ifNotExists);
    }

    public abstract static class SchemaOpenHelper extends DatabaseOpenHelper {

        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a new database, so none of the
            // tables can exist yet.
            createAllTables(db, false);
        }
    }

    public WaterGlassDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public WaterGlassDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FishpoundDataDao.class);
        // The raw Class cast lets DAOs that extend raw AbstractDao fit registerDaoClass's generic
        // parameter type.
        registerDaoClass((Class) NutritionDetailsDao.class);
        registerDaoClass(FriendDetailDao.class);
        registerDaoClass(MsgInfoDao.class);
        registerDaoClass(HistoryDrinkBeanDao.class);
        registerDaoClass((Class) TodayDrinkBeanDao.class);
        registerDaoClass((Class) UpDrinkValueBeanDao.class);
        registerDaoClass(FishUserDao.class);
    }

    public WaterGlassDaoSession newWaterGlassSession() {
        // Session scope makes entities loaded by key be cached and reused for as long as this
        // session lasts.
        return new WaterGlassDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public WaterGlassDaoSession newWaterGlassSession(IdentityScopeType type) {
        return new WaterGlassDaoSession(db, type, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession() {
        return newWaterGlassSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return newWaterGlassSession(type);
    }

}
