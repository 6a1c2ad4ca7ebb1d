/*
 * Uploads a glass's drink-volume records to the water API and keeps records in the local database
 * between uploads. The singleton builds its Retrofit service once and takes the DAO session from
 * HomeApplication. saveFaildValue writes records as rows. upDrinkValue reads every stored row,
 * appends the new records and posts the combined list as one JSON array. deleteAllSave empties the
 * table, so stored rows are sent again with each upload until it is called.
 */
package com.quarinor.waterglass.models.bluetooth.manager;

import com.google.gson.Gson;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.bean.RootBean;
import com.quarinor.waterglass.common.http.HttpClients;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.greendao.WaterGlassDaoSession;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class UpDrinkValueManager {

    private static UpDrinkValueManager instance;

    private Retrofit retrofit;
    private UpvalueService waterService;
    private WaterGlassDaoSession mDaoSession;

    /**
     * Reads the DAO session from HomeApplication, so the first getInstance call must come after
     * the application has created that session.
     */
    private UpDrinkValueManager() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://water-api.example/X/water/v1.0/")
                .client(HttpClients.getLongClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        waterService = retrofit.create(UpvalueService.class);
        mDaoSession = HomeApplication.getInstance().getDaoSession();
    }

    public static UpDrinkValueManager getInstance() {
        if (instance == null) {
            instance = new UpDrinkValueManager();
        }
        return instance;
    }

    public interface UpvalueService {

        @POST("updateWaterData")
        Observable<RootBean<Object>> upDrinkValue(@Header("Authorization") String auth_code,
                @Header("Content-Type") String type, @Body RequestBody requestBody);

    }

    public void deleteAllSave() {
        mDaoSession.deleteAll(UpDrinkValueBean.class);
    }


    /**
     * Writes one row for each entry of volueS, with ids "0", "1", … by index, and every row shares
     * gIds. ts needs at least as many entries as volueS. Example: volumes ["120", "80"] give rows
     * "0" and "1".
     */
    public void saveFaildValue(List<String> ts, String gIds, List<String> volueS) {
        for (int i = 0; i < volueS.size(); i++) {
            UpDrinkValueBean upDrinkValueBean = new UpDrinkValueBean(String.valueOf(i), ts.get(i), gIds, volueS.get(i));
            mDaoSession.insert(upDrinkValueBean);
        }
    }

    /**
     * New records get ids starting from 0 again, so the posted array can hold the same id twice,
     * once from a stored row and once from a new record. The access token goes in the
     * Authorization header, and RxUtil.handleResult is applied to the response.
     */
    public Observable upDrinkValue(List<String> ts, String gIds, List<String> volueS) {

        List<UpDrinkValueBean> faildData = mDaoSession.getUpDrinkValueBeanDao().queryBuilder().build().list();
        for (int i = 0; i < volueS.size(); i++) {
            UpDrinkValueBean upDrinkValueBean = new UpDrinkValueBean();
            upDrinkValueBean.setId(String.valueOf(i));
            upDrinkValueBean.setTs(ts.get(i));
            upDrinkValueBean.setGlassId(gIds);
            upDrinkValueBean.setVolume(volueS.get(i));
            faildData.add(upDrinkValueBean);
        }

        Gson gson = new Gson();
        String jsonString = gson.toJson(faildData);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        return waterService.upDrinkValue(TokenManager.getInstance().getAccessToken(), "application/json; charset=utf-8", body)
                .compose(RxUtil.handleResult());
    }

}
