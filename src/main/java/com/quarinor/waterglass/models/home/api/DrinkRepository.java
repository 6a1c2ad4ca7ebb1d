/*
 * Serves drink data by combining two remote APIs with a greenDAO cache. Two Retrofit instances
 * share the DrinkApi interface but point at different base paths: sign-in calls go through the
 * fishpond one and water-data calls through the water one. Remote methods compose
 * RxUtil.handleResult, which turns each RootBean-wrapped response into an Observable of the
 * payload type. History and today's data can be saved to and read from the local database, where
 * today's record is kept as a single row stamped with the current date.
 */
package com.quarinor.waterglass.models.home.api;

import com.quarinor.account.manager.TokenManager;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.common.http.HttpClients;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.common.utils.TextFormatUtils;
import com.quarinor.waterglass.greendao.HistoryDrinkBeanDao;
import com.quarinor.waterglass.greendao.WaterGlassDaoSession;
import com.quarinor.waterglass.models.home.Bean.AlreadySignInBean;
import com.quarinor.waterglass.models.home.Bean.ContinuesDaysBean;
import com.quarinor.waterglass.models.home.Bean.HistoryDrinkBean;
import com.quarinor.waterglass.models.home.Bean.ReachTargetBean;
import com.quarinor.waterglass.models.home.Bean.TodayDrinkBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DrinkRepository {
    private static DrinkRepository instance;
    /**
     * Only signIn and getSignInStatus go through this client; every other remote call uses
     * waterApi.
     */
    private Retrofit fishpondRetrofit;
    private DrinkApi fishpondApi;
    private Retrofit waterRetrofit;
    private DrinkApi waterApi;
    private WaterGlassDaoSession daoSession;

    private DrinkRepository() {
        fishpondRetrofit = new Retrofit.Builder().baseUrl("https://api.glass.example/X/fishpond/v1.0/")
                .client(HttpClients.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        fishpondApi = fishpondRetrofit.create(DrinkApi.class);

        waterRetrofit = new Retrofit.Builder().baseUrl("https://api.glass.example/X/water/v1.0/")
                .client(HttpClients.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        waterApi = waterRetrofit.create(DrinkApi.class);

        // The session is taken once here, so HomeApplication must be ready before the first
        // getInstance call.
        daoSession = HomeApplication.getInstance().getDaoSession();
    }

    public static DrinkRepository getInstance() {
        if (instance == null) {
            instance = new DrinkRepository();
        }
        return instance;
    }

    /**
     * greenDAO's unique() returns null when no row matches and throws if several match.
     * saveHistoryDrink removes older rows with the same historyTime so that at most one remains.
     */
    public HistoryDrinkBean getHistoryDrinkByTime(String time) {
        return daoSession.getHistoryDrinkBeanDao().queryBuilder()
                .where(HistoryDrinkBeanDao.Properties.historyTime.eq(time))
                .build()
                .unique();
    }

    public Observable<HistoryDrinkBean> getHistoryDrinkData(String period, String offset) {
        return waterApi.getHistoryDrinkData(TokenManager.getInstance().getAccessToken(),
                "application/x-www-form-urlencoded",
                period,
                offset
        ).compose(RxUtil.handleResult());
    }

    public void saveHistoryDrink(HistoryDrinkBean weekBean) {
// 先删除数据库中同一时间的已有数据，再插入
        List<HistoryDrinkBean> historyDrinkBeans = daoSession.getHistoryDrinkBeanDao()
                .queryBuilder().where(HistoryDrinkBeanDao.Properties.historyTime.eq(weekBean.getHistoryTime()))
                .build().list();
        // Deleting every match before insertOrReplace keeps historyTime unique, which
        // getHistoryDrinkByTime relies on.
        for (HistoryDrinkBean drinkBean : historyDrinkBeans) {
            daoSession.delete(drinkBean);
        }
        daoSession.insertOrReplace(weekBean);
    }

    public void saveTodayDrink(TodayDrinkBean todayDrinkBean) {
        // Clearing the table first leaves at most one TodayDrinkBean row, which getLocalTodayDrink
        // reads as get(0).
        daoSession.deleteAll(TodayDrinkBean.class);
        // The stamp is the formatted local date at save time and replaces any todayTime that came
        // from the server.
        todayDrinkBean.setTodayTime(TextFormatUtils.formatDate(System.currentTimeMillis()));
        daoSession.insert(todayDrinkBean);
    }

    public Observable<TodayDrinkBean> getTodayDrinkData() {
        return waterApi.getTodayDrinkData(TokenManager.getInstance().getAccessToken())
                .compose(RxUtil.handleResult());
    }

    public TodayDrinkBean getLocalTodayDrink() {
        TodayDrinkBean todayDrinkBean = null;
        List<TodayDrinkBean> todayDrinkBeans = daoSession.getTodayDrinkBeanDao().queryBuilder().build().list();
        // An empty table falls through and returns null.
        if (todayDrinkBeans.size() == 0) {

        } else {
            // A row saved on an earlier date no longer matches today's formatted date, so the
            // table is cleared and null is returned.
            if (todayDrinkBeans.get(0).getTodayTime().equals(TextFormatUtils.formatDate(System.currentTimeMillis()))) {
                todayDrinkBean = todayDrinkBeans.get(0);
            } else {
                daoSession.deleteAll(TodayDrinkBean.class);
            }
        }
        return todayDrinkBean;
    }

    public Observable<ReachTargetBean> getReachTarget() {
        return waterApi.checkReachTarget(TokenManager.getInstance().getAccessToken())
                .compose(RxUtil.handleResult());
    }

    public Observable<ContinuesDaysBean> getContinuousDays() {
        return waterApi.getContinuousDays(TokenManager.getInstance().getAccessToken())
                .compose(RxUtil.handleResult());
    }

    /**
     * Returns a raw Observable because the sign-in response body is declared as Object.
     */
    public Observable signIn() {
        return fishpondApi.signIn(TokenManager.getInstance().getAccessToken())
                .compose(RxUtil.handleResult());
    }

    public Observable<AlreadySignInBean> getSignInStatus() {
        return fishpondApi.checkSignInStatus(TokenManager.getInstance().getAccessToken())
                .compose(RxUtil.handleResult());
    }
}
