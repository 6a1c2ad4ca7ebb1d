/*
 * Holds one user's settings in five groups, each a nested bean reached through a getter and setter
 * pair on DataBean, with every leaf value kept as a String. Nothing is initialised, so any group
 * or value that was never set reads as null. SystemSetResBean.Result carries one DataBean as its
 * data. When Gson, which the code base uses, maps this class, the field names are the JSON keys,
 * so renaming a field changes the key it reads and writes.
 */
package com.quarinor.account.mode;

public class DataBean {

    /**
     * Each of the five groups stays null until set, so reading a nested value needs a null check
     * on its group first.
     */
    private SuitableTemperatureSettingBean suitableTemperatureSetting;
    private DrinkReminderBean drinkReminder;
    private UserInfoSettingBean userInfoSetting;
    private PrivacySettingBean privacySetting;
    private MsgSettingBean msgSetting;

    public DrinkReminderBean getDrinkReminder() {
        return drinkReminder;
    }

    public MsgSettingBean getMsgSetting() {
        return msgSetting;
    }

    public PrivacySettingBean getPrivacySetting() {
        return privacySetting;
    }

    public SuitableTemperatureSettingBean getSuitableTemperatureSetting() {
        return suitableTemperatureSetting;
    }

    public UserInfoSettingBean getUserInfoSetting() {
        return userInfoSetting;
    }

    public void setDrinkReminder(DrinkReminderBean drinkReminder) {
        this.drinkReminder = drinkReminder;
    }

    public void setMsgSetting(MsgSettingBean msgSetting) {
        this.msgSetting = msgSetting;
    }

    public void setPrivacySetting(PrivacySettingBean privacySetting) {
        this.privacySetting = privacySetting;
    }

    public void setSuitableTemperatureSetting(SuitableTemperatureSettingBean suitableTemperatureSetting) {
        this.suitableTemperatureSetting = suitableTemperatureSetting;
    }

    public void setUserInfoSetting(UserInfoSettingBean userInfoSetting) {
        this.userInfoSetting = userInfoSetting;
    }

    /**
     * Static nested, so an instance can be created without an enclosing DataBean. The switch and
     * both times are raw strings: nothing here parses them or checks that startTime comes before
     * endTime.
     */
    public static class DrinkReminderBean {
        private String drinkReminderSwitch;
        private String endTime;
        private String startTime;

        public String getDrinkReminderSwitch() {
            return drinkReminderSwitch;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setDrinkReminderSwitch(String drinkReminderSwitch) {
            this.drinkReminderSwitch = drinkReminderSwitch;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Three on/off flags held as strings. This class does not fix which text means on, so readers
     * compare the values as text.
     */
    public static class MsgSettingBean {
        private String msgReminderSwitch;
        private String thumbUpSwitch;
        private String cheersSwitch;

        public String getCheersSwitch() {
            return cheersSwitch;
        }

        public String getMsgReminderSwitch() {
            return msgReminderSwitch;
        }

        public String getThumbUpSwitch() {
            return thumbUpSwitch;
        }

        public void setCheersSwitch(String cheersSwitch) {
            this.cheersSwitch = cheersSwitch;
        }

        public void setMsgReminderSwitch(String msgReminderSwitch) {
            this.msgReminderSwitch = msgReminderSwitch;
        }

        public void setThumbUpSwitch(String thumbUpSwitch) {
            this.thumbUpSwitch = thumbUpSwitch;
        }
    }

    /**
     * Two visibility flags, again strings rather than booleans, so a value that was never set is
     * null instead of false.
     */
    public static class PrivacySettingBean {
        private String peopleNearbyCanFindMeSwitch;
        private String phoneNumberVisibleToFriendsSwitch;

        public String getPeopleNearbyCanFindMeSwitch() {
            return peopleNearbyCanFindMeSwitch;
        }

        public String getPhoneNumberVisibleToFriendsSwitch() {
            return phoneNumberVisibleToFriendsSwitch;
        }

        public void setPeopleNearbyCanFindMeSwitch(String peopleNearbyCanFindMeSwitch) {
            this.peopleNearbyCanFindMeSwitch = peopleNearbyCanFindMeSwitch;
        }

        public void setPhoneNumberVisibleToFriendsSwitch(String phoneNumberVisibleToFriendsSwitch) {
            this.phoneNumberVisibleToFriendsSwitch = phoneNumberVisibleToFriendsSwitch;
        }
    }

    /**
     * Temperature bounds as strings. This class neither converts them to numbers nor checks that
     * lowerTmp does not exceed higherTmp.
     */
    public static class SuitableTemperatureSettingBean {
        private String higherTmp;
        private String lowerTmp;

        public String getHigherTmp() {
            return higherTmp;
        }

        public String getLowerTmp() {
            return lowerTmp;
        }

        public void setHigherTmp(String higherTmp) {
            this.higherTmp = higherTmp;
        }

        public void setLowerTmp(String lowerTmp) {
            this.lowerTmp = lowerTmp;
        }
    }

    /**
     * Profile values, all strings. Height, weight and birthday therefore carry no unit or date
     * format of their own, and any numeric or date use needs parsing by the reader.
     */
    public static class UserInfoSettingBean {
        private String nickName;
        private String sex;
        private String height;
        private String weight;
        private String birthday;
        private String affectiveState;
        private String amountOfExercise;

        public String getAffectiveState() {
            return affectiveState;
        }

        public String getAmountOfExercise() {
            return amountOfExercise;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getHeight() {
            return height;
        }

        public String getNickName() {
            return nickName;
        }

        public String getSex() {
            return sex;
        }

        public String getWeight() {
            return weight;
        }

        public void setAffectiveState(String affectiveState) {
            this.affectiveState = affectiveState;
        }

        public void setAmountOfExercise(String amountOfExercise) {
            this.amountOfExercise = amountOfExercise;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }
}
