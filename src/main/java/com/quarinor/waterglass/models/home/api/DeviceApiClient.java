/*
 * Wraps DeviceApi in a single instance that is created lazily, building one Retrofit on the device
 * base URL with Gson conversion and RxJava2 Observables. Each public method reads the current
 * access token from TokenManager at call time and adds the fixed product prefix, so callers pass
 * only bare device ids.
 */
package com.quarinor.waterglass.models.home.api;

import com.quarinor.account.manager.TokenManager;
import com.quarinor.waterglass.common.http.HttpClients;
import com.quarinor.waterglass.models.home.Bean.BindDevice;
import com.quarinor.waterglass.models.home.Bean.DeviceCommonResponse;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DeviceApiClient {

    private static DeviceApiClient instance;
    private Retrofit retrofit;
    private DeviceApi deviceApi;

    private DeviceApiClient() {
        retrofit = new Retrofit.Builder().baseUrl("https://devices.glass.example/device/")
                .client(HttpClients.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        deviceApi = retrofit.create(DeviceApi.class);
    }

    public static DeviceApiClient getInstance() {
        // The instance is created on first use; later calls reuse the same Retrofit and DeviceApi.
        if (instance == null) {
            instance = new DeviceApiClient();
        }
        return instance;
    }

    public Observable<DeviceCommonResponse> bindDevice(String deviceId) {
        // A device id "abc" is sent as "9-abc", and the override field is always "0" here.
        return deviceApi.bindDevice(TokenManager.getInstance().getAccessToken(), 9 + "-" + deviceId, "0");
    }

    public Observable<DeviceCommonResponse> renameDevice(String id, String name) {
        return deviceApi.renameDevice(TokenManager.getInstance().getAccessToken(), 9 + "-" + id, name);
    }

    public Observable<BindDevice> getBindDevices() {
        // This product id matches the prefix that the other calls put before device ids.
        return deviceApi.getBindDevices(TokenManager.getInstance().getAccessToken(), "9");
    }

    public Observable<DeviceCommonResponse> unbindDevice(String id) {
        return deviceApi.unbindDevice(TokenManager.getInstance().getAccessToken(), 9 + "-" + id);
    }
}
