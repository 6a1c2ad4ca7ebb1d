package com.quarinor.host;

import com.quarinor.account.AccountInfo;
import com.quarinor.account.data.HttpClientProvider;
import com.quarinor.account.data.RxBus;
import com.quarinor.account.manager.CloudAccountApi;
import com.quarinor.account.manager.SettingsApiClient;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.account.manager.UserAccountManager;
import com.quarinor.account.utils.ActivityStack;
import com.quarinor.account.utils.FragmentNavigator;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.library.util.NetworkHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The app's static state, cleared between tests as a new process would start without it. */
final class FreshProcess {

    static void reset() {
        clear(UserPrefs.class, "mInstance", null);
        clear(RxBus.class, "instance", null);
        clear(TokenManager.class, "instance", null);
        clear(CloudAccountApi.class, "instance", null);
        clear(UserAccountManager.class, "instance", null);
        clear(SettingsApiClient.class, "instance", null);
        clear(HttpClientProvider.class, "client", null);
        clear(NetworkHelper.class, "instance", null);
        clear(FragmentNavigator.class, "lastNavigationTime", -1L);
        clear(com.quarinor.account.utils.ToastUtils.class, "toast", null);
        clear(com.quarinor.library.util.ToastUtils.class, "toast", null);
        clear(ActivityStack.class, "activities", new ArrayList<>());
        clear(AccountInfo.class, "status", AccountInfo.FAILURE);
        clear(AccountInfo.class, "nickName", null);
    }

    private static void clear(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private FreshProcess() {
    }
}
