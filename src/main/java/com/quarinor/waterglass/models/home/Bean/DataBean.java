/*
 * Groups five blocks of user settings, each a nested bean of string fields: drink reminder,
 * message reminder, privacy, suitable temperature range and user profile. Switches, times,
 * temperatures and body measures are all kept as strings, so callers must parse and compare them
 * themselves. SystemSetResBean holds one of these as its data, and SystemSettingManager replaces
 * one whole block at a time through the setters.
 */
package com.quarinor.waterglass.models.home.Bean;

import java.io.Serializable;

public class DataBean {

  private DrinkReminderBean drinkReminder;
  private MsgSettingBean msgSetting;
  private PrivacySettingBean privacySetting;
  private SuitableTemperatureSettingBean suitableTemperatureSetting;
  private UserInfoSettingBean userInfoSetting;

  public DrinkReminderBean getDrinkReminder() {
    return drinkReminder;
  }

  public void setDrinkReminder(DrinkReminderBean drinkReminder) {
    this.drinkReminder = drinkReminder;
  }

  public MsgSettingBean getMsgSetting() {
    return msgSetting;
  }

  public void setMsgSetting(MsgSettingBean msgSetting) {
    this.msgSetting = msgSetting;
  }

  public PrivacySettingBean getPrivacySetting() {
    return privacySetting;
  }

  public void setPrivacySetting(PrivacySettingBean privacySetting) {
    this.privacySetting = privacySetting;
  }

  public SuitableTemperatureSettingBean getSuitableTemperatureSetting() {
    return suitableTemperatureSetting;
  }

  public void setSuitableTemperatureSetting(SuitableTemperatureSettingBean suitableTemperatureSetting) {
    this.suitableTemperatureSetting = suitableTemperatureSetting;
  }

  public UserInfoSettingBean getUserInfoSetting() {
    return userInfoSetting;
  }

  public void setUserInfoSetting(UserInfoSettingBean userInfoSetting) {
    this.userInfoSetting = userInfoSetting;
  }

  /**
   * A switch value plus a start and an end time, all strings; MsgSettingBean has the same
   * three-field shape.
   */
  public static class DrinkReminderBean {

    private String drinkReminderSwitch;
    private String startTime;
    private String endTime;

    public String getDrinkReminderSwitch() {
      return drinkReminderSwitch;
    }

    public void setDrinkReminderSwitch(String drinkReminderSwitch) {
      this.drinkReminderSwitch = drinkReminderSwitch;
    }

    public String getStartTime() {
      return startTime;
    }

    public void setStartTime(String startTime) {
      this.startTime = startTime;
    }

    public String getEndTime() {
      return endTime;
    }

    public void setEndTime(String endTime) {
      this.endTime = endTime;
    }
  }

  /**
   * The only block here that implements Serializable, so it alone can be written with Java
   * serialization, for example as an Intent extra. DataBean and the other blocks cannot be written
   * that way.
   */
  public static class MsgSettingBean implements Serializable {

    private String msgReminderSwitch;
    private String startTime;
    private String endTime;

    public String getMsgReminderSwitch() {
      return msgReminderSwitch;
    }

    public void setMsgReminderSwitch(String msgReminderSwitch) {
      this.msgReminderSwitch = msgReminderSwitch;
    }

    public String getStartTime() {
      return startTime;
    }

    public void setStartTime(String startTime) {
      this.startTime = startTime;
    }

    public String getEndTime() {
      return endTime;
    }

    public void setEndTime(String endTime) {
      this.endTime = endTime;
    }
  }

  /**
   * A single switch value, kept as a string like the other switches.
   */
  public static class PrivacySettingBean {

    private String peopleNearbyCanFindMeSwitch;

    public String getPeopleNearbyCanFindMeSwitch() {
      return peopleNearbyCanFindMeSwitch;
    }

    public void setPeopleNearbyCanFindMeSwitch(String peopleNearbyCanFindMeSwitch) {
      this.peopleNearbyCanFindMeSwitch = peopleNearbyCanFindMeSwitch;
    }
  }

  /**
   * Upper and lower temperature bounds as strings; nothing here keeps the lower bound below the
   * higher one.
   */
  public static class SuitableTemperatureSettingBean {

    private String higherTmp;
    private String lowerTmp;

    public String getHigherTmp() {
      return higherTmp;
    }

    public void setHigherTmp(String higherTmp) {
      this.higherTmp = higherTmp;
    }

    public String getLowerTmp() {
      return lowerTmp;
    }

    public void setLowerTmp(String lowerTmp) {
      this.lowerTmp = lowerTmp;
    }
  }

  /**
   * Profile values kept as strings, numbers such as height and weight included, with null for any
   * field never set.
   */
  public static class UserInfoSettingBean {

    private String sex;
    private String affectiveState;
    private String birthday;
    private String height;
    private String weight;
    private String amountOfExercise;
    private String nickName;

    public String getSex() {
      return sex;
    }

    public void setSex(String sex) {
      this.sex = sex;
    }

    public String getAffectiveState() {
      return affectiveState;
    }

    public void setAffectiveState(String affectiveState) {
      this.affectiveState = affectiveState;
    }

    public String getBirthday() {
      return birthday;
    }

    public void setBirthday(String birthday) {
      this.birthday = birthday;
    }

    public String getHeight() {
      return height;
    }

    public void setHeight(String height) {
      this.height = height;
    }

    public String getWeight() {
      return weight;
    }

    public void setWeight(String weight) {
      this.weight = weight;
    }

    public String getAmountOfExercise() {
      return amountOfExercise;
    }

    public void setAmountOfExercise(String amountOfExercise) {
      this.amountOfExercise = amountOfExercise;
    }

    public String getNickName() {
      return nickName;
    }

    public void setNickName(String nickName) {
      this.nickName = nickName;
    }
  }
}
