/*
 * Brings the app's static state, and that of the libraries it uses, back to what a new process
 * holds. reset sets each known static field to its start value with clear, empties static
 * collections in place with empty, and gives singleton holders new instances with renew. It then
 * stops or logs out objects holding live work and evicts the shared HTTP cache. clearPreferences
 * only drops the UserPrefs singleton; AppTest calls it before each test and reset after. Every
 * reflective failure becomes an IllegalStateException, so a renamed field stops the run instead of
 * leaving state behind.
 */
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
import com.quarinor.update.manager.UpdateManager;
import com.quarinor.update.ssl.FirmwareDownloader;
import com.quarinor.waterglass.common.utils.DeviceController;
import com.quarinor.waterglass.models.bluetooth.BluetoothController;
import com.quarinor.waterglass.models.bluetooth.manager.UpDrinkValueManager;
import com.quarinor.waterglass.models.home.SystemSettingManager;
import com.quarinor.waterglass.models.home.api.DeviceApiClient;
import com.quarinor.waterglass.models.home.api.DrinkRepository;
import com.quarinor.waterglass.models.inforecord.util.InfoRecordApiManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/** The app's static state, cleared between tests as a new process would start without it. */
final class FreshProcess {

    static void reset() {
        clearPreferences();
        clear(RxBus.class, "instance", null);
        clear(TokenManager.class, "instance", null);
        clear(CloudAccountApi.class, "instance", null);
        clear(UserAccountManager.class, "instance", null);
        clear(SettingsApiClient.class, "instance", null);
        clear(HttpClientProvider.class, "client", null);
        clear(NetworkHelper.class, "instance", null);
        // Timestamps return to -1L rather than keeping the last test's value, so the next test's
        // first navigation is not measured against the previous test's clock.
        clear(FragmentNavigator.class, "lastNavigationTime", -1L);
        clear(com.quarinor.account.utils.ToastUtils.class, "toast", null);
        clear(com.quarinor.library.util.ToastUtils.class, "toast", null);
        // A new empty list rather than null, so the field stays usable while holding none of the
        // last test's activities.
        clear(ActivityStack.class, "activities", new ArrayList<>());
        clear(AccountInfo.class, "status", AccountInfo.FAILURE);
        clear(AccountInfo.class, "nickName", null);
        clear(com.quarinor.waterglass.common.utils.FragmentNavigator.class, "lastOpenTime", -1L);
        clear(DeviceController.class, "instance", null);
        clear(BluetoothController.class, "instance", null);
        clear(BluetoothController.class, "gattProfile", null);
        clear(BluetoothController.class, "connectedMac", "");
        clear(UpDrinkValueManager.class, "instance", null);
        clear(DrinkRepository.class, "instance", null);
        clear(DeviceApiClient.class, "instance", null);
        clear(SystemSettingManager.class, "instance", null);
        clear(InfoRecordApiManager.class, "instance", null);
        clear(UpdateManager.class, "instance", null);
        clear(UpdateManager.class, "updateDialog", null);
        clear(UpdateManager.class, "callback", null);
        clear(UpdateManager.class, "appVersion", null);
        clear(FirmwareDownloader.class, "instance", null);
        // These fields are emptied in place rather than replaced: empty only reads the field, so
        // it works whatever the field's modifiers.
        empty(com.inuker.bluetooth.library.BluetoothClient.class, "connected");
        empty(com.inuker.bluetooth.library.BluetoothClient.class, "notifications");
        empty(com.inuker.bluetooth.library.Radio.class, "devices");
        empty(android.support.v4.content.FileProvider.class, "sCache");
        clear(com.quarinor.waterglass.db.api.LikeCheerApi.class, "instance", null);
        clear(com.quarinor.waterglass.common.utils.LevelUpPopup.class, "instance", null);
        // NearbyLocator is stopped through its instance, and RongIM logged out, rather than
        // dropped, so their running work ends before their listeners are cleared.
        com.quarinor.waterglass.models.nearby.NearbyLocator.getInstance().stop();
        clear(com.umeng.message.PushAgent.class, "instance", null);
        io.rong.imkit.RongIM.getInstance().logout();
        clear(io.rong.imkit.RongIM.class, "behaviorListener", null);
        clear(io.rong.imkit.RongIM.class, "userInfoProvider", null);
        empty(io.rong.imkit.RongIM.class, "watchers");
        try {
            // The users map belongs to the RongUserInfoManager singleton, so it is read from
            // getInstance() and cleared in place.
            Field users = io.rong.imkit.userInfoCache.RongUserInfoManager.class.getDeclaredField("users");
            users.setAccessible(true);
            ((Map<?, ?>) users.get(io.rong.imkit.userInfoCache.RongUserInfoManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Holder classes are named as strings and loaded with Class.forName; renew fails if a
        // holder's field is final.
        renew("com.quarinor.waterglass.db.message.MessageManager$InstanceHolder", "INSTANCE");
        renew("com.quarinor.waterglass.db.friend.FriendManager$SingletonHolder", "instance");
        renew("com.quarinor.waterglass.models.friend.CheckedUserCache$SingletonHolder", "instance");
        renew("com.quarinor.waterglass.common.image.ImageManagerHolder$InstanceHolder", "INSTANCE");
        try {
            // a new phone's HTTP cache is empty; the app's clients outlive a test and would keep its pictures
            com.quarinor.waterglass.common.http.HttpClients.getClient().cache().evictAll();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the preferences opened so far: the next use opens the running app's. */
    static void clearPreferences() {
        clear(UserPrefs.class, "mInstance", null);
    }

    /** Empties a static collection or map. */
    private static void empty(Class<?> type, String name) {
        // A Map is cleared as a map and any other value is cast to Collection, so each named field
        // must hold one of the two.
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((Collection<?>) value).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts a new instance (made by its no-argument constructor) in a singleton's static field. */
    private static void renew(String holder, String name) {
        try {
            // The field's declared type supplies the no-argument constructor, made accessible
            // since it may be private.
            Field field = Class.forName(holder).getDeclaredField(name);
            java.lang.reflect.Constructor<?> make = field.getType().getDeclaredConstructor();
            make.setAccessible(true);
            field.setAccessible(true);
            // Field.set cannot assign a static final field even after setAccessible, so this
            // reports the holder and field by name instead.
            if (java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                throw new IllegalStateException(holder + "." + name + " is final");
            }
            field.set(null, make.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets a static field to value; Field.set unboxes the value for primitive fields, as with the
     * -1L given to the timestamp fields.
     */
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
