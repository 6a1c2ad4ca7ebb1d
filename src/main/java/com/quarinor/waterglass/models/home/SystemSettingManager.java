/*
 * Keeps the current settings response in memory and the drink plan in user preferences, behind a
 * process-wide singleton. setSettings installs the response. Each update method replaces one
 * settings block inside its data, but does nothing while no response or data is held, so updates
 * made before setSettings are dropped.
 */
package com.quarinor.waterglass.models.home;

import com.quarinor.account.utils.UserPrefs;
import com.quarinor.waterglass.models.home.Bean.DataBean;
import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;

public class SystemSettingManager {

  private static SystemSettingManager instance;

  private SystemSetResBean settings;

  private String drinkPlan;

  private SystemSettingManager() {
  }

  public static SystemSettingManager getInstance() {
    if (instance == null) {
      synchronized (SystemSettingManager.class) {
        instance = new SystemSettingManager();
      }
    }
    return instance;
  }

  private boolean hasNoSettings() {
    return settings == null || settings.getData() == null;
  }

  public void updateDrinkReminder(DataBean.DrinkReminderBean drinkReminder) {
    if (hasNoSettings()) {
      return;
    }
    settings.getData().setDrinkReminder(drinkReminder);
  }

  public void updateMsgSetting(DataBean.MsgSettingBean msgSetting) {
    if (hasNoSettings()) {
      return;
    }
    settings.getData().setMsgSetting(msgSetting);
  }

  public void updatePrivacySetting(DataBean.PrivacySettingBean privacySetting) {
    if (hasNoSettings()) {
      return;
    }
    settings.getData().setPrivacySetting(privacySetting);
  }

  public void updateSuitableTemperatureSetting(
      DataBean.SuitableTemperatureSettingBean suitableTemperatureSetting) {
    if (hasNoSettings()) {
      return;
    }
    settings.getData().setSuitableTemperatureSetting(suitableTemperatureSetting);
  }

  public void updateUserInfoSetting(DataBean.UserInfoSettingBean userInfoSetting) {
    if (hasNoSettings()) {
      return;
    }
    settings.getData().setUserInfoSetting(userInfoSetting);
  }

  /**
   * Replacing the response discards any block updates applied to the previous one.
   */
  public void setSettings(SystemSetResBean settings) {
    this.settings = settings;
  }

  /**
   * Writes the plan both to the field and to UserPrefs.
   */
  public void saveDrinkPlan(String drinkPlan) {
    this.drinkPlan = drinkPlan;
    UserPrefs.getInstance().saveDrinkPlan(drinkPlan);
  }

  public SystemSetResBean getSettings() {
    return settings;
  }

  /**
   * Reads back from UserPrefs, not from the drinkPlan field, so the result is whatever UserPrefs
   * currently holds.
   */
  public String getDrinkPlan() {
    return UserPrefs.getInstance().getDrinkPlan();
  }
}
