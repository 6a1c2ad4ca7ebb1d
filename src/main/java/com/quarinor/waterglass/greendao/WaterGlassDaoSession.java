/*
 * Holds one DAO per entity type for a single greenDAO session and maps each entity class to its
 * DAO. The constructor takes the master's config map and clones each DaoConfig, setting the
 * identity scope on the copy. It then builds the DAOs over those copies and registers them by
 * entity class, so the base session's generic entity methods can find them. The getters give
 * callers the typed DAOs.
 */
package com.quarinor.waterglass.greendao;

import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.MsgInfo;
import com.quarinor.waterglass.bean.fishpound.NutritionDetails;
import com.quarinor.waterglass.db.entity.FishpoundData;
import com.quarinor.waterglass.models.bluetooth.manager.UpDrinkValueBean;
import com.quarinor.waterglass.models.fishpond.FishInfo2;
import com.quarinor.waterglass.models.home.Bean.HistoryDrinkBean;
import com.quarinor.waterglass.models.home.Bean.TodayDrinkBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class WaterGlassDaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the master's configs, each with its own identity scope, so
     * separate sessions do not share cached entities.
     */
    private final DaoConfig fishpoundDataConfig;
    private final DaoConfig nutritionDetailsConfig;
    private final DaoConfig friendDetailConfig;
    private final DaoConfig msgInfoConfig;
    private final DaoConfig historyDrinkBeanConfig;
    private final DaoConfig todayDrinkBeanConfig;
    private final DaoConfig upDrinkValueBeanConfig;
    private final DaoConfig fishUserConfig;

    /**
     * Each DAO is created once in the constructor and shared by all users of this session.
     */
    private final FishpoundDataDao fishpoundDataDao;
    private final NutritionDetailsDao nutritionDetailsDao;
    private final FriendDetailDao friendDetailDao;
    private final MsgInfoDao msgInfoDao;
    private final HistoryDrinkBeanDao historyDrinkBeanDao;
    private final TodayDrinkBeanDao todayDrinkBeanDao;
    private final UpDrinkValueBeanDao upDrinkValueBeanDao;
    private final FishUserDao fishUserDao;

    /**
     * Every DAO class used here must be registered in daoConfigMap. A missing entry makes get
     * return null, and the clone call then throws a NullPointerException.
     */
    public WaterGlassDaoSession(Database db, IdentityScopeType type,
                                Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                                        daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope puts the scope on this session's copy and leaves the
        // master's shared config untouched.
        fishpoundDataConfig = daoConfigMap.get(FishpoundDataDao.class).clone();
        fishpoundDataConfig.initIdentityScope(type);

        nutritionDetailsConfig = daoConfigMap.get(NutritionDetailsDao.class).clone();
        nutritionDetailsConfig.initIdentityScope(type);

        friendDetailConfig = daoConfigMap.get(FriendDetailDao.class).clone();
        friendDetailConfig.initIdentityScope(type);

        msgInfoConfig = daoConfigMap.get(MsgInfoDao.class).clone();
        msgInfoConfig.initIdentityScope(type);

        historyDrinkBeanConfig = daoConfigMap.get(HistoryDrinkBeanDao.class).clone();
        historyDrinkBeanConfig.initIdentityScope(type);

        todayDrinkBeanConfig = daoConfigMap.get(TodayDrinkBeanDao.class).clone();
        todayDrinkBeanConfig.initIdentityScope(type);

        upDrinkValueBeanConfig = daoConfigMap.get(UpDrinkValueBeanDao.class).clone();
        upDrinkValueBeanConfig.initIdentityScope(type);

        fishUserConfig = daoConfigMap.get(FishUserDao.class).clone();
        fishUserConfig.initIdentityScope(type);

        // The DAOs are built only after every config exists, because each DAO constructor needs
        // both its config and this session.
        fishpoundDataDao = new FishpoundDataDao(fishpoundDataConfig, this);
        nutritionDetailsDao = new NutritionDetailsDao(nutritionDetailsConfig, this);
        friendDetailDao = new FriendDetailDao(friendDetailConfig, this);
        msgInfoDao = new MsgInfoDao(msgInfoConfig, this);
        historyDrinkBeanDao = new HistoryDrinkBeanDao(historyDrinkBeanConfig, this);
        todayDrinkBeanDao = new TodayDrinkBeanDao(todayDrinkBeanConfig, this);
        upDrinkValueBeanDao = new UpDrinkValueBeanDao(upDrinkValueBeanConfig, this);
        fishUserDao = new FishUserDao(fishUserConfig, this);

        // These entries send the session's entity-typed calls, such as insert or delete, to the
        // matching DAO. FishInfo2 entities go to fishUserDao.
        registerDao(FishpoundData.class, fishpoundDataDao);
        registerDao(NutritionDetails.class, nutritionDetailsDao);
        registerDao(FriendDetail.class, friendDetailDao);
        registerDao(MsgInfo.class, msgInfoDao);
        registerDao(HistoryDrinkBean.class, historyDrinkBeanDao);
        registerDao(TodayDrinkBean.class, todayDrinkBeanDao);
        registerDao(UpDrinkValueBean.class, upDrinkValueBeanDao);
        registerDao(FishInfo2.class, fishUserDao);
    }

    /**
     * The getters return the DAO built in the constructor, so repeated calls give the same
     * instance for this session.
     */
    public NutritionDetailsDao getNutritionDetailsDao() {
        return nutritionDetailsDao;
    }

    public MsgInfoDao getMsgInfoDao() {
        return msgInfoDao;
    }

    public HistoryDrinkBeanDao getHistoryDrinkBeanDao() {
        return historyDrinkBeanDao;
    }

    public TodayDrinkBeanDao getTodayDrinkBeanDao() {
        return todayDrinkBeanDao;
    }

    public UpDrinkValueBeanDao getUpDrinkValueBeanDao() {
        return upDrinkValueBeanDao;
    }

    public FriendDetailDao getFriendDetailDao() {
        return friendDetailDao;
    }

    public FishUserDao getFishUserDao() {
        return fishUserDao;
    }
}
