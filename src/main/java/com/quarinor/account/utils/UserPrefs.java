/*
 * Stores user data in one private SharedPreferences file named sp_name, reached through a lazily
 * created singleton. Most writes use an editor and a synchronous commit. saveUserSex,
 * saveFishLevel and saveShowFishLevelPop use apply instead, which writes in the background. When a
 * key is absent, getters return fixed defaults: null for the user id, nickname and drink plan, an
 * empty string for the cloud username, authorization code, portrait URI and fish level, false for
 * the named flags, and 1 for sex.
 */
package com.quarinor.account.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quarinor.account.AccountApp;

/**
 * Description:用户信息存储
 */

public class UserPrefs {

  private SharedPreferences preferences;

  private static final String USER_ID = "userId";

  private static final String USER_SEX = "userSex";

  private static final String AUTHORIZATION_CODE = "authorization_code";

  private static final String PORTRAIT_URI = "portrait_uri";

  private static final String DRINK_PLAN = "drink_plan";

  private static final String FISH_LEVEL = "fish_level";

  private static final String SHOW_FISH_LEVEL_POP = "show_fish_level_pop";

  private static final String INFO_RECORD = "info_record";

  private static final String CLOUD_LOGIN_STATUS = "cloud_login_status";

  private static final String CLOUD_USERNAME = "cloud_username";

  private static final String APP_GUIDE = "app_guide";

  private static UserPrefs mInstance;

  /**
   * Every method below uses preferences, so the first getInstance call must come after
   * AccountApp.getContext returns non-null. The instance is never rebuilt after that.
   */
  private UserPrefs() {
    AccountApp.getInstance();
    if (AccountApp.getContext() != null) {
      AccountApp.getInstance();
      preferences = AccountApp.getContext().getSharedPreferences("sp_name", Context.MODE_PRIVATE);
    }
  }

  /**
   * Double-checked: the outer test skips locking once the instance exists, and the inner test
   * stops two threads that both saw null from creating two instances.
   */
  public static UserPrefs getInstance() {
    if (mInstance == null) {
      synchronized (UserPrefs.class) {
        if (mInstance == null) {
          mInstance = new UserPrefs();
        }
      }
    }

    return mInstance;
  }

  public void saveUserId(String userId) {
    SharedPreferences.Editor editor = preferences.edit();
    // A null or empty userId leaves the stored id unchanged, though commit still runs.
    if (!TextUtils.isEmpty(userId)) {
      editor.putString(USER_ID, userId);
    }
    editor.commit();
  }

  /**
   * 保存用户昵称到本地
   * @param userId
   *        用户id
   * @param nickname
   *        用户昵称
   */
  public void saveNickName(String userId, String nickname) {
    SharedPreferences.Editor editor = preferences.edit();
    if (!TextUtils.isEmpty(userId)) {
      // Nicknames are stored per user under userId.nick, for example u1.nick for userId u1.
      // getNickName builds the same key. With an empty userId nothing is stored.
      editor.putString(String.format("%s.%s", userId, "nick"), nickname);
    }
    editor.commit();
  }

  /**
   * 保存云端用户登录成功的状态
   * @param isCloudLogin
   *        登录状态
   */
  public void saveCloudLoginStatus(boolean isCloudLogin) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(CLOUD_LOGIN_STATUS, isCloudLogin);
    editor.commit();
  }

  /**
   * 保存布尔值
   * @param key
   *        sp key
   * @param value
   *        sp value
   */
  public void saveBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  public void saveCloudUsername(String username) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(CLOUD_USERNAME, username);
    editor.commit();
  }

  /**
   * 保存用户性别，男：0  女： 1
   * @param isMale
   */
  public void saveUserSex(boolean isMale) {
    // Stored as an int, where male is 0 and female is 1, which matches the default of getUserSex.
    preferences.edit().putInt(USER_SEX, isMale ? 0 : 1).apply();
  }

  public String getUserId() {
    return preferences.getString(USER_ID, null);
  }

  public String getNickName(String userId) {
    return preferences.getString(String.format("%s.%s", userId, "nick"), null);
  }

  public String getDrinkPlan() {
    return preferences.getString(DRINK_PLAN, null);
  }

  /**
   * 获取云端用户名，唯一标识
   */
  public String getCloudUsername() {
    // Unlike getUserId, an absent value yields an empty string, not null.
    return preferences.getString(CLOUD_USERNAME, "");
  }

  /**
   * 判断用户是否登录成功
   * @return
   *        已登录返回true; 否则返回false
   */
  public boolean isCloudLoggedIn() {
    return preferences.getBoolean(CLOUD_LOGIN_STATUS, false);
  }

  /**
   * Reads any boolean key, pairing with saveBoolean, and the caller supplies the default.
   */
  public boolean getBoolean(String key, boolean defValue) {
    return preferences.getBoolean(key, defValue);
  }

  public void saveDrinkPlan(String plan) {
    SharedPreferences.Editor editor = preferences.edit();
    // An empty plan keeps the previous plan. Within this class, only clearUserData removes it.
    if (!TextUtils.isEmpty(plan)) {
      editor.putString(DRINK_PLAN, plan);
    }
    editor.commit();
  }

  public void saveAuthorizationCode(String authorizationCode) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(AUTHORIZATION_CODE, authorizationCode);
    editor.commit();
  }

  public void savePortraitUri(String portraitUri) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(PORTRAIT_URI, portraitUri);
    editor.commit();
  }

  public void markAppGuideShown() {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(APP_GUIDE, true);
    editor.commit();
  }

  public boolean isAppGuideShown() {
    return preferences.getBoolean(APP_GUIDE, false);
  }
  /**
   * 保存用户等级
   * @param level
   */
  public void saveFishLevel(String level) {
      preferences.edit().putString(FISH_LEVEL, level).apply();
  }

  public String getAuthorizationCode() {
    return preferences.getString(AUTHORIZATION_CODE, "");
  }

  public String getPortraitUri() {
    return preferences.getString(PORTRAIT_URI, "");
  }

  public int getUserSex() {
    return preferences.getInt(USER_SEX, 1); // 1 female
  }

  /**
   * 清除本地用户数据
   */
  public void clearUserData() {
    // Removes only the portrait, drink plan, sex and info record. The user id, nicknames,
    // authorization code, login status, cloud username, fish level and flags stay stored.
    SharedPreferences.Editor editor = preferences.edit();
    editor.remove(PORTRAIT_URI);
    editor.remove(DRINK_PLAN);
    editor.remove(USER_SEX);
    editor.remove(INFO_RECORD);
    editor.commit();
  }

  /**
   * 是否显示等级弹窗
   * @return
   */
  public boolean isShowFishLevelPop() {
    return preferences.getBoolean(SHOW_FISH_LEVEL_POP, false);
  }

  public void saveShowFishLevelPop(boolean status){
    preferences.edit().putBoolean(SHOW_FISH_LEVEL_POP, status).apply();
  }

  /**
   * 获取用户当前等级
   * @return
   */
  public String getFishLevel() {
    return preferences.getString(FISH_LEVEL, "");
  }

}
