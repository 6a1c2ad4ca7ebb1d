/*
 * Holds a user's profile entirely as strings, including age, height, weight and registration time,
 * so callers must parse any numbers themselves. It implements Serializable and has getters but no
 * setters, and nothing in the class assigns a field.
 */
package com.quarinor.waterglass.models.inforecord.Bean;

import java.io.Serializable;

/**
 * Description:用户信息的Bean
 *
 */
public class CloudV1UserInfo implements Serializable {
    private String address;
    private String age;
    private String mailaddress;
    private String accountname;
    private String birthday;
    private String nickname;
    /**
     * Height and weight are plain text, with no unit recorded here.
     */
    private String height;
    private String realname;
    private String img;
    private String register_time;
    private String job;
    private String weight;
    private String sex;

    private String phonenumber;
    private String uid;
    private String zipcode;
    private String zone;

    /**
     * The public no-argument constructor leaves every field null.
     */
    public CloudV1UserInfo() {
    }


    public String getAccountname() {
        return accountname;
    }

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getHeight() {
        return height;
    }

    public String getImg() {
        return img;
    }

    public String getJob() {
        return job;
    }

    public String getMailaddress() {
        return mailaddress;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getRealname() {
        return realname;
    }

    public String getRegister_time() {
        return register_time;
    }

    public String getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public String getWeight() {
        return weight;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getZone() {
        return zone;
    }

    @Override
    public String toString() {
        // Prints only the account name, nickname and phone number; the other fields are left out.
        return "CloudV1UserInfo{" +
                "accountname='" + accountname + '\''
                + "nickname='" + nickname + '\'' + "phonenumber" + phonenumber + '\'' +
                '}';
    }


}
