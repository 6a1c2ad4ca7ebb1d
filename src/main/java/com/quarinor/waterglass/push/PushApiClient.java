/*
 * Builds one Retrofit client against the push service base URL, with Gson parsing, RxJava2 call
 * adapting and the shared HTTP client. Its pushInfo method fills the AppInfoService fields from
 * the stored access token, the Umeng app key and fixed values, and returns the unwrapped string
 * result.
 */
package com.quarinor.waterglass.push;

import com.quarinor.account.manager.TokenManager;
import com.quarinor.library.util.AppUtils;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.common.http.HttpClients;
import com.quarinor.waterglass.common.utils.RxUtil;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PushApiClient {
  private Retrofit retrofit;
  private AppInfoService api;

  private PushApiClient() {
    retrofit = new Retrofit.Builder()
        .baseUrl("https://push.example/PushServiceV1/")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(HttpClients.getClient())
        .build();
    api = retrofit.create(AppInfoService.class);
  }

  /**
   * The holder class is initialised on the first call, so the Retrofit setup runs lazily and only
   * once.
   */
  public static PushApiClient getInstance() {
    return InstanceHolder.instance;
  }

  public Observable<String> pushInfo(String clientId, String local, String status) {

    String token = TokenManager.getInstance().getAccessToken();
    // handleResult is the step that turns the RootBean<String> reply into the plain String stream
    // returned; os_type and pushcompany are both sent as "1".
    return api.postAppInfo(token, AppUtils.getUmengAppKey(HomeApplication.getInstance()), "YOUR_APP_PRODUCT_ID", "1.0.1", clientId, local, "1", "1", status)
        .compose(RxUtil.handleResult())
        .compose(RxUtil.applySchedulers());
  }

  private static class InstanceHolder {
    public static PushApiClient instance = new PushApiClient();
  }
}
