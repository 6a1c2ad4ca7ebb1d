/*
 * Persists the bound cups and a few cached values in the private "device" SharedPreferences,
 * reached through a lazily created singleton. Cup MACs and names are kept as two parallel
 * newline-joined strings, so entry i of one belongs to entry i of the other. Every change reads
 * both lists, edits them together and writes both back. Writes use apply, so later reads from the
 * same preferences see them at once. Raising the cached nutrition level broadcasts a level-up
 * through LocalBroadcastManager.
 */
package com.quarinor.waterglass.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.models.home.Bean.DataBean;
import com.quarinor.waterglass.models.home.FishLevelReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地保存的已绑定水杯（mac 和名称）以及每日签到、达标检查的时间
 */
public class DeviceController {
    private static final String MACS = "macs";
    private static final String NAMES = "names";
    private static final String SIGN_IN_TIME = "sign_in_time";
    private static final String TARGET_CHECK_TIME = "target_check_time";
    private static final String NUTRITION_VALUE = "nutrition_value";
    private static final String MSG_SETTING = "msg_setting";
    private static DeviceController instance;
    private final SharedPreferences preferences;

    /**
     * The preferences come from the HomeApplication instance rather than from an activity.
     */
    private DeviceController() {
        preferences = HomeApplication.getInstance().getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    /**
     * synchronized ensures that only one instance is created, even when the first calls come from
     * several threads.
     */
    public static synchronized DeviceController getInstance() {
        if (instance == null) {
            instance = new DeviceController();
        }
        return instance;
    }

    /**
     * Distinguishes three states: a missing key gives null, an empty string gives an empty list,
     * and anything else gives the split entries.
     */
    private List<String> getList(String key) {
        String value = preferences.getString(key, null);
        if (value == null) {
            return null;
        }
        // The -1 limit keeps trailing empty entries, so a names value of "Kitchen\n" yields two
        // entries and stays aligned with two MACs.
        return value.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split("\n", -1)));
    }

    /**
     * 已绑定水杯的 mac；从未获取过时为 null
     */
    public List<String> getDeviceAddresses() {
        return getList(MACS);
    }

    /**
     * 保存一个水杯（名称为空时保留原有名称）；mac 为空时表示没有绑定的水杯
     */
    public void saveDeviceInfo(String mac, String name) {
        List<String> macs = getDeviceAddresses();
        List<String> names = getList(NAMES);
        // If either list was never stored, both restart empty, so the write below replaces any
        // one-sided data.
        if (macs == null || names == null) {
            macs = new ArrayList<>();
            names = new ArrayList<>();
        }
        // An empty mac skips the edit but still writes both lists. This turns a never-saved state
        // into empty lists, and getDeviceAddresses then returns an empty list instead of null.
        if (!TextUtils.isEmpty(mac)) {
            int index = macs.indexOf(mac);
            // A new MAC is appended together with its name, even an empty name, so both lists stay
            // the same length.
            if (index < 0) {
                macs.add(mac);
                names.add(name);
            } else if (!TextUtils.isEmpty(name)) {
                names.set(index, name);
            }
        }
        saveDevices(macs, names);
    }

    private void saveDevices(List<String> macs, List<String> names) {
        preferences.edit().putString(MACS, TextUtils.join("\n", macs)).putString(NAMES, TextUtils.join("\n", names)).apply();
    }

    public void removeDevice(String mac) {
        List<String> macs = getDeviceAddresses();
        List<String> names = getList(NAMES);
        // The name is removed at the MAC's index before the MAC itself, because removing the MAC
        // first would shift that index.
        if (macs != null && names != null && macs.indexOf(mac) >= 0) {
            names.remove(macs.indexOf(mac));
            macs.remove(mac);
            saveDevices(macs, names);
        }
    }

    /**
     * 水杯名称，没有保存时为空字符串
     */
    public String getName(String mac) {
        List<String> macs = getDeviceAddresses();
        List<String> names = getList(NAMES);
        int index = macs == null ? -1 : macs.indexOf(mac);
        return index < 0 || names == null ? "" : names.get(index);
    }

    public List<String> getNames() {
        return getList(NAMES);
    }

    public String getNutritionValue() {
        return preferences.getString(NUTRITION_VALUE, "0");
    }

    /**
     * 缓存营养值；等级比缓存的高时通知鱼升级（第一次缓存时不通知）
     */
    public void setNutritionValue(String value) {
        // The presence check and the old level are both read before the new value is written;
        // reading them afterwards would compare the value with itself.
        boolean known = preferences.contains(NUTRITION_VALUE);
        // Levels come from PageUtils.parsePageCount applied to the stored strings; a missing value
        // is read as the default "0".
        int level = PageUtils.parsePageCount(getNutritionValue());
        preferences.edit().putString(NUTRITION_VALUE, value).apply();
        int newLevel = PageUtils.parsePageCount(value);
        // Only a strictly higher level broadcasts, with newLevel passed as a string extra. Equal
        // or lower levels, and the first save, send nothing.
        if (known && newLevel > level) {
            LocalBroadcastManager.getInstance(HomeApplication.getInstance()).sendBroadcast(
                    new Intent(FishLevelReceiver.ACTION_LEVEL_UP).putExtra("newLevel", String.valueOf(newLevel)));
        }
    }

    /**
     * 缓存消息提醒设置（免打扰时段），消息通知时读取
     */
    public void setMsgSettingCache(DataBean.MsgSettingBean msgSetting) {
        // A null setting is stored as null, which the SharedPreferences editor treats as removing
        // the key, so getMsgSetting returns null afterwards.
        preferences.edit().putString(MSG_SETTING, msgSetting == null ? null : new Gson().toJson(msgSetting)).apply();
    }

    public DataBean.MsgSettingBean getMsgSetting() {
        String json = preferences.getString(MSG_SETTING, null);
        return json == null ? null : new Gson().fromJson(json, DataBean.MsgSettingBean.class);
    }

    public void setMsgReminderSwitch(boolean on) {
        // Read-modify-write: the other cached fields are kept, a default setting is created if
        // none exists, and the switch is stored as "1" or "0".
        DataBean.MsgSettingBean msgSetting = getMsgSetting();
        if (msgSetting == null) {
            msgSetting = new DataBean.MsgSettingBean();
        }
        msgSetting.setMsgReminderSwitch(on ? "1" : "0");
        setMsgSettingCache(msgSetting);
    }

    public long getLastSignInTime() {
        // Returns 0 when no sign-in time was ever saved.
        return preferences.getLong(SIGN_IN_TIME, 0);
    }

    public void saveSignInTime(long seconds) {
        preferences.edit().putLong(SIGN_IN_TIME, seconds).apply();
    }

    public long getLastTargetCheckTime() {
        // Returns 0 when no target check was ever recorded.
        return preferences.getLong(TARGET_CHECK_TIME, 0);
    }

    public void saveTargetCheckTime(long seconds) {
        preferences.edit().putLong(TARGET_CHECK_TIME, seconds).apply();
    }
}
